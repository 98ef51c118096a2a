package box.media.audiator.audio.mp3.video.convert.pro;

import android.content.Intent;

import paul.arian.fileselector.FileSelectionActivityTabbed;

/**
 * Same request code 2 as OpenFileSelector, so results arrive at the same place in the parent
 * fragment.
 */
class OpenFileSelectorLater implements Runnable {
  final BoosterListFragment parent;

  OpenFileSelectorLater(BoosterListFragment parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    Intent filePickerIntent = new Intent(BoosterListFragment.hostActivity, FileSelectionActivityTabbed.class);
    filePickerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    parent.startActivityForResult(filePickerIntent, 2);
  }
}
