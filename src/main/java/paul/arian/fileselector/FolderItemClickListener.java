package paul.arian.fileselector;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/** Opens the clicked folder of the folder list */
class FolderItemClickListener implements AdapterView.OnItemClickListener {
    final FolderSelectionActivity activity;

    FolderItemClickListener(FolderSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Save off the position of the currently visible items.
        activity.scrollPosition = activity.listView.getFirstVisiblePosition();
        View firstItem = activity.listView.getChildAt(0);
        // With no visible child the list is empty, so the offset is 0.
        activity.topOffset = (firstItem == null) ? 0 : firstItem.getTop();
        // Kept so a failed reload can return to the previous directory.
        File backup = activity.currentDir;
        try {
            // Positions past the end of the folder list are ignored.
            if (position < activity.folders.size()) {
                // We clicked a folder, change directories.
                activity.currentDir = activity.folders.get(position);
                activity.reloadFolders();
            }
        } catch(Throwable tr) {
            // File load failed - go back to what we had before.
            activity.currentDir = backup;
            activity.reloadFolders();
        }
    }
}
