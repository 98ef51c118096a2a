package box.media.audiator.diag;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;
import box.media.audiator.tools.Utilities;
import box.media.audiator.tools.class_trait;

import java.io.File;

/**
 * Plays the file at the path it was given. The seek bar runs in percent, and the time labels
 * refresh every 100 ms while this dialog exists.
 */
public class DialogPlayer extends DialogFragment
        implements View.OnClickListener,
        MediaPlayer.OnCompletionListener,
        SeekBar.OnSeekBarChangeListener{

    private MediaPlayer mediaPlayer;
    private MediaRecorder mediaRecorder;
    private String store_file;
    ImageButton imgPlay;
    View rootView;
    TextView diagTtl;
    File song;
    SeekBar songProgressBar;
    private Handler mHandler = new Handler();
    private Utilities utils;
    private TextView songCurrentDurationLabel;
    private TextView songTotalDurationLabel;



    /**
     * The path must not be null, since onCreateDialog passes it straight to File.
     */
    public static DialogPlayer getInstance(String file) {
        DialogPlayer fragment = new DialogPlayer();

        Bundle bdl = new Bundle(1);
        bdl.putString("PATH",file);

        fragment.setArguments(bdl);
        return fragment;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        song=new File(getArguments().getString("PATH"));
        AlertDialog.Builder builder =new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

        rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_player, null);
        imgPlay=(ImageButton) rootView.findViewById(R.id.diagPlay);
        imgPlay.setOnClickListener(this);
        imgPlay.setTag(false);
        songProgressBar = (SeekBar) rootView.findViewById(R.id.diagSeek);
        songProgressBar.setOnSeekBarChangeListener(this);


        diagTtl=(TextView) rootView.findViewById(R.id.diagTtl);
        diagTtl.setText(song.getName());

        songCurrentDurationLabel = (TextView) rootView.findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) rootView.findViewById(R.id.songTotalDurationLabel );
        builder.setView(rootView);
        return builder.create();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        utils = new Utilities();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // prepare is synchronous, so a large file blocks the UI thread here. If it fails, a
            // snack is shown and the progress loop is never started.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(song.getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            imgPlay.setImageResource(R.drawable.ic_play_prp_ii_off);
            songProgressBar.setProgress(0);
            // The bar's range is percent, so 25 means a quarter of the track. onCompletion
            // likewise sets 100 for the end.
            songProgressBar.setMax(100);
            updateProgressBar();
        } catch (Exception e) {
            class_trait.generateSnack(_INDEX_APPLICATION._CONTEXT.getString(R.string.formatUnknow));
            e.printStackTrace();
        }
    }

    public void updateProgressBar() {
        // Each run reposts itself, so one call starts a loop that continues until removeCallbacks
        // or an exception.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
    /**
     * Any exception ends the loop, because the repost inside the try is skipped. After release in
     * onDestroy, the player calls throw IllegalStateException.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try{

                long totalDuration = mediaPlayer.getDuration();
                long currentDuration = mediaPlayer.getCurrentPosition();
                // Displaying Total Duration time
                songTotalDurationLabel.setText(""+utils.milliSecondsToTimer(totalDuration));
                // Displaying time completed playing
                songCurrentDurationLabel.setText(""+utils.milliSecondsToTimer(currentDuration));
                // Updating progress bar
                int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                songProgressBar.setProgress(progress);
                // Running this thread after 100 milliseconds
                mHandler.postDelayed(this, 100);
        } catch (Exception e) {
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.diagPlay:
                if(mediaPlayer.isPlaying()) {
                    ((ImageButton) v).setImageResource(R.drawable.ic_play_prp_ii_on);
                    ((ImageButton) v).setTag(false);
                    mediaPlayer.pause();
                }
                else {
                    ((ImageButton) v).setImageResource(R.drawable.ic_play_prp_ii_off);
                    ((ImageButton) v).setTag(true);
                    // In the completed state, start plays again from the beginning.
                    mediaPlayer.start();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }



    /**
     * On completion of song, shows the play icon and a full progress bar.
     *
     * @param mp
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        imgPlay.setImageResource(R.drawable.ic_play_prp_ii_on);
        songProgressBar.setProgress(100);

    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromTouch) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops updates while the user drags, so the loop does not move the thumb under the
        // finger.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removed again so that updateProgressBar below never leaves two update loops running.
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = mediaPlayer.getDuration();
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mediaPlayer.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }
}
