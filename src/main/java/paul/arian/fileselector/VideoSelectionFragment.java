/*
 * Lists the device's videos as checkable rows and hands the chosen files back to the hosting
 * activity. onCreate must run first, since it captures the FileSelectionActivityTabbed that
 * onCreateView, loadFiles and updateChoiceMode all use. loadFiles refills the shared static
 * fileEntries from MediaLibrary and binds a MediaFileAdapter to it. Text typed in the search field
 * reaches filter through SearchTextWatcher. uploadSelection maps checked row positions back to
 * fileEntries and returns their pathOld files with RESULT_OK.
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

public class VideoSelectionFragment extends androidx.fragment.app.Fragment implements SearchTextWatcher.ListFilter {

    /**
     * Static, so every instance of this fragment shares one list, and each loadFiles call replaces
     * its contents for all of them.
     */
    public static ArrayList<Song> fileEntries = new ArrayList<>();
    public ListView fileList;
    public MediaFileAdapter adapter;
    public boolean multiSelect;
    public EditText searchField;

    /**
     * Filled in step with fileEntries, one fileName per song.
     */
    private ArrayList<String> fileNames = new ArrayList<>();
    private ArrayList<File> selectedFiles;

    FileSelectionActivityTabbed activity;
    TextView folderPathView;

    VideoSelectionFragment currentFragment;

    int scrollPosition = 0;
    int topOffset = 0;

    Boolean allSelected = false;
    Boolean cancelled = false;

    public VideoSelectionFragment() {
        multiSelect = false;
    }

    private void loadFiles() {
        ArrayList<Song> songs=MediaLibrary.listVideoSongs(activity);
        fileNames=new ArrayList<>();
        // Cleared before refilling, so a second load does not append duplicates after the earlier
        // entries.
        fileEntries.clear();
        for(Song song:songs){
            fileEntries.add(song);
            fileNames.add(song.fileName);
        }
        // Built on fileEntries itself, so even a filtered list keeps the row positions and the
        // entry indices aligned.
        adapter = new MediaFileAdapter(activity, fileEntries);
        fileList.setAdapter(adapter);
    }

    /**
     * create layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.file_tab_three_video, container, false);
        folderPathView = rootView.findViewById(R.id.folderpath);
        searchField = rootView.findViewById(R.id.mediaSearch);
        searchField.addTextChangedListener(new SearchTextWatcher(this));
        fileList = rootView.findViewById(R.id.directorySelectionList);
        // If loading throws, a snackbar is shown and the activity is finished, but the view is
        // still returned.
        try {
            loadFiles();
        } catch (Exception e) {
            NotificationHelper.showSnackbar(_INDEX_APPLICATION.appContext.getString(R.string.not_file_inv));
            activity.finish();
        }
        updateChoiceMode();
        return rootView;
    }

    /**
     * custom method to allow activity to execute certain actions on the views in the fragment
     */
    public void filter(String s) {
        adapter.filter(s, fileList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires getActivity() to return a FileSelectionActivityTabbed. Any other type throws a
        // ClassCastException.
        activity=(FileSelectionActivityTabbed) getActivity();
        currentFragment=this;
    }

    public void uploadSelection(){
        Log.d("FileSelection", "Upload clicked, finishing activity");
        //find out selected files and return them
        selectedFiles=new ArrayList<File>();
        // Position i is read as index i in fileEntries. For example, if rows 0 and 2 are checked,
        // the result holds the pathOld files of entries 0 and 2.
        for(int i=0; i<fileList.getCount();i++){
            if(fileList.isItemChecked(i)){
                selectedFiles.add(new File(fileEntries.get(i).pathOld));
            }
        }
        if(selectedFiles.isEmpty()){
            activity.finish();
        }
        //return the intent to the calling activity
        Intent returnIntent=activity.getIntent();
        returnIntent.putExtra("upload", selectedFiles);
        activity.setResult(Activity.RESULT_OK, returnIntent);
        activity.finish();
    }

    public void updateChoiceMode()
    {
        // The constructor sets multiSelect to false, so the default is single choice with the all
        // button hidden. Set multiSelect to true and call this again to allow several rows and
        // show the button.
        if(multiSelect){
            activity.allButton.setVisibility(View.VISIBLE);
            fileList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }else{
            activity.allButton.setVisibility(View.INVISIBLE);
            fileList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
    }
}
