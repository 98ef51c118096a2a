package paul.arian.fileselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import box.media.audiator.audio.mp3.video.convert.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Tab 0: browses the folders of FileSelectionActivityTabbed.currentDir. The list shows the
 * folders first, then the files; a click on a folder opens it, files are checked.
 */
public class SdCardFragment extends androidx.fragment.app.Fragment implements AdapterView.OnItemClickListener {
    /**
     * Read when the view is built to set the list's choice mode.
     */
    public boolean multiSelect = false;
    public ListView fileList;
    /**
     * The folders of currentDir. They fill the first rows of the list, so the all button and
     * uploadSelection start after them.
     */
    public ArrayList<File> folders = new ArrayList<>();
    /**
     * Every row of the list in order: the folders, then the files.
     */
    private ArrayList<File> entries = new ArrayList<>();
    public boolean allSelectedFlag = false;

    FileSelectionActivityTabbed activity;
    TextView folderPathView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (FileSelectionActivityTabbed) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_tab_one_sdcard, container, false);
        folderPathView = view.findViewById(R.id.folderpath);
        fileList = view.findViewById(R.id.directorySelectionList);
        fileList.setChoiceMode(multiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        fileList.setOnItemClickListener(this);
        loadFiles();
        return view;
    }

    /**
     * Lists currentDir again; nothing is checked afterwards. Hidden entries are left out.
     */
    public void loadFiles() {
        File[] list = FileSelectionActivityTabbed.currentDir.listFiles();
        ArrayList<File> files = new ArrayList<>();
        folders.clear();
        for (File f : list) {
            if (f.isHidden()) continue;
            if (f.isDirectory()) folders.add(f);
            else files.add(f);
        }
        Collections.sort(folders);
        Collections.sort(files);
        entries.clear();
        entries.addAll(folders);
        entries.addAll(files);

        ArrayList<String> names = new ArrayList<>();
        for (File f : entries) {
            names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
        folderPathView.setText(FileSelectionActivityTabbed.currentDir.getPath());
        fileList.setAdapter(new ArrayAdapter<>(activity, multiSelect
                ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, names));
        allSelectedFlag = false;
        activity.allButton.setText(activity.getString(R.string.all));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // File rows are only checked.
        if (position >= folders.size()) return;
        // Saved so that back can return to this scroll position.
        activity.savedFirst = fileList.getFirstVisiblePosition();
        View first = fileList.getChildAt(0);
        activity.savedOffset = (first == null) ? 0 : first.getTop();
        File backup = FileSelectionActivityTabbed.currentDir;
        try {
            FileSelectionActivityTabbed.currentDir = folders.get(position);
            loadFiles();
        } catch (Throwable tr) {
            // An unreadable folder stays closed.
            FileSelectionActivityTabbed.currentDir = backup;
            loadFiles();
        }
    }

    // Return the checked files
    public void uploadSelection() {
        ArrayList<File> upload = new ArrayList<>();
        for (int i = folders.size(); i < fileList.getCount(); i++) {
            if (fileList.isItemChecked(i)) {
                upload.add(entries.get(i));
            }
        }
        if (upload.isEmpty()) {
            activity.finish();
            return;
        }
        Intent result = activity.getIntent();
        result.putExtra("upload", upload);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
