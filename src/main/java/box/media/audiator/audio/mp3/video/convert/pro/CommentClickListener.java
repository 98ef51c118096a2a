package box.media.audiator.audio.mp3.video.convert.pro;

import androidx.preference.Preference;

import app.dialog.MailDialog;

/**
 * Shows the mail dialog, tagged "Dialog Fragment", when the comment preference is clicked.
 */
class CommentClickListener implements Preference.d_2 {

    final SettingsFragment fragment;

    CommentClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean a(Preference p) {

        MailDialog.newInstance().a(SettingsFragment.activity.d(), "Dialog Fragment");

        return true;
    }
}
