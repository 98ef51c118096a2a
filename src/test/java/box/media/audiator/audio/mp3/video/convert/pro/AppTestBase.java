package box.media.audiator.audio.mp3.video.convert.pro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.model.Song;
import app.ringtone.adapter.BoostCardAdapter;
import box.media.services.WorkerService;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
    BoosterListFragment.dragActive = false;
    BoosterListFragment.permissionGranted = false;
    BoosterResultFragment.actionMode = null;
    BoosterResultFragment.dragActive = false;
    BoostCardAdapter.playingPosition = RecyclerView.NO_POSITION;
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

  /**
   * The device's MediaStore as this app (target SDK 28) finds it: two songs and two videos to list;
   * it keeps each row it is given.
   */
  public static class Media extends ContentProvider {
    final List<ContentValues> rows = new ArrayList<>();

    ContentValues last() {
      return rows.get(rows.size() - 1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
      MatrixCursor rows = new MatrixCursor(new String[] {"title", "artist", "album", "duration", "_data", "album_id", "composer"});
      boolean video = uri.getPath().contains("video");
      rows.addRow(new Object[] {video ? "holiday" : "first song", "", "", 1000, video ? "/v/holiday.mp4" : "/a/1.mp3", 1, ""});
      rows.addRow(new Object[] {video ? "concert" : "second song", "", "", 1000, video ? "/v/concert.mp4" : "/a/2.mp3", 1, ""});
      return rows;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      rows.add(values);
      return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public String getType(Uri uri) {
      return last().getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override public boolean onCreate() { return true; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  /** The rows of a list as shown: a song by its file name, anything else as text. */
  protected static List<String> names(ListView list) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getCount(); i++) {
      Object item = list.getItemAtPosition(i);
      names.add(item instanceof Song ? ((Song) item).fileName : item.toString());
    }
    return names;
  }

  /** Taps the row shown under this name. */
  protected static void click(ListView list, String name) {
    int i = names(list).indexOf(name);
    list.performItemClick(null, i, i);
    idle();
  }

  /** Picks the item with id pick in the popup menu just opened, and returns the ids it offered. */
  protected List<Integer> pick(int pick) {
    idle();
    View content = shadowOf(app).getLatestPopupWindow().getContentView();
    ListView list = (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
    List<Integer> ids = new ArrayList<>();
    for (int i = 0; i < list.getCount(); i++) ids.add(((MenuItem) list.getItemAtPosition(i)).getItemId());
    list.performItemClick(null, ids.indexOf(pick), 0);
    idle();
    return ids;
  }

  /**
   * A finger drags a row's pager by a part of its width and lets go; frames, which the display
   * would draw, let it settle.
   */
  protected static void dragPage(ViewPager pager, float part) {
    pager.beginFakeDrag();
    for (int step = 0; step < 4; step++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      pager.fakeDragBy(pager.getWidth() * part / 4);
    }
    pager.endFakeDrag();
    for (int frame = 0; frame < 60; frame++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      pager.computeScroll();
    }
  }

  /** A finger put on the centre of a view of the list, held, moved by (dx, dy) in small steps, then lifted. */
  protected static void touch(RecyclerView list, View view, float dx, float dy, long holdMillis) {
    int[] v = new int[2], l = new int[2];
    view.getLocationInWindow(v);
    list.getLocationInWindow(l);
    float x = v[0] - l[0] + view.getWidth() / 2f, y = v[1] - l[1] + view.getHeight() / 2f;
    long down = SystemClock.uptimeMillis();
    list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
    for (int step = 1; dx + dy != 0 && step <= 40; step++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
          x + dx * step / 40, y + dy * step / 40, 0));
    }
    list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
  }
}
