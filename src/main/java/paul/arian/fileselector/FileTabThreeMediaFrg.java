/*
 * Fragment of the tabbed file selector that lists the MediaStore's videos, filters them by the
 * search text and returns the checked ones as files to the host activity. onCreate takes the host
 * activity and the multi-select flag from the arguments; onCreateView inflates the layout, loads
 * the videos into a CustomListMediaStoreVideo adapter, then sets the choice mode in uiUpdate. ok()
 * collects the checked rows as File objects, puts them under the "upload" extra of the activity's
 * own intent, sets the result and finishes the activity.
 */
package paul.arian.fileselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;
import box.media.audiator.beans.Musica;
import box.media.audiator.tools.UtilitiesMedia;
import box.media.audiator.tools.class_trait;

import java.io.File;
import java.util.ArrayList;

public class FileTabThreeMediaFrg extends Fragment{


    private static final String TAG = "FileSelection";
    private static final String FILES_TO_UPLOAD = "upload";


    /**
     * Static, so it holds the videos from the latest loadLists of any instance and outlives the
     * fragment; each load clears it and refills it.
     */
    public static ArrayList<Musica> _FILE_MUSICA_LIST_VIDEO = new ArrayList<>();


    /**
     * Set in onCreate, so it is null before then; onCreateView, loadLists, ok and uiUpdate all
     * depend on it.
     */
    FileSelectionActivityTabbed _INDEX;
    FileTabThreeMediaFrg _THIS;

    public EditText mediaSearch;

    private ArrayList<File> resultFileList;


    private ArrayList<String> musicaNames = new ArrayList<>();

    public ListView listmusica;


    public CustomListMediaStoreVideo musicAdapter;







    int index = 0, top = 0;
    Button New;
    Button storage;
    TextView path;
    String primary_sd, secondary_sd;



    Boolean Switch = false;
    Boolean switcher = false;

    /**
     * Read by uiUpdate to choose multiple or single selection; onCreate restores it from the
     * arguments.
     */
    private boolean multiMode = false;


    /**
     * The system calls this constructor when it recreates the fragment; multiMode then comes only
     * from the restored arguments.
     */
    public FileTabThreeMediaFrg()
    {

    }

    /**
     * The value is also kept in the arguments, which a system recreation hands back to onCreate.
     */
    public FileTabThreeMediaFrg(boolean b)
    {
        this.multiMode = b;
        Bundle args = new Bundle();
        args.putBoolean("multiMode", b);
        setArguments(args);
    }





	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host is any other activity type.
        _INDEX = (FileSelectionActivityTabbed) getActivity();
        _THIS = this;
        if (getArguments() != null) multiMode = getArguments().getBoolean("multiMode");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_tab_three_video, container, false);

        path = (TextView)view.findViewById(R.id.folderpath);
        mediaSearch =  (EditText)  view.findViewById(R.id.mediaSearch);
        // Each edit, including clearing the field, passes the whole text to the adapter's filtre.
        mediaSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                setSearchResult(mediaSearch.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        // Reference to the ListView
        listmusica =  (ListView)  view.findViewById(R.id.directorySelectionList);




        // load list
        try {
            // If loading throws, a snackbar shows the error string and the host activity finishes,
            // but uiUpdate below still runs.
            loadLists();
        }
        catch (Exception e)
        {
            class_trait.generateSnack(_INDEX_APPLICATION._CONTEXT.getString(R.string.not_file_inv));
            _INDEX.finish();

        }




        uiUpdate();
        // Return layout to show
        return view;
	}


    public void setSearchResult(String q)
    {
        // Requires loadLists to have created musicAdapter.
        musicAdapter.filtre(q);
    }


    //Load from the media store
    private void loadLists() {

        ArrayList<Musica> videos = UtilitiesMedia.listOfVideos(_INDEX);
        musicaNames = new ArrayList<>();

        // Cleared before the refill so that entries from earlier loads don't pile up.
        _FILE_MUSICA_LIST_VIDEO.clear();

        // Add all the media store entries to a list:

        for(Musica f:videos)
        {
            _FILE_MUSICA_LIST_VIDEO.add(f);
            musicaNames.add(f.nameOld);
        }


        // The adapter gets the query's own list object, not the static copy.
        musicAdapter = new CustomListMediaStoreVideo(_INDEX, videos);
        listmusica.setAdapter(musicAdapter);
    }


    public void ok() {

        Log.d(TAG, "Upload clicked, finishing activity");



        // Handle click
        resultFileList = new ArrayList<>();


        // getCount is the number of rows the list currently shows, so after a search only videos
        // that match can be returned.
        for (int i = 0; i < listmusica.getCount(); i++) {




            // Checked position i is a row of the shown list, filtered or not, so its video comes
            // from the list's adapter.
            if (listmusica.isItemChecked(i)) {



                // pathOld holds the DATA column read by listOfVideos.
                File f = new File(((Musica) listmusica.getItemAtPosition(i)).pathOld);
                resultFileList.add(f);
            }
        }

        // Finish if nothing was selected:
        if (resultFileList.isEmpty()) {


            _INDEX.finish();


        }


        // Return files
        Intent result = _INDEX.getIntent();
        // The ArrayList<File> is stored as a Serializable extra, since File is Serializable.
        result.putExtra(FILES_TO_UPLOAD, resultFileList);


        // The intent is returned as the result with RESULT_OK, then the activity closes.
        _INDEX.setResult(Activity.RESULT_OK, result);
        _INDEX.finish();
    }





    /**
     * Multi mode shows the host's "all" view and allows many checked rows; single mode keeps one
     * checked row and hides "all" while it keeps its layout space.
     */
    public void uiUpdate()
    {


        if (multiMode == true) {
            _INDEX.all.setVisibility(View.VISIBLE);
            listmusica.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }
        else
        {
            _INDEX.all.setVisibility(View.INVISIBLE);
            listmusica.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
    }
}
