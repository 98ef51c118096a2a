/*
 * Shows a dialog for one pending song, picked by its index in Song.pendingSongs, that lets the
 * user choose an output format, preview it and apply it. Choosing a format writes the static
 * selectedIndex through FormatSelectedListener. computeBoost and applyChanges both read that
 * index. A preview runs computeBoost on a background PreviewTask, which renders a temp file
 * through _INDEX_JNI.naBoost and then plays it on the one MediaPlayer the fragment owns. OK
 * applies the format to this song, or to every pending song when the checkbox has set applyToAll.
 * The player is created in onCreate, which runs before onCreateDialog wires the views, and is
 * released in onDestroy.
 */
package app.dialog;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.DialogFragment;

import app.ringtone.adapter.BoostCardAdapter;
import app.model.Song;

import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_ACTIVITY;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;
import box.media.audiator.tools.NotificationHelper;
import box.media.audiator.tools.StringArrayHolder;
import box.media.services.WorkerService;

import java.io.File;

import tn.com.alphalab.audia.core._INDEX_JNI;

public class BoostDialog extends DialogFragment implements View.OnClickListener, MediaPlayer.OnCompletionListener {


    View rootView;

    /**
     * Set to this fragment in onCreate. CancelClickListener dismisses the dialog through it.
     */
    BoostDialog self;

    TextView titleView;
    Button playButton, okButton, cancelButton;
    CheckBox applyToAllBox;
    ProgressBar progressBar;
    Song song;
    /**
     * Static, so the selection is shared by every instance. It is set from song.settings.extensionIndex
     * when the dialog is built.
     */
    static int selectedIndex = 0;
    /**
     * Used only to take the file name shown in the title.
     */
    File songFile;
    private MediaPlayer player;
    private AppCompatSpinner formatSpinner;
    ArrayAdapter<CharSequence> formatAdapter;

    /**
     * Toggled by ApplyToAllListener and passed by ApplyClickListener to applyChanges, so it holds
     * the checkbox state at the moment OK is tapped.
     */
    boolean applyToAll = false;



    /**
     * Runs computeBoost off the main thread. The pre and post steps run on the main thread, where
     * they lock and unlock the spinner and play button and load the rendered file into the player.
     */
    public class PreviewTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {

            return computeBoost();
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                setBusy(false);
                playButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_play_prp_ii_off, 0);

