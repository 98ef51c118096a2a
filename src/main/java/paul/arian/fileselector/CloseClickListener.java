/*
 * Finishes the FolderSelectionActivity passed to its constructor whenever the view it is attached
 * to is clicked.
 */
package paul.arian.fileselector;

import android.view.View;

/** Closes the folder selection screen */
class CloseClickListener implements View.OnClickListener {
    final FolderSelectionActivity activity;

    CloseClickListener(FolderSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
