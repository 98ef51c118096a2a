/*
 * Tests the conversion queue and the Output tab end to end, starting each time from AppTestBase's
 * fresh process. The conversion tests queue songs before launch and tap Boost. runService then
 * builds the WorkerService that was asked for, and untilStopped drives the main looper until the
 * service stops itself. The converted files are checked with ffprobe, which must be on the PATH.
 * The Output tab tests store finished and failed songs, open the tab and work its rows through
 * menus, pagers and touch gestures, reading results from Song.boostedSongs and the database.
 */
package box.media.audiator.audio.mp3.video.convert.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import app.dialog.PlayDialog;
import app.model.Song;
import app.ringtone.adapter.TrackAdapter;
import box.media.services.WorkerService;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import tn.com.alphalab.audia.core._INDEX_JNI;

public class ConvertTest extends AppTestBase {

  /** A song stored in the queue as the file picker leaves it, to convert to the format at index format. */
  private static void queue(File file, int order, int format) {
    // The test expects format index 0 to give an .mp3 output and index 4 a .wav output; insert
    // puts the song where launch finds it queued.
    Song song = new Song(file.getAbsolutePath(), order);
    song.settings.extensionIndex = format;
    song.insert();
  }

  private static String text(Notification n) {
    // Reads the notification's body text; a notification without EXTRA_TEXT makes toString throw,
    // failing the test.
    return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
  }

  /** What ffprobe reads from a file, e.g. "stream=codec_name,sample_rate" gives "mp3,44100". */
  private static String probe(String path, String entries) throws Exception {
    // "-v error" keeps warnings out of stdout and "csv=p=0" drops the section name, so only the
    // values are left; trim removes the trailing newline.
    Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", path).start();
    // Output is read to the end before waitFor, so a full pipe cannot keep ffprobe from exiting.
    String out = new String(p.getInputStream().readAllBytes()).trim();
    p.waitFor();
    return out;
  }

  /** Does the host's part for the service startService asked for: creates it and hands it the intent. */
  private WorkerService runService() {
    // Robolectric only records startService calls, so the test takes the recorded intent and
    // builds the service itself, with flags 0 and start id 1.
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(WorkerService.class.getName(), started.getComponent().getClassName());
    return Robolectric.buildService(WorkerService.class, started).create().startCommand(0, 1).get();
  }

  /** Lets the main looper run until the service stops itself (BoostTask done), calling each after every step. */
  private static void untilStopped(WorkerService service, Runnable each) throws InterruptedException {
    // Gives up after 90 s of real time. Each pass sleeps 10 ms so the conversion thread can
    // advance, then moves the looper clock 20 ms so posted UI updates and the stop can run.
    long end = System.currentTimeMillis() + 90000;
    while (!shadowOf(service).isStoppedBySelf()) {
      assertTrue("conversion still running", System.currentTimeMillis() < end);
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      if (each != null) each.run();
    }
  }

  private String snackbar() {
    // Finds the Material snackbar's text view by the library's id; a missing snackbar makes this
    // throw.
    return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
  }

  /** The Output tab's entry made from the input file name. */
  private static Song result(String name) {
    // Matches on the input file name, so result("long.wav") finds the entry converted from
    // long.wav; null if there is none.
    for (Song song : Song.boostedSongs) if (song.fileName.equals(name)) return song;
    return null;
  }

