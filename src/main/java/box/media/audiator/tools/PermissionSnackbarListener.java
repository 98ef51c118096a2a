/*
 * Dialog button handler that closes the dialog and shows a long Snackbar with the permission
 * message on the stored view, ignoring which button was pressed.
 */
package box.media.audiator.tools;

import android.content.DialogInterface;
import android.view.View;

import box.media.audiator.audio.mp3.video.convert.pro.R;

import com.google.android.material.snackbar.Snackbar;

final class PermissionSnackbarListener implements DialogInterface.OnClickListener {

    final View view;

    PermissionSnackbarListener(View view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Snackbar.make(view, R.string.permission_msg_needed, Snackbar.LENGTH_LONG).show();

    }
}
