/*
 * Social page entry. A click calls the fragment's openFacebookPage, which chooses the app or web
 * form of the page, and returns true to mark it handled.
 */
package box.media.audiator.audio.mp3.video.convert.pro;

import androidx.preference.Preference;

class FacebookClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    FacebookClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference p) {
        fragment.openFacebookPage();
        return true;
    }
}
