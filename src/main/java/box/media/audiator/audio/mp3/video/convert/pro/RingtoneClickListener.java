package box.media.audiator.audio.mp3.video.convert.pro;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.preference.Preference;

/**
 * Opens the notification sound picker on the stored sound; the choice comes back to the fragment
 * under request code 9.
 */
class RingtoneClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    RingtoneClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference p) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(_INDEX_APPLICATION.prefs.getRingtone()));
        fragment.startActivityForResult(intent, 9);
        return true;
    }
}