  @Test
  public void boostConvertsEachSongWithProgressAndShowsTheOutput() throws Exception {
    // These preferences must reach the converter: the mp3 probe below expects 48000 Hz, 2 channels
    // and 192000 b/s.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("br", "192000").putString("sr", "48000")
        .putString("chn", "2").commit();
    File in = new File(_INDEX_APPLICATION.rootPath, "in");
    // Three songs in order 1 to 3: 600 s of silence to mp3, 1 s to wav, and a text file that
    // cannot decode and must end with a negative state.
    queue(wav(in, "long.wav", 600), 1, 0);
    queue(wav(in, "short.wav", 1), 2, 4);
    queue(Files.write(new File(in, "broken.wav").toPath(), "not a sound".getBytes()).toFile(), 3, 0);
    launch();
    assertNull(ShadowPowerManager.getLatestWakeLock()); // held by the service alone, once it runs
    BoosterListFragment list = BoosterListFragment.instance;
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    // Boost first shows the background notice; its negative button closes it and leaves the got-it
    // preference false.
    list.boosterButton.performClick();
    idle();
    AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(activity.getString(R.string.index_bg_msg),
        ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
    notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    assertFalse(notice.isShowing());
    assertFalse(_INDEX_APPLICATION.prefs.getGotItBgProc());
    // The ongoing notification, read under id 1, must be flagged ONGOING_EVENT and use a channel
    // that is not muted.
    Notification ongoing = shadowOf(nm).getNotification(1);
    assertEquals(activity.getString(R.string.not_op_finish_conv), text(ongoing));
    assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    assertTrue(nm.getNotificationChannel(ongoing.getChannelId()).getImportance() > NotificationManager.IMPORTANCE_NONE);

    // The card and the notification show the stand-in's progress while the first song converts.
    String converting = activity.getString(R.string.not_op_progress) + " ";
    // With the card at 37, the expected notification text is the progress label, a space, "37",
    // then "% - 1/3 " and the tasks label.
    String tasks = "% - 1/3 " + activity.getString(R.string.not_op_tasks);
    boolean[] seen = { false };
    // Only card 0 is checked, and only while currentIndex is 1. seen latches true once any single
    // step shows a bar from 10 to 99 that matches both the percent text and the notification.
    untilStopped(runService(), () -> {
      RecyclerView.ViewHolder card = list.recyclerView.findViewHolderForAdapterPosition(0);
      if (card == null || WorkerService.currentIndex != 1) return;
      int bar = ((ProgressBar) card.itemView.findViewById(R.id.frg_seek)).getProgress();
      String percent = ((TextView) card.itemView.findViewById(R.id.frg_tv_pgr)).getText().toString();
      seen[0] |= bar >= 10 && bar < 100 && percent.equals(bar + "%")
          && text(shadowOf(nm).getNotification(1)).equals(converting + bar + tasks);
    });
    assertTrue("progress shown on the card and in the notification", seen[0]);

    // After the stop, the queue is empty on screen and in the database. The finish notification
    // (id 11) counts all 3 songs, the failed one included, and the pager has moved to the Output
    // tab.
    assertEquals(0, list.adapter.getItemCount());
    assertEquals(0, _INDEX_APPLICATION.database.getQueuedTracks().getCount());
    assertEquals(activity.getString(R.string.not_op_finish) + " 3 " + activity.getString(R.string.not_op_tasks),
        text(shadowOf(nm).getNotification(11)));
    assertEquals(1, _INDEX_ACTIVITY.viewPager.getCurrentItem());
    assertEquals(3, BoosterResultFragment.instance.adapter.getItemCount());
    Song mp3 = result("long.wav"), wav = result("short.wav"), failed = result("broken.wav");
    assertEquals(0, mp3.state);
    // The converted file lies under rootPath and keeps the format's extension.
    assertTrue(mp3.pathNew.startsWith(_INDEX_APPLICATION.rootPath) && mp3.pathNew.endsWith(".mp3"));
    assertEquals("mp3,48000,2,192000", probe(mp3.pathNew, "stream=codec_name,sample_rate,channels,bit_rate"));
    assertEquals(0, wav.state);
    assertTrue(wav.pathNew.endsWith(".wav"));
    assertEquals("pcm_s16le,48000,2", probe(wav.pathNew, "stream=codec_name,sample_rate,channels"));
    assertTrue(failed.state < 0);
    // A failed song leaves no file at its pathNew.
    assertFalse(new File(failed.pathNew).exists());
    // Each song's stored flag is kept through loading and saving.
    assertEquals(3, DatabaseUtils.longForQuery(_INDEX_APPLICATION.database.getReadableDatabase(),
        "SELECT COUNT(*) FROM audiator WHERE flt = 1", null));
  }

  @Test
  public void pauseStopsTheConversionAndALaterBoostStartsItAgain() throws Exception {
    // The long input keeps the conversion running long enough for pause to be tapped mid-way.
    queue(wav(new File(_INDEX_APPLICATION.rootPath, "in"), "long.wav", 600), 1, 0);
    launch();
    BoosterListFragment list = BoosterListFragment.instance;
    list.boosterButton.performClick();
    idle();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertTrue(_INDEX_APPLICATION.prefs.getGotItBgProc());
    assertTrue(shadowOf(activity).isTaskMovedToBack());
    WorkerService service = runService();
    // Polls in real time, up to 30 s, until the progress counter leaves 0; only then must the
    // pause button be showing and Boost unclickable.
    long end = System.currentTimeMillis() + 30000;
    while (_INDEX_JNI._PROGRESS == 0) {
      assertTrue("conversion started", System.currentTimeMillis() < end);
      Thread.sleep(10);
    }
    idle();
    assertEquals(View.VISIBLE, list.pauseButton.getVisibility());
    assertFalse(list.boosterButton.isClickable());

    // After pause, the song stays queued in memory and in the database with state 1, and its
    // partial output file is gone.
    list.pauseButton.performClick();
    untilStopped(service, null);
    assertEquals(View.GONE, list.pauseButton.getVisibility());
    assertTrue(list.boosterButton.isClickable());
    assertEquals(activity.getString(R.string.not_op_canceled).toUpperCase(), snackbar());
    assertEquals(1, list.adapter.getItemCount());
    Song song = Song.pendingSongs.get(0);
    assertEquals(1, song.state);
    assertFalse(new File(song.pathNew).exists());
    assertEquals(1, _INDEX_APPLICATION.database.getQueuedTracks().getCount());

    // Dismissed for good: the next Boost asks nothing and converts the whole song.
    int dialogs = ShadowDialog.getShownDialogs().size();
    list.boosterButton.performClick();
    idle();
    // An unchanged dialog count shows that no notice was opened this time.
    assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    untilStopped(runService(), null);
    assertEquals(0, list.adapter.getItemCount());
    Song done = result("long.wav");
    assertEquals(0, done.state);
    // A duration within 1 s of 600 shows the second run converted the whole file, not only the
    // part left after the pause.
    assertEquals(600, Double.parseDouble(probe(done.pathNew, "format=duration")), 1);
  }

  /** A song converted earlier (state 0, output file out) or failed (state below 0, out null), as stored. */
  private static Song stored(String name, int order, int state, String out) throws Exception {
    // Inputs go to rootPath/in and outputs straight into rootPath; a null out leaves pathNew
    // unset, as for a failed song.
    File dir = new File(_INDEX_APPLICATION.rootPath);
    Song song = new Song(wav(new File(dir, "in"), name, 1).getAbsolutePath(), order);
    song.state = state;
    if (out != null) song.pathNew = wav(dir, out, 1).getAbsolutePath();
    song.insert();
    return song;
  }

  private BoosterResultFragment showOutput() {
    ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
    idle();
    return BoosterResultFragment.instance;
  }

  private static TrackAdapter.TrackViewHolder row(int position) {
    // findViewHolderForAdapterPosition returns null for a row not laid out, so this suits only
    // rows on screen.
    return (TrackAdapter.TrackViewHolder) BoosterResultFragment.instance.recyclerView.findViewHolderForAdapterPosition(position);
  }

  private static List<String> titles() {
    List<String> names = new ArrayList<>();
    // Lists the Output entries' new file names in list order.
    for (Song song : Song.boostedSongs) names.add(song.newFileName);
    return names;
  }

  /** Opens a row's menu, picks the item with id pick, and returns the ids the menu offered. */
  private List<Integer> menu(int position, int pick) {
    row(position).menuButton.performClick();
    return pick(pick);
  }

  @Test
  public void outputTabListsResultsToPlayRemoveSelectAndReorder() throws Exception {
    // Stored a to d with orders 3 down to 0; b failed (state -2, no output). A successful title is
    // black, a failed one red.
    Song a = stored("a.wav", 3, 0, "a_out.wav");
    Song b = stored("b.wav", 2, -2, null);
    stored("c.wav", 1, 0, "c_out.wav");
    stored("d.wav", 0, 0, "d_out.wav");
    launch();
    BoosterResultFragment out = showOutput();
    assertEquals(Arrays.asList("a_out.wav", b.newFileName, "c_out.wav", "d_out.wav"), titles());
    assertEquals("a_out.wav", row(0).titleView.getText().toString());
    assertEquals(ContextCompat.getColor(app, R.color.black), row(0).titleView.getCurrentTextColor());
    assertEquals(ContextCompat.getColor(app, R.color.my_red), row(1).titleView.getCurrentTextColor());

    row(0).cardView.performClick();
    idle();
    assertEquals(a.pathNew, played());

    // Row 2 (c) is put on page 1, and a 5% drag back must snap it to page 0. Then it goes to page
    // 1 again, so its page can be followed through the changes below.
    row(2).pager.setCurrentItem(1, false);
    dragPage(row(2).pager, 0.05f); // a short drag back settles on the first page
    assertEquals(0, row(2).pager.getCurrentItem());
    row(2).pager.setCurrentItem(1); // c shows its second page
    // The failed song has the short menu; remove takes it off the list and out of the database.
    assertEquals(Arrays.asList(R.id.menu_prev_play_orig, R.id.menu_prev_rm), menu(1, R.id.menu_prev_rm));
    assertEquals(Arrays.asList("a_out.wav", "c_out.wav", "d_out.wav"), titles());
    assertEquals(3, _INDEX_APPLICATION.database.getFinishedTracks().getCount());
    assertEquals(activity.getString(R.string.STR_MENU_NOTIF_RM).toUpperCase(), snackbar());

    RecyclerView list = BoosterResultFragment.instance.recyclerView;
    // Dragging a's handle down 1.3 row heights moves it one place, giving c, a, d. The 800 ms
    // press on row 1 starts the action mode with one row selected.
    touch(list, row(0).handleView, 0, 1.3f * row(0).itemView.getHeight(), 0);
    touch(list, row(1).titleView, 0, 0, 800);
    androidx.appcompat.view.ActionMode mode = BoosterResultFragment.actionMode;
    assertEquals("1 " + activity.getString(R.string.selected_count), mode.getTitle().toString());
    mode.finish(); // the rows are bound again: c's page went with it through the removal and the move
    idle();
    // c, now row 0, still shows page 1 after the rows are bound again.
    assertEquals(Arrays.asList(1, 0, 0), Arrays.asList(row(0).pager.getCurrentItem(), row(1).pager.getCurrentItem(),
        row(2).pager.getCurrentItem()));
    out.reloadData(); // from the database
    idle();
    // Reloading from the database gives the same order, so the move was saved.
    assertEquals(Arrays.asList("c_out.wav", "a_out.wav", "d_out.wav"), titles());

    // Long press d, then swipe a off by 80% of the list width; All must then select the 2 rows
    // left.
    touch(list, row(2).titleView, 0, 0, 800);
    mode = BoosterResultFragment.actionMode;
    touch(list, row(1).titleView, list.getWidth() * 0.8f, 0, 0); // swipe a away; d's selection moves up with it
    out.onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_checkall));
    assertEquals("2 " + activity.getString(R.string.selected_count), mode.getTitle().toString());
    mode.finish(); // a new mode's All selects all again
    out.reloadData();
    idle();
    // After the reload a is gone, so the swipe also removed it from the database.
    assertEquals(Arrays.asList("c_out.wav", "d_out.wav"), titles());
    touch(list, row(0).titleView, 0, 0, 800);
    mode = BoosterResultFragment.actionMode;
    out.onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_checkall));
    assertEquals("2 " + activity.getString(R.string.selected_count), mode.getTitle().toString());
    // Deleting every selected row ends the action mode, empties the list and the database, and
    // shows the empty image.
    out.onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_delete));
    idle();
    assertNull(BoosterResultFragment.actionMode);
    assertEquals(0, titles().size());
    assertEquals(0, _INDEX_APPLICATION.database.getFinishedTracks().getCount());
    assertEquals(View.VISIBLE, out.emptyImage.getVisibility());
  }

  @Test
  public void resultMenuPlaysSharesAndSetsTheSounds() throws Exception {
    Song a = stored("a.wav", 1, 0, "a_out.wav");
    launch();
    showOutput();
    menu(0, R.id.menu_prev_play_orig);
    // Play original opens pathOld, plain play opens pathNew.
    assertEquals(a.pathOld, played());
    menu(0, R.id.menu_prev_play);
    assertEquals(a.pathNew, played());

    menu(0, R.id.menu_prev_share);
    // Share starts a chooser whose EXTRA_INTENT is the ACTION_SEND; its stream URI belongs to the
    // package's ".provider" authority and reads back as many bytes as the file holds.
    Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
    assertEquals(new File(a.pathNew).length(), app.getContentResolver().openInputStream(stream).readAllBytes().length);

    // Registered under the "media" authority so MediaStore inserts land in it; the WRITE_SETTINGS
    // app-op is allowed so the system sounds can be written.
    Media media = new Media();
    ShadowContentResolver.registerProviderInternal("media", media);
    shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(),
        app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    int[] items = { R.id.menu_play_call, R.id.menu_play_notif, R.id.menu_play_alarm };
    String[] sounds = { Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT };
    String[] flags = { MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM };
    int[] notes = { R.string.STR_MENU_NOTIF_RINGTONE, R.string.STR_MENU_NOTIF_NOTIF, R.string.STR_MENU_NOTIF_ALARM };
    for (int i = 0; i < 3; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the snackbar before has gone
      menu(0, items[i]);
      assertTrue(Settings.System.getString(app.getContentResolver(), sounds[i]).startsWith("content://media/"));
      ContentValues row = media.last();
      assertEquals(a.pathNew, row.getAsString(MediaStore.MediaColumns.DATA));
      assertTrue(row.getAsBoolean(flags[i]));
      assertEquals(activity.getString(notes[i]).toUpperCase(), snackbar());
    }
  }

  /** The file the PlayDialog shown plays, by its title; the dialog is closed again. */
  private String played() {
    // The PATH argument is the file played and the title shows its name; dismiss leaves no dialog
    // behind for the next call.
    PlayDialog play = (PlayDialog) activity.getSupportFragmentManager().findFragmentByTag("Dialog Fragment");
    String path = play.getArguments().getString("PATH");
    assertEquals(new File(path).getName(), ((TextView) play.getDialog().findViewById(R.id.diagTtl)).getText().toString());
    play.dismiss();
    idle();
    return path;
  }
}
