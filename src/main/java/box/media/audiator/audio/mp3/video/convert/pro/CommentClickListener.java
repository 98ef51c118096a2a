/*
 * Feedback entry. A click shows a new MailDialog through the fragment manager of
 * SettingsFragment.activity, so that field must already be set, and returns true to mark the click
 * handled.
 */
package box.media.audiator.audio.mp3.video.convert.pro;

import androidx.preference.Preference;

import app.dialog.MailDialog;

class CommentClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    CommentClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference p) {

        MailDialog.newInstance().show(SettingsFragment.activity.getSupportFragmentManager(), "Dialog Fragment");

        return true;
    }
}
