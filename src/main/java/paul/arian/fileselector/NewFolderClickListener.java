/*
 * Click handler that opens a dialog asking for a new folder name. The dialog's text field goes to
 * CreateFolderClickListener, which creates the folder when the positive button is pressed. The
 * negative button uses CancelDialogListener.
 */
package paul.arian.fileselector;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import box.media.audiator.audio.mp3.video.convert.pro.R;

/** New Folder Creation Listener */
class NewFolderClickListener implements View.OnClickListener {
    final FolderSelectionActivity activity;

    NewFolderClickListener(FolderSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // Ask for the name of the new folder.
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(activity.getString(R.string.New));
        builder.setMessage(activity.getString(R.string.CNew));

        // Text field for the name of the folder
        final EditText nameInput = new EditText(view.getContext());
        builder.setView(nameInput);

        // Each handler gets this listener, through which it reaches the activity's current
        // directory and reload.
        builder.setPositiveButton(
                activity.getString(R.string.create),
                new CreateFolderClickListener(this, nameInput)
        );
        builder.setNegativeButton(
                activity.getString(R.string.cancel),
                new CancelDialogListener(this)
        );
        builder.show();
    }

}
