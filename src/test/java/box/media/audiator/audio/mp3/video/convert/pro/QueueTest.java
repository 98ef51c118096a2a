/*
 * Exercises the Boost tab's queue end to end under Robolectric. Files arrive either through the
 * tabbed file picker or by feeding a result to the pick button's request. Each test then checks
 * that three views of the same queue agree: the cards in the recycler list, the static
 * Song.pendingSongs list and the rows the database returns from getQueuedTracks. Work finishing
 * off the main thread is awaited by polling pendingSongs with waitFor and then draining the main
 * looper with settle. controller.recreate checks that order and formats survive a new activity.
 */
package box.media.audiator.audio.mp3.video.convert.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import app.model.Song;
import app.ringtone.adapter.BoostCardAdapter;
import app.ringtone.adapter.FileTabsAdapter;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import paul.arian.fileselector.FileSelectionActivityTabbed;
import paul.arian.fileselector.FileSelectionFragment;
import paul.arian.fileselector.VideoSelectionFragment;
import paul.arian.fileselector.SdCardFragment;

/** The Boost tab's queue: picking files, editing, the card menu, reordering and removing. */
public class QueueTest extends AppTestBase {

  /**
   * Sample files are made under the external storage root, which is where the picker's folder tab
   * starts, as the back-press test asserts.
   */
  private final File storage = Environment.getExternalStorageDirectory();

  @Test
  public void pickedFilesBecomeStoredCards() throws Exception {
    File music = new File(storage, "Music");
    wav(music, "a.wav", 1);
    wav(music, "b.wav", 1);
    launch();
    // With nothing queued, tapping the empty background starts the picker for a result, so the
    // next recorded for-result start is the picker's intent.
    fragment().emptyBackground.performClick();
    settle();
    Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
    FileSelectionActivityTabbed picker = picker(open);
    // The folder tab lists directories with a trailing slash; clicking "Music/" enters it, and the
    // path label then shows that folder.
    click(((SdCardFragment) tab(0)).fileList, "Music/");
    assertEquals(music.getPath(), text(picker.findViewById(R.id.folderpath)));
    // "All" ticks every file in the folder, so the result carries both wavs.
    picker.findViewById(R.id.all).performClick();
    picker.findViewById(R.id.ok).performClick();
    assertTrue(picker.isFinishing());
    // The picker was built as a separate activity, so its result code and intent are handed back
    // to the main activity explicitly.
    shadowOf(activity).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    // Songs land in pendingSongs only later, so the test polls until both are there before it
    // looks at the views.
    waitFor(() -> Song.pendingSongs.size() == 2);
    settle();

    assertEquals(2, fragment().recyclerView.getAdapter().getItemCount());
    assertEquals("b.wav", text(card(1).nameText));
    // A freshly picked card shows MP3 as its format and 0% as its percent.
    assertEquals("MP3", text(card(1).boostText));
    assertEquals("0%", text(card(1).percentText));
    Cursor rows = _INDEX_APPLICATION.database.getQueuedTracks();
    assertEquals(2, rows.getCount());
    // The cursor is read without being moved, so getQueuedTracks has to hand it back already on
    // its first row; that row's state is expected to be 1.
    assertEquals(1, rows.getInt(rows.getColumnIndex("state")));
    queue(wav(storage, "c.wav", 1), wav(storage, "d.wav", 1)); // a second batch goes after the first
    // After recreate the order a, b, c, d still holds, with a.wav from the first batch on the top
    // card.
    controller.recreate();
    settle();
    assertEquals(Arrays.asList("a.wav", "b.wav", "c.wav", "d.wav"), queued());
    assertEquals("a.wav", text(card(0).nameText));
  }

