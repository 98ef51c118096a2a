/*
 * Rating entry. A click passes this application's own package name to
 * NotificationHelper.openMarket, with SettingsFragment.activity as context, and returns true to
 * mark the click handled.
 */
package box.media.audiator.audio.mp3.video.convert.pro;

import androidx.preference.Preference;

import box.media.audiator.tools.NotificationHelper;

class RateClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    RateClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference p) {

        NotificationHelper.openMarket(SettingsFragment.activity, _INDEX_APPLICATION.appContext.getPackageName());

        return true;
    }
}
