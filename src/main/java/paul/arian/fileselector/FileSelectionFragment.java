/*
 * Audio-library tab of the tabbed file selector. onCreate caches the hosting
 * FileSelectionActivityTabbed, which onCreateView relies on when it loads songs through
 * MediaLibrary into the static items list and a FileListAdapter. Typing in the search field
 * filters the adapter through SearchTextWatcher. uploadSelected collects the checked rows, returns
 * their files to the caller in the activity's intent, and finishes the activity. The activity's
 * All button toggles allSelected and checks or clears rows directly on fileList.
 */
package paul.arian.fileselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.model.Song;

import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;
import box.media.audiator.tools.MediaLibrary;
import box.media.audiator.tools.NotificationHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Searching calls filter through the ListFilter interface.
 */
public class FileSelectionFragment extends androidx.fragment.app.Fragment implements SearchTextWatcher.ListFilter {
    public boolean multiSelect = false;
    public ListView fileList;
    public EditText searchField;
    /**
     * Static, so it is shared by all instances. loadFiles clears and refills it on each load.
     */
    public static ArrayList<Song> items = new ArrayList<>();
    /**
     * Set in onCreate, which runs before onCreateView, so loadFiles and updateChoiceMode can use
     * it.
     */
    FileSelectionActivityTabbed activity;
    FileSelectionFragment tabFragment;
    private ArrayList<File> selectedFiles;
    private ArrayList<String> fileNames  = new ArrayList<>();
    public FileListAdapter adapter;
    TextView folderPathView;

    int itemCount = 0;

    int itemIndex = 0;

    /**
     * Toggled by the activity's All button to remember whether every row is checked.
     */
    Boolean
            allSelected  = false,
            allSelectedFlag = false;

    /*
     * Builds the fragment's view
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_tab_two_media, parent, false);

        folderPathView = view.findViewById(R.id.folderpath);

        searchField = view.findViewById(R.id.mediaSearch);
        searchField.addTextChangedListener(new SearchTextWatcher(this));

        fileList = view.findViewById(R.id.directorySelectionList);

        // If loading fails, a message is shown and the whole selector activity closes.
        try {
            loadFiles();
        } catch (Exception e) {
            NotificationHelper.showSnackbar(_INDEX_APPLICATION.appContext.getString(R.string.not_file_inv));
            activity.finish();
        }
        // Runs after loading so the choice mode applies to the list that now has its adapter.
        updateChoiceMode();
        return view;
    }

    /*
     * Filters the list by the given text
     */
    public void filter(String charText) {
        // The adapter gets both the text and the ListView so it can filter and refresh the list.
        adapter.filter(charText, fileList);
    }

    private void loadFiles() {
        ArrayList<Song> files = MediaLibrary.listAudioSongs(activity);

        // fileNames is rebuilt alongside items, so the two lists keep the same order.
        fileNames = new ArrayList<>();
        items.clear();
        for (Song f : files) {
            items.add(f);
            fileNames.add(f.fileName);
        }

        // A new adapter is made on each load, replacing any earlier filter state.
        adapter = new FileListAdapter(activity, items);
        fileList.setAdapter(adapter);
    }

    /*
     * Set current activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = ((FileSelectionActivityTabbed) getActivity());
        tabFragment = FileSelectionFragment.this;
    }

    // Return all selected files
    public void uploadSelected() {
        Log.d("FileSelection", "Upload clicked, finishing activity");
        // Row i maps to items.get(i). The path sent back is the song's pathOld.
        selectedFiles = new ArrayList<>();
        for (int i = 0; i < fileList.getCount(); i++) {
            if (fileList.isItemChecked(i)) {
                selectedFiles.add(new File(items.get(i).pathOld));
            }
        }
        if (selectedFiles.isEmpty()) {
            activity.finish();
        }
        // The launching intent is reused as the result. The upload extra carries the files as a
        // serializable ArrayList.
        Intent result = activity.getIntent();
        result.putExtra("upload", selectedFiles);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    // Allow for multiple selections
    public void updateChoiceMode() {
        // This reads the fragment's own multiSelect, which starts false, not the activity's static
        // flag.
        if (multiSelect) {
            activity.allButton.setVisibility(View.VISIBLE);
            fileList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        } else {
            // INVISIBLE hides the All button but keeps its layout space.
            activity.allButton.setVisibility(View.INVISIBLE);
            fileList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
    }
}
