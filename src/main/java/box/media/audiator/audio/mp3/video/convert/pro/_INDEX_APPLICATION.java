/*
 * Process-wide entry point. It loads the native "audia" library when the class loads, then in
 * onCreate fills the static fields other classes read: contexts, inflater, settings store, string
 * arrays and an opened database. The output and temp paths start from defaults under external
 * storage, and onCreate replaces them with the values stored in settings. Startup creates the
 * output folder if missing and deletes and recreates the temp folder, so leftover temp files are
 * removed at each start. Helpers build random preview file names and delete file trees.
 */
package box.media.audiator.audio.mp3.video.convert.pro;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;

import box.media.audiator.tools.AudioDatabaseHelper;
import box.media.audiator.tools.SettingsStore;
import box.media.audiator.tools.StringArrayHolder;
import box.media.audiator.tools.TypefaceUtil;

import java.io.File;
import java.util.Random;

/**
 * The entry point of the Audiator application
 */
public class _INDEX_APPLICATION extends Application {
  static {
    // Loads the native library
    System.loadLibrary("audia");
  }

  public static Boolean exiting = false;
  public static String previewName = "PREV.MP3";
  public static AudioDatabaseHelper database;
  public static LayoutInflater inflater;
  public static _INDEX_APPLICATION instance;
  public static Context appContext;
  public static SettingsStore prefs;
  public static StringArrayHolder stringArrays;
  public static String appFolderName = "AUDIATOR_PRO";
  public static String tmpFolderName = "tmp";
  public static String convertorFolderName = "CONVERTOR";
  /**
   * Default only until onCreate overwrites it with prefs.getOutputDirectory(). It ends with a
   * separator, so file names can be appended directly.
   */
  public static String rootPath = Environment.getExternalStorageDirectory() + File.separator + appFolderName + File.separator + convertorFolderName
      + File.separator;

  /**
   * Built from the default rootPath when the class loads, then also replaced in onCreate.
   */
  public static String tmpPath = rootPath + tmpFolderName + File.separator;

  /**
   * Draws count characters, with repeats, from alphabet. A count of 0 gives an empty string, and
   * an empty alphabet makes nextInt throw IllegalArgumentException.
   */
  public static String randomString(String alphabet, int count) {
    Random rand = new Random();
    char[] out = new char[count];
    for (int i = 0; i < count; i++) {
      out[i] = alphabet.charAt(rand.nextInt(alphabet.length()));
    }
    return String.valueOf(out);
  }

  /**
   * Depth-first: children are deleted before their directory, because a non-empty directory cannot
   * be deleted. The first exception ends the walk with a single log line.
   */
  public static void deleteRecursive(File fileOrDirectory) {
    try {
      if (!fileOrDirectory.exists())
        return;
      if (fileOrDirectory.isDirectory())
        for (File child : fileOrDirectory.listFiles())
          deleteRecursive(child);

      fileOrDirectory.delete();
    } catch (Exception e) {
      Log.e("_INDEX_APP", "DeleteRecursive exited with problems");
    }
  }

  /**
   * For example, alphabet "AB", count 3 and type "mp3" yield a name such as "PREV_BAA.mp3".
   */
  public static void setPreviewName(String alphabet, int count, String type) {
    previewName = "PREV_" + randomString(alphabet, count) + "." + type;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    TypefaceUtil.overrideTypefaceField(getApplicationContext(), "SANS_SERIF", "fonts/Roboto-Regular.ttf");
    appContext = getApplicationContext();
    inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    prefs = new SettingsStore(this);
    stringArrays = new StringArrayHolder(this);

    prefs.applyLanguage(this);
    database = new AudioDatabaseHelper(this);
    database.openDatabase();

    // Code that reads rootPath or tmpPath before this point sees the class-load defaults, not the
    // stored settings.
    rootPath = prefs.getOutputDirectory();
    tmpPath = prefs.getTempOutputDirectory();

    try {
      File rf = new File(prefs.getOutputDirectory());
      if (!rf.exists()) {
        rf.mkdirs();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      File destDir = new File(prefs.getTempOutputDirectory());
      // Deleting and then recreating the directory empties the temp folder at every process start.
      deleteRecursive(destDir);
      destDir.mkdirs();
    } catch (Exception e) {
      Log.e("_INDEX_APP", "main tmp file exited with problems");
    }
  }
}
