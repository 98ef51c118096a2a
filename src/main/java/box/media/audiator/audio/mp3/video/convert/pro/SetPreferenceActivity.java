package box.media.audiator.audio.mp3.video.convert.pro;

import android.os.Bundle;

public class SetPreferenceActivity extends android.support.v7.a.u {
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Android throws if an activity's onCreate skips the superclass call.
    super.onCreate(savedInstanceState);
    _INDEX_APPLICATION.g.a(this);
    // Show the preference fragment in place of the content view
    f().a().b(android.R.id.content, new n()).b();
  }

}