  @Test
  public void storagePermissionIsAskedFirstAndAGrantOpensThePickerOnResume() throws Exception {
    launch();
    // Denying storage before the click makes the fragment request the permission instead of
    // opening the picker.
    shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    fragment().pickButton.performClick();
    settle();
    // Robolectric records the permission request as a start with the REQUEST_PERMISSIONS action.
    // started() consumes it, and the null that follows shows that no picker was started as well.
    assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().getAction());
    assertNull(shadowOf(activity).getNextStartedActivityForResult());

    ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
    assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // The grant is delivered between a pause and a resume, as happens around the system's
    // permission screen, and the picker is expected to open on resume.
    controller.pause();
    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED});
    controller.resume();
    idle();
    assertEquals(FileSelectionActivityTabbed.class.getName(), started().getComponent().getClassName());
    // A second pause and resume starts nothing, so a single grant opens the picker only once.
    controller.pause().resume();
    assertNull(shadowOf(activity).getNextStartedActivityForResult());

    fragment().boosterButton.performClick(); // Boost on an empty queue
    assertEquals(FileSelectionActivityTabbed.class.getName(), started().getComponent().getClassName());
  }

  @Test
  public void pickerTabsBrowseFoldersAndNarrowMediaBySearch() throws Exception {
    // The Media provider registered under the "media" authority supplies the rows that the video
    // and audio tabs list.
    ShadowContentResolver.registerProviderInternal("media", new Media());
    wav(new File(storage, "Music"), "a.wav", 1);
    launch();
    fragment().boosterButton.performClick();
    Intent open = started();
    FileSelectionActivityTabbed picker = picker(open);

    SdCardFragment sd = (SdCardFragment) tab(0);
    click(sd.fileList, "Music/");
    assertEquals(Arrays.asList("a.wav"), names(sd.fileList));
    // Back inside a subfolder goes up one level instead of closing the picker.
    picker.onBackPressed();
    assertEquals(storage, FileSelectionActivityTabbed.currentDir);
    assertTrue(names(sd.fileList).contains("Music/"));
    TextView all = picker.findViewById(R.id.all);
    // The All button flips its label between All and None as it ticks and unticks every row.
    all.performClick();
    assertEquals("None", text(all));
    all.performClick();
    assertEquals("All", text(all));

    FileSelectionActivityTabbed.pager.setCurrentItem(1);
    idle();
    VideoSelectionFragment video = (VideoSelectionFragment) tab(1);
    assertEquals(Arrays.asList("holiday", "concert"), names(video.fileList));
    // Search ignores case: "CON" keeps only "concert".
    video.searchField.setText("CON");
    assertEquals(Arrays.asList("concert"), names(video.fileList));
    // Position 0 of the narrowed list is concert, and the result carries that file rather than the
    // first row of the full list.
    video.fileList.performItemClick(null, 0, 0);
    picker.findViewById(R.id.ok).performClick(); // the ticked row of the narrowed list
    assertEquals(Arrays.asList(new File("/v/concert.mp4")), shadowOf(picker).getResultIntent().getSerializableExtra("upload"));

    // Each new picker is built from a copy of the same intent; the static pager and currentDir
    // then refer to the newest picker.
    picker = picker(new Intent(open));
    FileSelectionActivityTabbed.currentDir = new File("/"); // reached when EXTERNAL_STORAGE names another path
    picker.onBackPressed();
    assertTrue(picker.isFinishing());

    picker = picker(new Intent(open));
    // Cancel finishes with RESULT_CANCELED and no data.
    picker.findViewById(R.id.cancel).performClick();
    assertTrue(picker.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    assertNull(shadowOf(picker).getResultIntent());

    picker = picker(new Intent(open));
    FileSelectionActivityTabbed.pager.setCurrentItem(2);
    idle();
    // Tab 2 is the audio tab, which lists songs by title.
    FileSelectionFragment audio = (FileSelectionFragment) tab(2);
    assertEquals(Arrays.asList("first song", "second song"), names(audio.fileList));
    audio.searchField.setText("sec");
    assertEquals(Arrays.asList("second song"), names(audio.fileList));
    audio.fileList.performItemClick(null, 0, 0);
    audio.searchField.setText(""); // the tick follows its song
    // With the search cleared, "second song" sits at index 1 of the full list and is still
    // checked, so the tick follows the song and not the row position.
    assertTrue(audio.fileList.isItemChecked(1));
    picker.findViewById(R.id.ok).performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    assertEquals(Arrays.asList(new File("/a/2.mp3")), shadowOf(picker).getResultIntent().getSerializableExtra("upload"));
  }

  @Test
  public void editOneSongThenAll() throws Exception {
    // Every MediaPlayer created is collected, so the last one, the preview player, can be
    // inspected.
    List<MediaPlayer> players = new ArrayList<>();
    // Every data source reports 3000 ms, which gives the preview a known length.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    launch();
    queue(wav(storage, "one.wav", 2), wav(storage, "two.wav", 2));

    card(0).cardView.performClick();
    // The spinner index is also the stored format code. Index 2 here shows "OGG (Vorbis)" and
    // stores 2, index 1 gives "M4A (AAC)", and the untouched card keeps 0 with "MP3".
    Dialog dialog = format(2);
    assertEquals("Preview of one.wav", text(dialog.findViewById(R.id.diagTtl)));
    dialog.findViewById(R.id.diagPlay).performClick();
    // Play makes the preview off the main thread; the progress view stops being visible when that
    // is done, and only then is the file checked.
    waitFor(() -> dialog.findViewById(R.id.diagProg).getVisibility() != View.VISIBLE);
    // The preview is written to the temp output folder under previewName, with the extension of
    // the chosen format.
    File preview = new File(_INDEX_APPLICATION.prefs.getTempOutputDirectory(), _INDEX_APPLICATION.previewName);
    assertTrue(preview.getName().endsWith(".ogg"));
    assertTrue(preview.length() > 0);
    MediaPlayer player = players.get(players.size() - 1);
    assertTrue(player.isPlaying());
    assertEquals(DataSource.toDataSource(preview.getPath()), shadowOf(player).getDataSource());
    dialog.findViewById(R.id.ok).performClick();
    settle();
    assertFalse(dialog.isShowing());
    assertEquals("OGG (Vorbis)", text(card(0).boostText));
    assertEquals("MP3", text(card(1).boostText));
    assertEquals(Arrays.asList(2, 0), storedFormats());

    // Tapping the name also opens the format dialog, here for two.wav.
    card(1).nameText.performClick();
    Dialog second = format(1);
    // check_all applies the chosen format to every queued song, so both rows become 1, including
    // one.wav, which was 2 before.
    second.findViewById(R.id.check_all).performClick();
    second.findViewById(R.id.ok).performClick();
    settle();
    assertEquals("M4A (AAC)", text(card(0).boostText));
    assertEquals("M4A (AAC)", text(card(1).boostText));
    assertEquals(Arrays.asList(1, 1), storedFormats());
  }

  @Test
  public void cardMenu() throws Exception {
    // The provider is kept in a variable so that the rows inserted when the alarm sound is set can
    // be read back.
    Media media = new Media();
    ShadowContentResolver.registerProviderInternal("media", media);
    // A 5000 ms duration is what produces the 0:05 total in the play dialog.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    launch();
    File song = wav(storage, "menu song.wav", 2);
    queue(song);

    menu(R.id.menu_prev_share);
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    // Sharing goes through a chooser whose stream uri is served by the app's own
    // "<package>.provider" authority.
    assertEquals("content://" + app.getPackageName() + ".provider", stream.getScheme() + "://" + stream.getAuthority());

    menu(R.id.menu_prev_edit);
    assertEquals("Preview of menu song.wav", text(format(2).findViewById(R.id.diagTtl)));
    ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    settle();
    assertEquals("OGG (Vorbis)", text(card(0).boostText));

    menu(R.id.menu_prev_play);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    Dialog play = ShadowDialog.getLatestDialog();
    assertEquals("menu song.wav", text(play.findViewById(R.id.diagTtl)));
    assertEquals("0:05", text(play.findViewById(R.id.songTotalDurationLabel)));
    play.dismiss();

    // With WRITE_SETTINGS refused, "set as ringtone" shows a dialog and leaves RINGTONE unset.
    writeSettings(AppOpsManager.MODE_ERRORED);
    menu(R.id.menu_play_call);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    ShadowDialog.getLatestDialog().dismiss();
    assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
    writeSettings(AppOpsManager.MODE_ALLOWED);
    // Once allowed, ALARM_ALERT holds a media uri whose id is a 1-based index into media.rows: id
    // 1 reads rows.get(0), the row inserted for this song with IS_ALARM set.
    menu(R.id.menu_play_alarm);
    String alarm = Settings.System.getString(app.getContentResolver(), Settings.System.ALARM_ALERT);
    ContentValues row = media.rows.get((int) ContentUris.parseId(Uri.parse(alarm)) - 1);
    assertEquals(song.getPath(), row.getAsString(MediaStore.MediaColumns.DATA));
    assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
    assertEquals("SET AS ALARM SOUND", text(activity.findViewById(com.google.android.material.R.id.snackbar_text)));

    // Remove empties pendingSongs and the stored rows, and the empty background comes back.
    menu(R.id.menu_prev_rm);
    assertEquals(0, Song.pendingSongs.size());
    assertEquals(0, _INDEX_APPLICATION.database.getQueuedTracks().getCount());
    assertEquals(View.VISIBLE, fragment().emptyBackground.getVisibility());
  }

  @Test
  public void dragKeepsOrderAndSwipeRemoves() throws Exception {
    launch();
    queue(wav(storage, "a.wav", 1), wav(storage, "b.wav", 1), wav(storage, "c.wav", 1));
    // Each card holds a ViewPager, and page 1 is its second page.
    card(1).viewPager.setCurrentItem(1, false);
    dragPage(card(1).viewPager, 0.05f); // a short drag back settles on the first page
    assertEquals(0, card(1).viewPager.getCurrentItem());
    card(1).viewPager.setCurrentItem(1); // b shows its second page
    // 1.2 card heights: past the next card, short of the list's edge (where the list would scroll)
    touch(fragment().recyclerView, card(0).handleImage, 0, card(0).itemView.getHeight() * 1.2f, 0);
    // Dragging a's handle down past b swaps them in pendingSongs as well as on screen.
    assertEquals(Arrays.asList("b.wav", "a.wav", "c.wav"), queued());
    touch(fragment().recyclerView, card(1).nameText, 0, 0, 800); // the drag is over: a long press selects again
    assertEquals("1 selected", BoosterListFragment.actionMode.getTitle().toString());
    BoosterListFragment.actionMode.finish(); // the cards are bound again: b's page went with it
    settle();
    // After rebinding, b at position 0 still shows page 1 while a shows page 0, so the page state
    // follows the song and not the position.
    assertEquals(1, card(0).viewPager.getCurrentItem());
    assertEquals(0, card(1).viewPager.getCurrentItem());
    // The dragged order is still there after recreate.
    controller.recreate();
    settle();
    assertEquals(Arrays.asList("b.wav", "a.wav", "c.wav"), queued());
    assertEquals("a.wav", text(card(1).nameText));

    card(1).viewPager.setCurrentItem(1); // a shows its second page
    touch(fragment().recyclerView, card(2).nameText, 0, 0, 800);
    ActionMode mode = BoosterListFragment.actionMode;
    // Moving the top card sideways by 0.8 of the list width swipes b away, which leaves a and c.
    touch(fragment().recyclerView, card(0).nameText, fragment().recyclerView.getWidth() * 0.8f, 0, 0);
    assertEquals(Arrays.asList("a.wav", "c.wav"), queued());
    assertEquals(2, fragment().recyclerView.getAdapter().getItemCount());
    fragment().onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_checkall));
    assertEquals("2 selected", mode.getTitle().toString()); // c's selection moved up with it
    mode.finish();
    settle();
    // a, now at position 0, kept the second page it was given before the swipe.
    assertEquals(1, card(0).viewPager.getCurrentItem());
    controller.recreate();
    settle();
    assertEquals(Arrays.asList("a.wav", "c.wav"), queued());
  }

  @Test
  public void selectAndDelete() throws Exception {
    launch();
    queue(wav(storage, "a.wav", 1), wav(storage, "b.wav", 1), wav(storage, "c.wav", 1));
    // The 800 ms press starts the action mode with a selected; each 50 ms press after that toggles
    // one more card.
    touch(fragment().recyclerView, card(0).nameText, 0, 0, 800);
    ActionMode mode = BoosterListFragment.actionMode;
    assertEquals("1 selected", mode.getTitle().toString());
    touch(fragment().recyclerView, card(1).nameText, 0, 0, 50);
    assertEquals("2 selected", mode.getTitle().toString());
    touch(fragment().recyclerView, card(1).nameText, 0, 0, 50);
    assertEquals("1 selected", mode.getTitle().toString());
    fragment().onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_checkall));
    assertEquals("3 selected", mode.getTitle().toString());
    // Unselecting b leaves a and c selected, so delete removes them and only b stays.
    touch(fragment().recyclerView, card(1).nameText, 0, 0, 50);
    fragment().onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_delete));
    waitFor(() -> Song.pendingSongs.size() == 1);
    settle();
    assertEquals(Arrays.asList("b.wav"), queued());
    assertEquals(1, fragment().recyclerView.getAdapter().getItemCount());
    // Ending the action mode after the delete leaves the fragment's static actionMode null.
    assertNull(BoosterListFragment.actionMode);
    Cursor rows = _INDEX_APPLICATION.database.getQueuedTracks();
    assertEquals(1, rows.getCount());
    // pathOld holds the source file path of the remaining row.
    assertEquals("b.wav", new File(rows.getString(rows.getColumnIndex("pathOld"))).getName());

    touch(fragment().recyclerView, card(0).nameText, 0, 0, 800);
    mode = BoosterListFragment.actionMode;
    // With one card, the first check-all leaves it selected and the second clears it, so here
    // check-all alternates between all and none.
    fragment().onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_checkall));
    assertEquals("1 selected", mode.getTitle().toString());
    fragment().onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_checkall));
    assertEquals("0 selected", mode.getTitle().toString());
  }

  private static BoosterListFragment fragment() {
    return BoosterListFragment.instance;
  }

  /**
   * Returns null when the position has no laid-out view holder, which is why callers settle before
   * using it.
   */
  private static BoostCardAdapter.CardViewHolder card(int position) {
    return (BoostCardAdapter.CardViewHolder) fragment().recyclerView.findViewHolderForAdapterPosition(position);
  }

  /**
   * Index 0 is the folder tab, 1 the video tab and 2 the audio tab, as the tests use them.
   */
  private static Fragment tab(int i) {
    return ((FileTabsAdapter) FileSelectionActivityTabbed.pager.getAdapter()).getItem(i);
  }

  private static String text(View view) {
    return ((TextView) view).getText().toString();
  }

  /**
   * Builds and fully sets up a fresh picker activity from the given intent.
   */
  private static FileSelectionActivityTabbed picker(Intent intent) {
    return Robolectric.buildActivity(FileSelectionActivityTabbed.class, intent).setup().get();
  }

  /**
   * Consumes the next for-result start recorded for the main activity, so two calls in a row
   * return two different starts.
   */
  private Intent started() {
    return shadowOf(activity).getNextStartedActivityForResult().intent;
  }

  /**
   * Runs the main looper's tasks that fall due within the next second, including ones posted with
   * a delay.
   */
  private static void settle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  /**
   * Polls up to 1000 times, 20 ms apart (about 20 s), idling the main looper each round so posted
   * work can finish, then fails if the condition still does not hold.
   */
  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      idle();
    }
    assertTrue(done.getAsBoolean());
  }

  /** Queues the files as the picker's result, through the pick button. */
  private void queue(File... files) throws InterruptedException {
    // The count taken beforehand lets the wait work on a queue that is not empty: 2 queued plus 2
    // files waits for 4.
    int before = Song.pendingSongs.size();
    fragment().pickButton.performClick();
    settle();
    // The "upload" extra carries an ArrayList of File, the same shape that the picker's result
    // carries.
    shadowOf(activity).receiveResult(started(), Activity.RESULT_OK,
        new Intent().putExtra("upload", new ArrayList<>(Arrays.asList(files))));
    waitFor(() -> Song.pendingSongs.size() == before + files.length);
    settle();
  }

  /** Chooses the output format in the BoostDialog just opened. */
  private static Dialog format(int index) {
    // Idling first lets the dialog opened by the preceding click show before it is fetched.
    idle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((AppCompatSpinner) dialog.findViewById(R.id.spin_vol)).setSelection(index);
    idle();
    return dialog;
  }

  /**
   * Sets the WRITE_SETTINGS app op for this uid and package, which decides whether ringtone and
   * alarm settings may be written.
   */
  private void writeSettings(int mode) {
    shadowOf(activity.getSystemService(AppOpsManager.class))
        .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
  }

  private static List<String> queued() {
    List<String> names = new ArrayList<>();
    for (Song song : Song.pendingSongs) names.add(song.fileName);
    return names;
  }

  private static List<Integer> storedFormats() {
    List<Integer> formats = new ArrayList<>();
    Cursor rows = _INDEX_APPLICATION.database.getQueuedTracks();
    // The do-while reads the current row before moving on and relies on the cursor starting on row
    // 0, so at least one queued row has to exist.
    do formats.add(rows.getInt(rows.getColumnIndex("conf_ext"))); while (rows.moveToNext());
    return formats;
  }

  /** Picks an item in the popup that the first card's menu button shows. */
  private void menu(int itemId) {
    // The menu is always that of card 0.
    card(0).menuButton.performClick();
    pick(itemId);
  }
}
