package paul.arian.fileselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import box.media.audiator.audio.mp3.video.convert.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lets the user pick a folder, starting at the storage root: a tap opens a folder, up goes to
 * the parent, new folder creates one here. OK returns the shown folder as a File in the "upload"
 * extra; close returns nothing.
 */
public class FolderSelectionActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {

    File currentDir = Environment.getExternalStorageDirectory();
    /**
     * The folders of currentDir, in the order of the list rows.
     */
    ArrayList<File> folders = new ArrayList<>();
    ListView listView;
    TextView folderPathView;

    /**
     * Scroll position saved when a folder is opened, restored when going back up.
     */
    int scrollPosition = 0;
    int topOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_activity_folder_selection);

        folderPathView = findViewById(R.id.folderpath);
        listView = findViewById(R.id.directorySelectionList);
        listView.setOnItemClickListener(new FolderItemClickListener(this));

        findViewById(R.id.upDirectory).setOnClickListener(new ParentFolderClickListener(this));
        findViewById(R.id.newFolder).setOnClickListener(new NewFolderClickListener(this));
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(new CloseClickListener(this));

        reloadFolders();
    }

    /**
     * Lists the folders of currentDir again. Throws when currentDir cannot be read.
     */
    void reloadFolders() {
        File[] list = currentDir.listFiles();
        ArrayList<File> found = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (File f : list) {
            if (f.isDirectory() && !f.isHidden()) found.add(f);
        }
        Collections.sort(found);
        for (File f : found) names.add(f.getName());
        folders = found;

        folderPathView.setText(currentDir.getPath());
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    /**
     * Goes up one folder and back to the saved scroll position. Stays where it is at the top or
     * when the parent cannot be read.
     */
    void goToParent() {
        File backup = currentDir;
        try {
            currentDir = currentDir.getParentFile();
            reloadFolders();
            listView.setSelectionFromTop(scrollPosition, topOffset);
        } catch (Throwable tr) {
            currentDir = backup;
            reloadFolders();
        }
    }

    /**
     * OK: returns the folder shown.
     */
    @Override
    public void onClick(View view) {
        Intent result = new Intent();
        result.putExtra("upload", currentDir);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