                // reset() returns the player to its idle state, so a new data source can be set
                // even when an earlier preview is still loaded.
                player.reset();
                try {
                    // Same temp directory plus previewName that computeBoost wrote to. This works
                    // because computeBoost sets previewName before it renders.
                    player.setDataSource(_INDEX_APPLICATION.prefs.getTempOutputDirectory() + _INDEX_APPLICATION.previewName);
                    player.prepare();
                } catch (Exception e) {
                    NotificationHelper.showSnackbar(_INDEX_APPLICATION.appContext.getString(R.string.formatUnknow));
                    e.printStackTrace();
                }
                // If prepare failed, a snackbar has already been shown, and the start() that
                // follows throws into the outer catch, so the player stays silent.
                progressBar.setVisibility(View.INVISIBLE);
                player.start();
            } catch (Exception e) {

            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Log.e("MyAsyncTask", "onProgressUpdate - " + values[0]);

        }

        @Override
        protected void onPreExecute() {
            Log.d("MyAsyncTask", "MyAsyncTask Started");
            progressBar.setVisibility(View.VISIBLE);
            setBusy(true);
        }

    }


    /**
     * The position is stored in the arguments bundle under "_SELECTED", so onCreateDialog and
     * applyChanges read the same index even after the fragment is recreated.
     */
    public static BoostDialog newInstance(int poz) {

        BoostDialog obj = new BoostDialog();
        Bundle args = new Bundle(1);
        args.putInt("_SELECTED", poz);

        obj.setArguments(args);
        return obj;
    }

    public BoostDialog() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The argument must still be a valid index into Song.pendingSongs when the dialog is
        // built. Otherwise get() throws.
        song = Song.pendingSongs.get(getArguments().getInt("_SELECTED"));
        songFile = new File(song.pathOld);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        rootView = (getActivity().getLayoutInflater().inflate(R.layout.dialog_editor, null));


        playButton = rootView.findViewById(R.id.diagPlay);
        applyToAllBox = rootView.findViewById(R.id.check_all);
        formatSpinner = rootView
                .findViewById(R.id.spin_vol);
        progressBar = rootView.findViewById(R.id.diagProg);
        okButton = rootView.findViewById(R.id.ok);
        cancelButton = rootView.findViewById(R.id.cnc);

        okButton.setOnClickListener(new ApplyClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        applyToAllBox.setOnCheckedChangeListener(new ApplyToAllListener(this));


        // Create the adapter for the spinner
        formatAdapter = new ArrayAdapter<CharSequence>(_INDEX_ACTIVITY.instance,
                R.layout.spinner_item,
                StringArrayHolder.extensionLabels);
        formatAdapter
                .setDropDownViewResource(R.layout.spinner_dropdown_item);
        formatSpinner.setAdapter(formatAdapter);


        formatSpinner.setOnItemSelectedListener(new FormatSelectedListener(this));

        // Setting the selection fires FormatSelectedListener. That is the step that copies the
        // song's stored extensionIndex into the static selectedIndex.
        formatSpinner.setSelection(song.settings.extensionIndex);

        playButton.setOnClickListener(this);
        playButton.setTag(false);

        titleView = rootView.findViewById(R.id.diagTtl);
        titleView.setText(_INDEX_APPLICATION.appContext.getString(R.string.preview) + " " + _INDEX_APPLICATION.appContext.getString(R.string.prep_for) + " " + songFile.getName());


        builder.setView(rootView);

        return builder.create();
    }


    /**
     * Writes the selected format to one song or to every pending song, saves each with update(),
     * then calls dismiss().
     */
    public void applyChanges(BoostCardAdapter adapter, boolean applytoall) {


        // Single-song branch. Only the song at the "_SELECTED" position changes, and only its row
        // is refreshed and saved.
        if (!applytoall) {
            adapter.refreshItem(getArguments().getInt("_SELECTED"));
            song.settings.extensionIndex = selectedIndex;
            song.extNew = StringArrayHolder.extensionValues[selectedIndex];

            song.update();
        } else {

            // With three pending songs and WorkerService.isRunning true, only indices 1 and 2 are
            // changed. When the worker is idle, all three are changed.
            for (int i = 0; i < Song.pendingSongs.size(); i++) {
                //except running
                if (!WorkerService.isRunning || i != 0) {

                    Song.pendingSongs.get(i).extNew = StringArrayHolder.extensionValues[selectedIndex];
                    Song.pendingSongs.get(i).settings.extensionIndex = selectedIndex;
                    adapter.refreshItem(i);
                    Song.pendingSongs.get(i).update();

                }
            }

        }


        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Shows the "on" play icon as the idle state once the dialog views exist. PreviewTask
            // switches it to the "off" icon while it renders and plays.
            playButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_play_prp_ii_on, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        // Created here and released in onDestroy(), so one player lasts the dialog's lifetime.
        player = new MediaPlayer();
        player.setOnCompletionListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.release();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();


        switch (id) {

            case R.id.diagPlay:

                // Tapping while a preview plays pauses it. Tapping while paused or idle starts a
                // new PreviewTask, which renders again and plays from the start rather than
                // resuming. While the worker service runs, a snackbar is shown instead.
                if (player.isPlaying()) {
                    ((Button) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_play_prp_ii_on, 0);
                    player.pause();

                } else if (!WorkerService.isRunning) {
                    ((Button) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_play_prp_ii_off, 0);

                    new PreviewTask().execute();
                } else {
                    NotificationHelper.showSnackbar(_INDEX_APPLICATION.appContext.getString(R.string.sys_basy));
                }

                break;

            default:
                break;
        }
    }

    /**
     * Only the format spinner and the play button are locked. OK, Cancel and the checkbox stay
     * usable during a render.
     */
    public void setBusy(boolean busy) {
        formatSpinner.setClickable(!busy);
        playButton.setClickable(!busy);


    }

    /**
     * Renders the selected format into the temp dir under a fresh preview name, with boost fixed
     * at 1.0 and bitrate, sample rate, channels and preview duration from prefs. The prev string
     * is only logged.
     */
    public int computeBoost() {
        String prev = StringArrayHolder.boostIndexValues[selectedIndex] + "-" + _INDEX_APPLICATION.prefs.getBitrate() + "-" + _INDEX_APPLICATION.prefs.getSampleRate() + "-"
                + _INDEX_APPLICATION.prefs.getChannels() + "-" + _INDEX_APPLICATION.prefs.getPreviewDuration() + "-";
        Log.e("Prev Param:", prev);

        // The preview name must be set before naBoost runs, because both the render target here
        // and the file loaded in onPostExecute are built from it.
        _INDEX_APPLICATION.setPreviewName(song.fileName, 3, StringArrayHolder.extensionValues[selectedIndex]);

        // Source is the song's original path, output is the temp file, and a log file is written
        // in the same temp directory. naBoost's int result is logged and handed back to
        // PreviewTask.
        int res = _INDEX_JNI.naBoost(song.pathOld, _INDEX_APPLICATION.prefs.getTempOutputDirectory()  + _INDEX_APPLICATION.previewName, 1.0,
                _INDEX_APPLICATION.prefs.getBitrate(),
                _INDEX_APPLICATION.prefs.getSampleRate(),
                _INDEX_APPLICATION.prefs.getChannels(),
                _INDEX_APPLICATION.prefs.getPreviewDuration(), false, _INDEX_APPLICATION.prefs.getTempOutputDirectory() + "log.txt");
        Log.e(">>GC : BOOST RES:", "RES:" + String.valueOf(res)
        );

        return res;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Puts the play icon back to "on" when a preview ends on its own, matching the state after
        // a pause.
        playButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_play_prp_ii_on, 0);

    }

    /**
     * Makes the window full width once shown, and skips this when getDialog() returns null.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


}
