/*
 * Settings screen built from R.xml.settings. It shows the output folder and ringtone, attaches
 * click listeners for rating, the social page, feedback, store links and ringtone, and lets the
 * user pick a new output folder. Picking a folder takes up to three steps. onPreferenceTreeClick
 * requests storage write permission with code 11 if it is missing. onRequestPermissionsResult
 * opens FolderSelectionActivity with code 3 once permission is granted. onActivityResult then
 * passes a writable choice to setOutputFolder. The static activity field is set in onCreate and
 * read by the listener classes and the ringtone lookups.
 */
package box.media.audiator.audio.mp3.video.convert.pro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;

import paul.arian.fileselector.FolderSelectionActivity;

public class SettingsFragment extends PreferenceFragmentCompat {

    Preference outputPreference;

    /**
     * Static so the listener classes can reach it. It holds the activity of the most recently
     * created fragment.
     */
    public static SettingsActivity activity;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Folder picker result. The "upload" extra becomes a path, and a writable folder gets
            // a trailing separator and is saved. An unwritable folder, a missing extra or null
            // data shows the same permission snackbar, the last two through the catch.
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        String dest = data.getSerializableExtra("upload").toString();
                        Log.e("Des Folder>", "Dest:" + dest);
                        File dir = new File(dest);

                        if(dir.canWrite()) {
                            // For example, "/storage/Music" becomes "/storage/Music/", so
                            // setOutputFolder can append the temp folder name directly.
                            dest += File.separator;
                            setOutputFolder(dest);
                        }
                        else Snackbar.make(getView(), R.string.permission_denied_folder, Snackbar.LENGTH_LONG).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Snackbar.make(getView(), R.string.permission_denied_folder, Snackbar.LENGTH_LONG).show();
                    }
                }
                break;

            // Ringtone picker result. The picked URI is stored as a string, or as an empty string
            // when none was picked, and the summary then shows that ringtone's title.
            case 9: // ringtone
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                        if(uri != null) _INDEX_APPLICATION.prefs.setRingtone(uri.toString());
                        else _INDEX_APPLICATION.prefs.setRingtone("");

                        // Kept in its own try so that a failed title lookup does not undo the
                        // saved choice; the old summary then stays.
                        try {
                            Uri tmpUri = Uri.parse(_INDEX_APPLICATION.prefs.getRingtone());
                            Ringtone rt = RingtoneManager.getRingtone(activity, tmpUri);
                            String tmpTitle = rt.getTitle(activity);
                            findPreference("ringtone").setSummary(tmpTitle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("PERM","onRequestPermissionsResult 1");
        // 11 is the code used for the write permission request in onPreferenceTreeClick and in the
        // retry below.
        if (requestCode == 11) {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // user granted
                    Log.e("PERM","onRequestPermissionsResult 2");
                    // Once permission is granted, the folder picker opens just as in
                    // onPreferenceTreeClick, and its result returns to onActivityResult under code
                    // 3.
                    Intent intent = new Intent(_INDEX_ACTIVITY.instance, FolderSelectionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivityForResult(intent, 3);

                    //Init dirs
                    try {
                        // Also creates the current output folder if it is missing, and empties the
                        // temp folder by deleting and recreating it. An error in the temp step is
                        // only logged and leaves the output step done.
                        File outfile = new File(_INDEX_APPLICATION.prefs.getOutputDirectory());
                        if (!outfile.exists()) outfile.mkdirs();

                        try {
                            File tmpFolder = new File(_INDEX_APPLICATION.prefs.getTempOutputDirectory());
                            _INDEX_APPLICATION.deleteRecursive(tmpFolder);
                            tmpFolder.mkdirs();
                        } catch (Exception e) {
                            Log.e("_INDEX_APP", "main tmp file exited with problems");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("PERM","onRequestPermissionsResult 3");
                    // user denied
                    if(getActivity() == null) return;

                    // If the system would show a rationale, the same request goes out again with
                    // code 11 and its answer comes back into this method.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);

                    } else {
                        // User denied this permission to not being asked again. Tell about settings.
                        Snackbar snackbar = Snackbar.make(getView(), R.string.permission_msg_needed, Snackbar.LENGTH_LONG);
                        snackbar.setAction("settings", new SettingsActionListener(this));
                        snackbar.show();
                    }
                }
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        addPreferencesFromResource(R.xml.settings);

        // Shows the stored output folder as the summary of the "output" entry.
        outputPreference = getPreferenceScreen().findPreference("output");
        outputPreference.setSummary(_INDEX_APPLICATION.prefs.getOutputDirectory());

        _INDEX_APPLICATION.exiting = true;

        outputPreference = getPreferenceScreen().findPreference("output");
        outputPreference.setSummary(_INDEX_APPLICATION.prefs.getOutputDirectory());

        Preference preference;

        // Each listener is attached only if its key exists in the loaded screen, so an absent
        // entry is skipped instead of failing.
        preference = getPreferenceScreen().findPreference("pref_rate");
        if(preference != null) preference.setOnPreferenceClickListener(new RateClickListener(this));

        preference = getPreferenceScreen().findPreference("pref_fb");
        if(preference != null) preference.setOnPreferenceClickListener(new FacebookClickListener(this));

        preference = getPreferenceScreen().findPreference("pref_com");
        if(preference != null) preference.setOnPreferenceClickListener(new CommentClickListener(this));

        preference = getPreferenceScreen().findPreference("pref_top");
        if(preference != null) preference.setOnPreferenceClickListener(new TopAppClickListener(this));

        preference = getPreferenceScreen().findPreference("pref_top_util");
        if(preference != null) preference.setOnPreferenceClickListener(new TopUtilClickListener(this));

        preference = getPreferenceScreen().findPreference("ringtone");
        if(preference != null) preference.setOnPreferenceClickListener(new RingtoneClickListener(this));

        try {
            {
                // Shows the stored ringtone's title. If the URI cannot be resolved to a ringtone,
                // the exception is caught and printed and the summary stays unchanged.
                Uri tmpUri = Uri.parse(_INDEX_APPLICATION.prefs.getRingtone());
                Ringtone rt = RingtoneManager.getRingtone(activity, tmpUri);
                String tmpTitle = rt.getTitle(activity);
                findPreference("ringtone").setSummary(tmpTitle);
            }

            {
                findPreference("synch_media");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves dest as the output folder only if it already exists or mkdirs creates it. It then
     * deletes and recreates the temp folder inside it: "/x/Music/" gives "/x/Music/" plus
     * tmpFolderName plus a separator. The temp setting is written as dest only when that mkdirs
     * succeeds.
     */
    public void setOutputFolder(String dest) {

        try {
            File outfile = new File(dest);
            if (!outfile.exists()) {
                if(outfile.mkdirs()) _INDEX_APPLICATION.prefs.setOutputDirectory(dest);
            } else _INDEX_APPLICATION.prefs.setOutputDirectory(dest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            File tmpFolder = new File(dest + _INDEX_APPLICATION.tmpFolderName + File.separator);
            _INDEX_APPLICATION.deleteRecursive(tmpFolder);
            if(tmpFolder.mkdirs()) _INDEX_APPLICATION.prefs.setTempOutputDirectory(dest);
        } catch (Exception e) {
            Log.e("_INDEX_APP", "main tmp file exited with problems");
        }

        // The summary shows the stored value, so a failed save leaves the previous folder on
        // screen.
        if(outputPreference != null) {
            outputPreference.setSummary(_INDEX_APPLICATION.prefs.getOutputDirectory());
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Output entry. Without write permission, the request goes out and the flow continues in
        // onRequestPermissionsResult; with permission, the picker opens at once. Returning true
        // marks the click handled.
        if (preference.getKey().equals("output")) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                Log.e("PERM","onClick 1");
            } else {
                Intent intent = new Intent(_INDEX_ACTIVITY.instance, FolderSelectionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivityForResult(intent, 3);
            }

            return true;
        }
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which runs onCreatePreferences that reads it.
        activity = (SettingsActivity)getActivity();
        super.onCreate(savedInstanceState);
    }

    /**
     * getPackageInfo throws when the Facebook app is not installed. The catch then falls back to a
     * web address opened by any viewer; otherwise the app's own page URI is used.
     */
    public void openFacebookPage() {

        Intent intent;

        try
        {
            _INDEX_APPLICATION.appContext.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/examplepage"));
        }
        catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"));
        }

        startActivity(intent);
    }
}
