/*
 * Negative-button handler for the new-folder dialog. It keeps the NewFolderClickListener that
 * built it but performs no work when clicked.
 */
package paul.arian.fileselector;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final NewFolderClickListener owner;

    CancelDialogListener(NewFolderClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do; the dialog dismisses itself.
    }
}
