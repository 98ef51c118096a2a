/*
 * Dialog button handler that marks the background-processing notice as acknowledged in settings,
 * then moves the host activity's task to the background.
 */
package box.media.audiator.audio.mp3.video.convert.pro;

import android.content.DialogInterface;

class BackgroundNoticeListener implements DialogInterface.OnClickListener {
  final BoosterListFragment parent;

  BackgroundNoticeListener(BoosterListFragment parent) {
    this.parent = parent;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    _INDEX_APPLICATION.prefs.setGotItBgProc(true);
    BoosterListFragment.hostActivity.moveTaskToBack(true);
  }
}
