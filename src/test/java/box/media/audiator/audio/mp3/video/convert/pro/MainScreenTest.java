/*
 * Checks what the main screen shows on a first start and after a restart. The first part covers
 * the toolbar title, the Boost and Output tab labels and the Boost tab's empty background. The
 * test then stores one song row, recreates the activity and expects that row to come back as the
 * only card in the queue list.
 */
package box.media.audiator.audio.mp3.video.convert.pro;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import app.model.Song;
import java.io.File;
import org.junit.Test;

public class MainScreenTest extends AppTestBase {

  @Test
  public void startShowsTabsAndTheQueueStoredBefore() throws Exception {
    launch();
    assertEquals(activity.getString(R.string.app_name_audiator), _INDEX_ACTIVITY.toolbar.getTitle().toString());
    ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
    assertEquals("Boost", ((TextView) strip.getChildAt(0)).getText().toString());
    assertEquals("Output", ((TextView) strip.getChildAt(1)).getText().toString());
    assertEquals(View.VISIBLE, BoosterListFragment.instance.emptyBackground.getVisibility());

    // The song row is written straight to storage, so the card seen after recreate has to come
    // from that stored row, not from a picker result.
    File song = wav(new File(_INDEX_APPLICATION.rootPath), "stored song.wav", 1);
    new Song(song.getAbsolutePath(), 0).insert();
    controller.recreate();
    idle();
    RecyclerView list = BoosterListFragment.instance.recyclerView;
    assertEquals(View.GONE, BoosterListFragment.instance.emptyBackground.getVisibility());
    assertEquals(1, list.getAdapter().getItemCount());
    TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.frg_tv_name);
    assertEquals("stored song.wav", name.getText().toString());
  }
}
