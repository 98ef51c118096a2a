/*
 * Main two-tab screen, "Boost" and "Output", built on a non-swipeable pager with a sliding tab
 * strip. It publishes itself, the pager and the toolbar in static fields, so classes such as the
 * message handler can call setPage or show dialogs without holding a reference. Back on the second
 * tab returns to the first tab; on the first tab it asks before exiting. The settings item opens
 * SettingsActivity with request code 4. When that returns, the activity reapplies the language and
 * restarts itself, so a new language takes effect.
 */
package box.media.audiator.audio.mp3.video.convert.pro;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.ringtone.adapter.ConvertTabsAdapter;
import box.media.audiator.design.NonSwipeableViewPager;
import box.media.audiator.design.SlidingTabLayout;
import box.media.audiator.tools.NotificationHelper;

public class _INDEX_ACTIVITY extends androidx.appcompat.app.AppCompatActivity {

  public static _INDEX_ACTIVITY instance;
  public static NonSwipeableViewPager viewPager;
  private ConvertTabsAdapter adapter;
  public static Toolbar toolbar;
  SlidingTabLayout tabs;
  /**
   * Passed to ConvertTabsAdapter: index 0 is "Boost" and index 1 is "Output", matching the
   * setPage(0) and setPage(1) calls in this class.
   */
  CharSequence Titles[] = { "Boost", "Output" };

  private androidx.viewpager.widget.ViewPager.OnPageChangeListener pageListener = new PageChangeListener(this);

  /**
   * Static so it can be called without an activity reference. It depends on onCreate having
   * already set instance and viewPager.
   */
  public static void refreshPager() {
    NotificationHelper.showRestartDialog(instance, viewPager);
  }

  /**
   * The language is applied before the new intent starts. CLEAR_TOP with NEW_TASK brings this
   * activity back at the top of its task, so the screen is built again in the new language.
   */
  private void relaunchActivity() {
    _INDEX_APPLICATION.prefs.applyLanguage(instance);
    Intent i = new Intent(instance, _INDEX_ACTIVITY.class);
    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    instance.startActivity(i);
  }

  public void setPage(int page) {
    // Switches with smooth scrolling; callers here pass only 0 or 1.
    viewPager.setCurrentItem(page, true);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 4 is the request code used when opening SettingsActivity. Any result code, including a
    // cancel, triggers the relaunch.
    if (requestCode == 4) {
      relaunchActivity();
    }
  }

  @Override
  public void onBackPressed() {
    if (viewPager.getCurrentItem() != 0) {
      setPage(0);
    } else {
      androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
      alertDialogBuilder.setTitle(getString(R.string.index_exit_title));
      alertDialogBuilder.setMessage(getString(R.string.index_exit_msg));
      alertDialogBuilder.setNegativeButton(getString(R.string.no), null);
      alertDialogBuilder.setPositiveButton(getString(R.string.yes), new ExitClickListener(this));
      alertDialogBuilder.create().show();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Assigned before super.onCreate, so fragments restored during that call can already reach
    // this activity through the static field.
    instance = this;
    super.onCreate(savedInstanceState);

    super.setContentView(R.layout.activity_index);
    _INDEX_APPLICATION.prefs.applyLanguage(this);

    toolbar = findViewById(R.id.my_awesome_toolbar);
    setSupportActionBar(toolbar);
    toolbar.setTitle(R.string.app_name_audiator);
    toolbar.setLogo(null);
    // set Adapter to a ViewPager
    adapter = new ConvertTabsAdapter(getSupportFragmentManager(), Titles);
    viewPager = findViewById(R.id.pager);
    viewPager.setAdapter(adapter);
    viewPager.addOnPageChangeListener(pageListener);
    viewPager.requestDisallowInterceptTouchEvent(false);
    // Assiging the Sliding Tab Layout View
    tabs = findViewById(R.id.tabs);
    tabs.setDistributeEvenly(true); // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width
    tabs.setCustomTabColorizer(new TabIndicatorColorizer(this));
    tabs.setViewPager(viewPager);

  }

  @Override
  protected void onDestroy() {
    Log.e("BOOSTOR " + _INDEX_ACTIVITY.class.getSimpleName(), ">> onDestroy <<");
    super.onDestroy();

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    int id = item.getItemId();

    // Request code 4 links to onActivityResult, which restarts this activity when settings closes.
    if (id == R.id.action_settings) {
      Intent intent = new Intent();
      intent.setClass(instance, SettingsActivity.class);
      startActivityForResult(intent, 4);
      return true;
    }
    else if (id == R.id.action_result) {

      setPage(1);

      return true;
    }

    return super.onOptionsItemSelected(item);
  }

}
