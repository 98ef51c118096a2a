/*
 * Drives SettingsActivity, opened from the main toolbar, and checks each preference's effect.
 * These are folder choice through FolderSelectionActivity, the notification sound through the
 * system ringtone picker, market and web links, a feedback mail and list values saved in prefs.
 * Other tests cover the storage and write-settings permission paths, the back-button flow on the
 * main screen and the restart prompt when storage is gone. openSettings fills the three fields
 * that click, summary and the closing up-navigation check depend on, so it has to run before them.
 */
package box.media.audiator.audio.mp3.video.convert.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;
import app.model.Song;
import java.io.File;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import paul.arian.fileselector.FileSelectionActivityTabbed;
import paul.arian.fileselector.FolderSelectionActivity;

public class SettingsTest extends AppTestBase {

  /**
   * The main activity's request is kept so that the settings result can be returned to it at the
   * end.
   */
  private IntentForResult settingsRequest;
  private SettingsActivity settings;
  private SettingsFragment fragment;

  @Test
  public void settingsChooseFolderSoundValuesAndLinks() throws Exception {
    File storage = Environment.getExternalStorageDirectory();
    new File(storage, "Music/Albums").mkdirs();
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the device's sounds
    _INDEX_APPLICATION.prefs.setRingtone("file:///system/media/audio/notifications/Chime.ogg");
    openSettings();
    // The summary shows only the last path segment of the stored sound uri.
    assertEquals("Chime.ogg", summary("ringtone"));

    // Output folder: browse, up, new folder, choose.
    click("output");
    IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
    FolderSelectionActivity picker = Robolectric.buildActivity(FolderSelectionActivity.class, open.intent).setup().get();
    TextView path = picker.findViewById(R.id.folderpath);
    ListView folders = picker.findViewById(R.id.directorySelectionList);
    // The folder picker opens at the external storage root.
    assertEquals(storage.getPath(), path.getText().toString());
    click(folders, "Music");
    assertEquals("[Albums]", names(folders).toString());
    picker.findViewById(R.id.upDirectory).performClick();
    assertEquals(storage.getPath(), path.getText().toString());
    click(folders, "Music");
    picker.findViewById(R.id.newFolder).performClick();
    android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
    ((EditText) shadowOf(ask).getView()).setText("Boosted");
    ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals("[Albums, Boosted]", names(folders).toString());
    click(folders, "Boosted");
    picker.findViewById(R.id.ok).performClick();
    assertTrue(picker.isFinishing());
    shadowOf(settings).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    idle();
    // The output folder is saved with a trailing separator, and the temp folder is that path plus
    // "tmp" and a separator, for example .../Music/Boosted/ and .../Music/Boosted/tmp/, which is
    // also created.
    String chosen = new File(storage, "Music/Boosted") + File.separator;
    assertEquals(chosen, _INDEX_APPLICATION.prefs.getOutputDirectory());
    assertEquals(chosen + "tmp" + File.separator, _INDEX_APPLICATION.prefs.getTempOutputDirectory());
    assertTrue(new File(chosen, "tmp").isDirectory());
    assertEquals(chosen, summary("output"));

    // Notification sound.
    click("ringtone");
    IntentForResult sound = shadowOf(settings).getNextStartedActivityForResult();
    assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, sound.intent.getAction());
    Uri bell = Uri.parse("file:///system/media/audio/notifications/Bell.ogg");
    shadowOf(settings).receiveResult(sound.intent, Activity.RESULT_OK,
        new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, bell));
    idle();
    assertEquals(bell.toString(), _INDEX_APPLICATION.prefs.getRingtone());
    assertEquals("Bell.ogg", summary("ringtone"));

    // Market entries: nothing without a store, the listing with one.
    shadowOf(settings).clearNextStartedActivities();
    click("pref_rate");
    // Nothing handles market links yet, so the rate entry starts no activity.
    assertNull(shadowOf(settings).getNextStartedActivity());
    ComponentName store = new ComponentName("com.android.vending", "Store");
    IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
    market.addDataScheme("market");
    var pm = shadowOf(app.getPackageManager());
    pm.addActivityIfNotPresent(store);
    pm.addIntentFilterForActivity(store, market);
    String[] keys = {"pref_rate", "pref_top", "pref_top_util"};
    String[] ids = {app.getPackageName(), "com.example.mp3cutter.pro", "com.example.volumebooster.pro"};
    for (int i = 0; i < keys.length; i++) {
      click(keys[i]);
      assertEquals("market://details?id=" + ids[i], shadowOf(settings).getNextStartedActivity().getDataString());
    }
    click("pref_fb");
    assertEquals("https://www.facebook.com/examplepage", shadowOf(settings).getNextStartedActivity().getDataString());

    // Comment by e-mail.
    click("pref_com");
    AlertDialog dialog = latest();
    ((Spinner) dialog.findViewById(R.id.spin_sub)).setSelection(1);
    ((EditText) dialog.findViewById(R.id.diagMailContent)).setText("Works well");
    dialog.findViewById(R.id.ok).performClick();
    Intent send = shadowOf(settings).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("text/plain", send.getType());
    assertArrayEquals(new String[] {"feedback@app.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    assertEquals("Bug report", send.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("Works well", send.getStringExtra(Intent.EXTRA_TEXT));
    // cnc closes the dialog without sending.
    dialog.findViewById(R.id.cnc).performClick();
    idle();
    assertFalse(dialog.isShowing());

    // Conversion values.
    String[] values = {"br", "sr", "chn", "prev_dur"};
    // These are row indexes into each list: row 6 gives a bitrate of 320000, row 0 gives 8000 Hz
    // and 1 channel, and row 3 gives a preview duration of 30.
    int[] rows = {6, 0, 0, 3};
    for (int i = 0; i < values.length; i++) {
      click(values[i]);
      latest().getListView().performItemClick(null, rows[i], rows[i]);
      idle();
    }
    var prefs = _INDEX_APPLICATION.prefs;
    assertArrayEquals(new int[] {320000, 8000, 1, 30},
        new int[] {prefs.getBitrate(), prefs.getSampleRate(), prefs.getChannels(), prefs.getPreviewDuration()});

    // Up closes settings; the main screen relaunches.
    shadowOf(settings).clickMenuItem(android.R.id.home);
    assertTrue(settings.isFinishing());
    // When the settings result arrives, the main activity starts a new _INDEX_ACTIVITY.
    shadowOf(activity).receiveResult(settingsRequest.intent, Activity.RESULT_CANCELED, null);
    assertEquals(_INDEX_ACTIVITY.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void outputFolderPermissionCloseAndUnwritable() {
    shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    openSettings();
    // The old folder is kept so the test can show that a refused choice leaves it unchanged.
    String before = _INDEX_APPLICATION.prefs.getOutputDirectory();
    // Storage denied: the snackbar's "settings" opens the app's details screen; granted: the picker opens.
    click("output");
    answer(settings, PackageManager.PERMISSION_DENIED);
    assertEquals(settings.getString(R.string.permission_msg_needed), snackbar(settings));
    assertDetailsScreen(settings);
    click("output");
    answer(settings, PackageManager.PERMISSION_GRANTED);
    IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
    // Close returns nothing.
    FolderSelectionActivity picker = Robolectric.buildActivity(FolderSelectionActivity.class, open.intent).setup().get();
    picker.findViewById(R.id.cancel).performClick();
    assertTrue(picker.isFinishing());
    assertNull(shadowOf(picker).getResultIntent());
    // A folder that can't be written is refused.
    Intent gone = new Intent().putExtra("upload", new File(Environment.getExternalStorageDirectory(), "gone"));
    shadowOf(settings).receiveResult(open.intent, Activity.RESULT_OK, gone);
    idle();
    assertEquals(settings.getString(R.string.permission_denied_folder), snackbar(settings));
    assertEquals(before, _INDEX_APPLICATION.prefs.getOutputDirectory());
  }

  @Test
  public void backLeavesOutputThenAsksBeforeExit() {
    launch();
    // action_result moves the pager to page 1, the Output tab.
    _INDEX_ACTIVITY.toolbar.getMenu().performIdentifierAction(R.id.action_result, 0);
    idle();
    assertEquals(1, _INDEX_ACTIVITY.viewPager.getCurrentItem());
    // On page 1, back returns to page 0 instead of leaving.
    activity.onBackPressed();
    idle();
    assertEquals(0, _INDEX_ACTIVITY.viewPager.getCurrentItem());
    activity.onBackPressed();
    // On page 0, back asks first: negative keeps the task in front, positive moves it to the back.
    AlertDialog exit = latest();
    exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    idle();
    assertFalse(exit.isShowing());
    assertFalse(shadowOf(activity).isTaskMovedToBack());
    activity.onBackPressed();
    latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertTrue(shadowOf(activity).isTaskMovedToBack());
  }

  @Test
  public void permissionsAskAgainOrPointToSettings() throws Exception {
    String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    // The stored song gives the later card-menu step a card to work on.
    new Song(wav(new File(_INDEX_APPLICATION.rootPath), "a.wav", 1).getAbsolutePath(), 0).insert();
    shadowOf(app).denyPermissions(storage);
    launch();
    // Storage denied with the rationale: asked again.
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
    BoosterListFragment.instance.pickButton.performClick();
    answer(activity, PackageManager.PERMISSION_DENIED);
    // With the rationale on, a denial leads to a new request, which carries request code 1.
    assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    // This answers that second request.
    answer(activity, PackageManager.PERMISSION_DENIED);
    // Denied for good: the snackbar's "settings" opens the app's details screen.
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
    BoosterListFragment.instance.pickButton.performClick();
    answer(activity, PackageManager.PERMISSION_DENIED);
    assertEquals(activity.getString(R.string.permission_msg_needed), snackbar(activity));
    assertDetailsScreen(activity);

    // Write-settings missing: the permission dialog.
    ((ShadowAppOpsManager) Shadow.extract(app.getSystemService(AppOpsManager.class)))
        .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
    setAsNotification();
    // Positive opens the system write-settings screen for this package; in the second round,
    // negative only shows permission_msg_needed.
    latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertScreen(activity, Settings.ACTION_MANAGE_WRITE_SETTINGS);
    setAsNotification();
    latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    idle();
    assertEquals(activity.getString(R.string.permission_msg_needed), snackbar(activity));
  }

  @Test
  public void missingStorageAsksForRestart() {
    launch();
    // The whole external storage root is removed, so the picker finds no storage.
    _INDEX_APPLICATION.deleteRecursive(Environment.getExternalStorageDirectory());
    BoosterListFragment.instance.boosterButton.performClick();
    Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
    FileSelectionActivityTabbed files = Robolectric.buildActivity(FileSelectionActivityTabbed.class, open)
        .create().start().postCreate(null).resume().get();
    idle();
    // The picker finishes on its own, and the main screen shows not_file_inv upper-cased along
    // with a restart dialog.
    assertTrue(files.isFinishing());
    assertEquals(activity.getString(R.string.not_file_inv).toUpperCase(), snackbar(activity));
    AlertDialog restart = latest();
    assertTrue(restart.isShowing());
    // Declining the restart leaves a snackbar whose action reads Restart.
    restart.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    idle();
    assertEquals(activity.getString(R.string.permission_restart_msg_needed), snackbar(activity));
    assertEquals("Restart", ((TextView) activity.findViewById(R.id.snackbar_action)).getText().toString());
  }

  /**
   * Launches the main screen, taps Settings, builds SettingsActivity from the recorded intent and
   * keeps the fragment found in fragment_container.
   */
  private void openSettings() {
    launch();
    _INDEX_ACTIVITY.toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
    settingsRequest = shadowOf(activity).getNextStartedActivityForResult();
    settings = Robolectric.buildActivity(SettingsActivity.class, settingsRequest.intent).setup().get();
    idle();
    fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
  }

  /** Clicks the row of the preference with this key, as the user taps it. */
  private void click(String key) {
    // The adapter maps the key to a row through PreferencePositionCallback, and the list is
    // scrolled first because only laid-out rows have a view holder.
    RecyclerView list = fragment.getListView();
    int at = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
    list.scrollToPosition(at);
    idle();
    list.findViewHolderForAdapterPosition(at).itemView.performClick();
    idle();
  }

  /**
   * String.valueOf turns a missing summary into "null" instead of throwing.
   */
  private String summary(String key) {
    return String.valueOf(fragment.findPreference(key).getSummary());
  }

  /** Answers the storage permission request just made, as the system's screen does. */
  private static void answer(Activity a, int result) {
    idle();
    Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result})
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE});
    shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    idle();
  }

  /**
   * Taps the snackbar's action, then expects the app's details screen.
   */
  private void assertDetailsScreen(Activity a) {
    a.findViewById(R.id.snackbar_action).performClick();
    assertScreen(a, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
  }

  /** The system screen for this app that a just opened. */
  private void assertScreen(Activity a, String action) {
    // Consumes the next started activity and expects its data to be "package:" followed by this
    // app's package name.
    Intent screen = shadowOf(a).getNextStartedActivity();
    assertEquals(action, screen.getAction());
    assertEquals("package:" + app.getPackageName(), screen.getDataString());
  }

  private static String snackbar(Activity a) {
    // Returns null when no snackbar text view is in the window.
    TextView text = a.getWindow().getDecorView().findViewById(R.id.snackbar_text);
    return text == null ? null : text.getText().toString();
  }

  /** The queued card's menu, then "set as notification". */
  private void setAsNotification() {
    // Uses the first card's menu button.
    RecyclerView cards = BoosterListFragment.instance.recyclerView;
    cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.frg_ply_menu).performClick();
    pick(R.id.menu_play_notif);
  }

  /**
   * Casts to the androidx AlertDialog, so it is only used right after a dialog of that kind opens.
   */
  private static AlertDialog latest() {
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }
}
