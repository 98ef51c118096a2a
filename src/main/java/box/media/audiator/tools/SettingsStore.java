/*
 * Reads and writes app settings in the default SharedPreferences, keeping the output and temporary
 * folder paths in step with the static paths on _INDEX_APPLICATION. Setters commit synchronously.
 * Numeric settings are stored as strings and parsed on every read.
 */
package box.media.audiator.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;

import java.io.File;
import java.util.Locale;

public class SettingsStore {

    SharedPreferences preferences;
    /**
     * One editor is created in the constructor and reused by every setter.
     */
    SharedPreferences.Editor preferencesEditor;

    public SettingsStore(Context context) {

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferencesEditor = preferences.edit();

    }

    public void setOutputDirectory(String path) {

        preferencesEditor.putString("output", path);
        preferencesEditor.commit();

        // The in-memory root path is updated too, and getOutputDirectory falls back to it when
        // nothing is saved.
        _INDEX_APPLICATION.rootPath = path;
    }

    public String getOutputDirectory() {
        return preferences.getString("output", _INDEX_APPLICATION.rootPath);
    }

    public void setTempOutputDirectory(String path) {
        // tmpFolderName and a separator are appended directly to path with nothing between them,
        // so path should end with a separator. The same string goes to preferences and tmpPath.
        preferencesEditor.putString("output_tmp", path + _INDEX_APPLICATION.tmpFolderName + File.separator);
        preferencesEditor.commit();

        _INDEX_APPLICATION.tmpPath = path + _INDEX_APPLICATION.tmpFolderName + File.separator;
    }

    public String getTempOutputDirectory() {
        return preferences.getString("output_tmp", _INDEX_APPLICATION.tmpPath);
    }

    public void setRingtone(String uri) {
        preferencesEditor.putString("ringtone", uri);
        preferencesEditor.commit();
    }

    public String getRingtone() {
        return preferences.getString("ringtone", "content://settings/system/notification_sound");
    }

    public void applyLanguage(Context context) {

        // Uses the saved lng code, or the device language when none is saved, as both the default
        // locale and this context's resource locale.
        String lang = preferences.getString("lng", Locale.getDefault().getLanguage());
        Locale locale = new Locale(lang);

        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }


    public int getBitrate() {
        // Parses the stored string, 128000 by default. A non-numeric value makes Integer.valueOf
        // throw NumberFormatException, and the same holds for the three getters below.
        String br = preferences.getString("br", "128000");
        return Integer.valueOf(br).intValue();
    }

    public int getSampleRate() {
        String sr = preferences.getString("sr", "44100");
        return Integer.valueOf(sr).intValue();
    }

    public int getChannels() {
        String chan = preferences.getString("chn", "2");
        return Integer.valueOf(chan).intValue();
    }

    public int getPreviewDuration() {
        String dur = preferences.getString("prev_dur", "5");
        return Integer.valueOf(dur).intValue();
    }

    public void setGotItBgProc(Boolean isChecked) {
        preferencesEditor.putBoolean("gotit_bgProc", isChecked);
        preferencesEditor.commit();
    }

    public Boolean getGotItBgProc() {
        // Returns false until setGotItBgProc has stored true.
        return preferences.getBoolean("gotit_bgProc", false);
    }
}
