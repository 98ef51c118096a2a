/*
 * Runnable that opens the tabbed file-selection screen from the host activity with CLEAR_TOP,
 * started through the fragment so the result comes back to it under request code 2.
 */
package box.media.audiator.audio.mp3.video.convert.pro;

import android.content.Intent;

import paul.arian.fileselector.FileSelectionActivityTabbed;

class OpenFileSelector implements Runnable {
  final BoosterListFragment parent;

  OpenFileSelector(BoosterListFragment parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    Intent filePickerIntent = new Intent(BoosterListFragment.hostActivity, FileSelectionActivityTabbed.class);
    filePickerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    parent.startActivityForResult(filePickerIntent, 2);
  }
}
