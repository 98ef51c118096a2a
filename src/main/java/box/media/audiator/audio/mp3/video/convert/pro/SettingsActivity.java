/*
 * Settings screen. It sets up a toolbar with an Up arrow and the settings title, then adds a new
 * SettingsFragment into fragment_container. Pressing Up just finishes the activity. The index
 * activity starts this screen with request code 4 and relaunches itself when it returns, so
 * leaving here reloads the main screen.
 */
package box.media.audiator.audio.mp3.video.convert.pro;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Activity which displays a set of settings.
 */
public class SettingsActivity extends AppCompatActivity {
  /**
   * Action of the launching intent, captured in onCreate; null when the intent has none.
   */
  String action;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    // getSupportActionBar is non-null here only because setSupportActionBar ran on the line above.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    action = getIntent().getAction();
    getSupportActionBar().setTitle(R.string.action_settings);
    // Display the fragment as the main content.
    SettingsFragment settingsFragment = new SettingsFragment();
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    transaction.add(R.id.fragment_container, settingsFragment);
    transaction.commit();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case android.R.id.home:
      finish();
      return true;
    default:
      return super.onOptionsItemSelected(item);
    }
  }

}
