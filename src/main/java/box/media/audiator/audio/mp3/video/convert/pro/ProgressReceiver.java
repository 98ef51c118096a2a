/*
 * Broadcast receiver that logs every delivery. Only for the worker service's PROGRESS action does
 * it read the PROGRESS_01 string extra and show it in a snackbar prefixed with "P: ".
 */
package box.media.audiator.audio.mp3.video.convert.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import box.media.audiator.tools.NotificationHelper;

class ProgressReceiver extends BroadcastReceiver {
  final BoosterListFragment parent;

  ProgressReceiver(BoosterListFragment parent) {
    this.parent = parent;
  }
  @Override
  public void onReceive(Context context, Intent intent) {
    Log.e("BOOST SERVICE", ">> BroadcastReceiver final receive <<");
    if (intent.getAction().equals("box.media.services.workerService.PROGRESS")) {
      // A missing extra yields null, which the concatenation shows as "P: null".
      String p = intent.getStringExtra("box.media.services.workerService.PROGRESS_01");
      Log.e("BOOST SERVICE", ">> BroadcastReceiver ACTION_PROGRESS   <<");
      NotificationHelper.showSnackbar("P: " + p);
    }
  }
}
