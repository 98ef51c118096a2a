package box.media.audiator.audio.mp3.video.convert.pro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SetPreferenceActivity extends AppCompatActivity {
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Android throws if an activity's onCreate skips the superclass call.
    super.onCreate(savedInstanceState);
    _INDEX_APPLICATION.g.a(this);
    // Show the preference fragment in place of the content view
    getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new n()).commit();
  }

}
