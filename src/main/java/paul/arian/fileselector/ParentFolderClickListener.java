package paul.arian.fileselector;

import android.view.View;

/**
 * A simple listener for jumping up to the parent directory.
 */
class ParentFolderClickListener implements View.OnClickListener {
    /**
     * Clicks act on this activity's current directory.
     */
    final FolderSelectionActivity activity;

    ParentFolderClickListener(FolderSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.goToParent();
    }
}
