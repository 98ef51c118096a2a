/*
 * Plays one audio file in a dialog as soon as it opens, with a pause/play button and a 0 to 100
 * seek bar. The path goes from newInstance through the fragment arguments to onCreateDialog, which
 * builds the views. onCreate makes the MediaPlayer before that, and onActivityCreated, which runs
 * after both, prepares and starts it and queues the progress task on the shared handler. Dragging
 * the seek bar cancels that task, seeks the player and queues the task again, and onDestroy
 * releases the player.
 */
package app.dialog;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;
import box.media.audiator.tools.NotificationHelper;
import box.media.audiator.tools.TimeUtil;

import java.io.File;

public class PlayDialog extends DialogFragment
        implements View.OnClickListener,
        MediaPlayer.OnCompletionListener,
        SeekBar.OnSeekBarChangeListener{

    MediaPlayer player;
    private MediaRecorder mediaRecorder;
    private String store_file;
    ImageButton imgPlay;
    View rootView;
    TextView diagTtl;
    File song;
    SeekBar progressBar;
    Handler handler = new Handler();
    TimeUtil timeUtils;
    TextView currentTimeText;
    TextView totalTimeText;



    /**
     * The path is kept in the arguments bundle under "PATH" because the arguments survive fragment
     * recreation, unlike a constructor parameter.
     */
    public static PlayDialog newInstance(String file) {
        PlayDialog fragment = new PlayDialog();

        Bundle bdl = new Bundle(1);
        bdl.putString("PATH",file);

        fragment.setArguments(bdl);
        return fragment;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If the "PATH" argument is missing, getString gives null and new File(null) throws
        // NullPointerException, so the dialog must be made through newInstance.
        song=new File(getArguments().getString("PATH"));
        AlertDialog.Builder builder =new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

        rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_player, null);
        imgPlay= rootView.findViewById(R.id.diagPlay);
        imgPlay.setOnClickListener(this);
        // The tag records the last state set by onClick; onClick reads player.isPlaying(), not the
        // tag, to decide what to do.
        imgPlay.setTag(false);
        progressBar = rootView.findViewById(R.id.diagSeek);
        progressBar.setOnSeekBarChangeListener(this);


        diagTtl= rootView.findViewById(R.id.diagTtl);
        diagTtl.setText(song.getName());

        currentTimeText = rootView.findViewById(R.id.songCurrentDurationLabel);
        totalTimeText = rootView.findViewById(R.id.songTotalDurationLabel );
        builder.setView(rootView);
        return builder.create();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        timeUtils = new TimeUtil();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // prepare() is synchronous and reads the file on this thread before start() begins
        // playback. On any failure the format-unknown snackbar is shown and the player is not
        // started.
        try {
            player.reset();
            player.setDataSource(song.getAbsolutePath());
            player.prepare();
            player.start();
            imgPlay.setImageResource(R.drawable.ic_play_prp_ii_off);
            progressBar.setProgress(0);
            // A range of 0 to 100 means onCompletion's value of 100 marks the end, and
            // onStopTrackingTouch scales progress against the total duration.
            progressBar.setMax(100);
            updateProgressBar();
        } catch (Exception e) {
            NotificationHelper.showSnackbar(_INDEX_APPLICATION.appContext.getString(R.string.formatUnknow));
            e.printStackTrace();
        }
    }

    public void updateProgressBar() {
        handler.postDelayed(updateTimeTask, 100);
    }
    /**
     * One runnable instance is kept so that removeCallbacks in the seek handlers cancels the posts
     * queued by updateProgressBar.
     */
    private Runnable updateTimeTask = new ProgressUpdater(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.diagPlay:
                // The icon scheme matches onActivityCreated: the _off drawable while playing, the
                // _on drawable while paused.
                if(player.isPlaying()) {
                    ((ImageButton) v).setImageResource(R.drawable.ic_play_prp_ii_on);
                    v.setTag(false);
                    player.pause();
                }
                else {
                    ((ImageButton) v).setImageResource(R.drawable.ic_play_prp_ii_off);
                    v.setTag(true);
                    player.start();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.release();
    }



    /**
     * On completion of song, shows the play icon and a full progress bar.
     *
     * @param mp
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        imgPlay.setImageResource(R.drawable.ic_play_prp_ii_on);
        progressBar.setProgress(100);

    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromTouch) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cancels queued progress updates so they do not move the thumb while the user drags it.
        handler.removeCallbacks(updateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Clears any update queued during the drag before seeking, then restarts the cycle from
        // the new position.
        handler.removeCallbacks(updateTimeTask);
        int totalDuration = player.getDuration();
        // getDuration and seekTo both use milliseconds, so the value scaled from the 0 to 100
        // progress must be in milliseconds too.
        int currentPosition = timeUtils.scaleByPercent(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        player.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }
}
