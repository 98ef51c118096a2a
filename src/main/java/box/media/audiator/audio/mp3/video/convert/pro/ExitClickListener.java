/*
 * Dialog button handler that sends the whole task to the back instead of finishing the activity.
 * Which button was pressed is ignored.
 */
package box.media.audiator.audio.mp3.video.convert.pro;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final _INDEX_ACTIVITY activity;

    ExitClickListener(_INDEX_ACTIVITY activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.moveTaskToBack(true);
    }
}
