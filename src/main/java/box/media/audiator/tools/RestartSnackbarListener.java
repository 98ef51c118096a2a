/*
 * Dialog button handler that dismisses the dialog and shows a long Snackbar asking for a restart.
 * Its Restart action receives this listener so RestartClickListener can reach the stored context.
 */
package box.media.audiator.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import box.media.audiator.audio.mp3.video.convert.pro.R;

import com.google.android.material.snackbar.Snackbar;

final class RestartSnackbarListener implements DialogInterface.OnClickListener {

    final View anchor;
    final Context context;

    RestartSnackbarListener(View anchor, Context context) {
        this.anchor = anchor;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The dismiss comes first, so the Snackbar appears on the anchor view after the dialog has
        // closed.
        Snackbar.make(anchor, R.string.permission_restart_msg_needed, Snackbar.LENGTH_LONG).setAction("Restart", new RestartClickListener(this)).show();
    }
}
