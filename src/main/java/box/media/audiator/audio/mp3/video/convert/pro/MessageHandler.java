/*
 * Main-thread handler that turns message codes into UI updates for the conversion list fragment.
 * Code 0 pushes the native progress value into the first pending song, the fragment and a
 * notification. Code 1 removes the first list row. Code 2 refreshes the running state and the
 * empty view. Code 3 switches the main activity to its second page. Other codes are ignored.
 */
package box.media.audiator.audio.mp3.video.convert.pro;

import android.os.Handler;
import android.os.Message;

import app.model.Song;
import box.media.services.WorkerService;
import box.media.audiator.tools.NotificationHelper;

import tn.com.alphalab.audia.core._INDEX_JNI;

class MessageHandler extends Handler {
  final BoosterListFragment parent;

  MessageHandler(BoosterListFragment parent) {
    this.parent = parent;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
    case 0:
      try {
        // Only the head of pendingSongs receives progress. With an empty list, the row update is
        // skipped, but the fragment and the notification below still update.
        if (Song.pendingSongs.size() > 0) {
          Song.pendingSongs.get(0).settings.progress = _INDEX_JNI._PROGRESS;
          parent.adapter.notifyItemChanged(0);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      parent.updateProgress(_INDEX_JNI._PROGRESS);

      // The text reads as "<progress label> 40% - 2/5 <tasks label>" for progress 40 with
      // WorkerService at item 2 of 5.
      NotificationHelper.showNotification(_INDEX_ACTIVITY.instance, _INDEX_APPLICATION.appContext.getString(R.string.not_op_progress) + " "
          + String.valueOf(_INDEX_JNI._PROGRESS) + "% - " + String.valueOf(WorkerService.currentIndex) + "/" + String.valueOf(WorkerService.totalCount) + " "
          + _INDEX_APPLICATION.appContext.getString(R.string.not_op_tasks));
      break;
    case 1:
      try {
        // Notifies the removal of row 0 before dropping it with forget. Any exception is only
        // printed.
        parent.adapter.notifyItemRemoved(0);
        parent.adapter.forget(0);
      } catch (Exception e) {
        try {
          e.printStackTrace();
        } catch (Exception ax) {
          ax.printStackTrace();
        }
      }
      break;
    case 2:
      // UPDATE RUNNING STATE
      parent.updateRunningState();
      parent.updateEmptyView();
      break;
    case 3:
      _INDEX_ACTIVITY.instance.setPage(1);
      break;
    default:
      break;
    }
  }
}
