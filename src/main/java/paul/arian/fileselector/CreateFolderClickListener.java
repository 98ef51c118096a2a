/*
 * Positive-button handler of the new-folder dialog. It reads the typed name, creates that folder
 * inside the activity's current directory, and reloads the folder list so the new folder shows up.
 */
package paul.arian.fileselector;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;

class CreateFolderClickListener implements DialogInterface.OnClickListener {
    final NewFolderClickListener owner;
    final EditText nameInput;

    CreateFolderClickListener(NewFolderClickListener owner, EditText nameInput) {
        this.owner = owner;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Read the folder name from the input
        String input = nameInput.getText().toString();
        // An empty name creates nothing and leaves the list as it is.
        if ((input != null) && (input.length() > 0)) {
            // create the directory and reload the current dir
            new File(owner.activity.currentDir.getPath() + "/" + input + "/").mkdirs();
            owner.activity.reloadFolders();
        }
    }
}
