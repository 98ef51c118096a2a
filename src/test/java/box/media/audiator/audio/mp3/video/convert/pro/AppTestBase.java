package box.media.audiator.audio.mp3.video.convert.pro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import app.model.Song;
import app.ringtone.adapter.BoostCardAdapter;
import box.media.services.WorkerService;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import paul.arian.fileselector.FileSelectionActivityTabbed;
import tn.com.alphalab.audia.core._INDEX_JNI;

/**
 * Runs each test as a fresh start of the app: the statics that a new process would have, the storage
 * permission granted, and the launcher activity started from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

  protected Application app;
  protected ActivityController<_INDEX_ACTIVITY> controller;
  protected _INDEX_ACTIVITY activity;

  @Before
  public void freshProcess() {
    Song.pendingSongs.clear();
    Song.boostedSongs.clear();
    WorkerService.isRunning = false;
    WorkerService.instance = null;
    BoosterListFragment.actionMode = null;
    BoosterListFragment.swipeActive = false;
    BoosterListFragment.permissionGranted = false;
    BoosterResultFragment.actionMode = null;
    BoosterResultFragment.isSwiping = false;
    BoostCardAdapter.playingPosition = -1;
    SettingsFragment.activity = null;
    _INDEX_JNI._INTERRUPT_C = 0;
    _INDEX_JNI._INTERRUPT_JAVA = 0;
    _INDEX_JNI._PROGRESS = 0;
    box.media.audiator.tools.NotificationHelper.cachedNotification = null;
    File storage = Environment.getExternalStorageDirectory();
    _INDEX_APPLICATION.rootPath = storage + File.separator + _INDEX_APPLICATION.appFolderName + File.separator
        + _INDEX_APPLICATION.convertorFolderName + File.separator;
    _INDEX_APPLICATION.tmpPath = _INDEX_APPLICATION.rootPath + _INDEX_APPLICATION.tmpFolderName + File.separator;
    FileSelectionActivityTabbed.storagePath = storage + "";
    FileSelectionActivityTabbed.currentDir = storage;
    app = RuntimeEnvironment.getApplication();
    app.onCreate();
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
  }

  /** Starts the activity that the manifest names for the launcher. */
  protected _INDEX_ACTIVITY launch() {
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    controller = Robolectric.buildActivity(_INDEX_ACTIVITY.class, intent).setup();
    activity = controller.get();
    idle();
    return activity;
  }

  protected static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A short WAV file of silence, a real input for the converter. */
  protected static File wav(File dir, String name, int seconds) throws IOException {
    dir.mkdirs();
    File file = new File(dir, name);
    int rate = 8000, data = rate * 2 * seconds;
    java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
    b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
        .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
        .put("data".getBytes()).putInt(data);
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(b.array());
    }
    return file;
  }
}
