/*
 * Store link for a utility app. A click passes a fixed package name to
 * NotificationHelper.openMarket, with SettingsFragment.activity as context, and returns true as
 * handled.
 */
package box.media.audiator.audio.mp3.video.convert.pro;

import androidx.preference.Preference;

import box.media.audiator.tools.NotificationHelper;

class TopUtilClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    TopUtilClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference p) {
        NotificationHelper.openMarket(SettingsFragment.activity, "com.example.volumebooster.pro");
        return true;
    }
}
