/*
 * Lets the user pick an output format for one queued song, preview it, and apply it to that song
 * or to every queued song. getInstance's index selects the song from Musica._MSC_UNDONE, and the
 * spinner choice is kept in the static _EXT_SELECTED_INDEX, which both the preview and postProc
 * read. Pressing play renders a short preview through the native naBoost call inside MyAsyncTask,
 * off the main thread, while blockUi disables the spinner and play button. The rendered file is
 * then played from the temporary output folder. Previewing is refused while WorkerService reports
 * it is running.
 */
package box.media.audiator.diag;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import box.media.audiator.adapter.CardViewDataAdapter_Boostor;
import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_ACTIVITY;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;
import box.media.audiator.beans.Musica;
import box.media.audiator.jni._INDEX_JNI;
import box.media.audiator.tools.BIBLIO;
import box.media.audiator.tools.class_trait;
import box.media.services.WorkerService;

import java.io.File;

public class DialogEditor extends DialogFragment
        implements View.OnClickListener,
        MediaPlayer.OnCompletionListener{

    private MediaPlayer mediaPlayer;
    /**
     * Set in onCreate and used by the cancel listener and as the completion listener. onCreate
     * runs before onCreateDialog, so it is set before any button exists.
     */
    DialogEditor _THIS;
    Button btnOk,btnCnc;
    View rootView;
    TextView diagTtl;
    ArrayAdapter<CharSequence> dataAdapterExt;
    private AppCompatSpinner spinner_ext;
    boolean checkAllVal=false;
    CheckBox checkAll;
    ProgressBar pbIndet;
     Musica musica;
    File song;
    Button imgPlay;
    /**
     * Because it is static, the value is shared by every DialogEditor and remains after the dialog
     * closes. It indexes BIBLIO.ExtVal and BIBLIO.SpeedVal, so it must stay within both arrays.
     */
    static int _EXT_SELECTED_INDEX=0;

    /**
     * The argument is a position in Musica._MSC_UNDONE, not an id. onCreateDialog looks it up
     * there, so the list must still hold that position when the dialog is built.
     */
    public static  DialogEditor getInstance(int _SELECTED) {
        DialogEditor fragment = new DialogEditor();

        Bundle bdl = new Bundle(1);
        bdl.putInt("_SELECTED", _SELECTED);

        fragment.setArguments(bdl);
        return fragment;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        musica = Musica._MSC_UNDONE.get(getArguments().getInt("_SELECTED"));
        song=new File(musica.pathOld);
        AlertDialog.Builder builder =new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

        rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_editor, null);
        imgPlay=(Button) rootView.findViewById(R.id.diagPlay);
        checkAll=(CheckBox) rootView.findViewById(R.id.check_all);
        spinner_ext=(AppCompatSpinner) rootView.findViewById(R.id.spin_vol);
        pbIndet=(ProgressBar) rootView.findViewById(R.id.diagProg);

        btnOk=(Button) rootView.findViewById(R.id.ok);
        btnCnc=(Button) rootView.findViewById(R.id.cnc);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter comes from the static CardViewDataAdapter_Boostor._THIS, so the list
                // screen must have set it before OK is pressed.
                postProc(CardViewDataAdapter_Boostor._THIS,checkAllVal);
            }
        });
        btnCnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _THIS.dismiss();
            }
        });

        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkAllVal=isChecked;
            }
        });

         dataAdapterExt = new ArrayAdapter<CharSequence>(_INDEX_ACTIVITY._THIS, R.layout.spinner_item, BIBLIO.ExtDis);
        dataAdapterExt.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner_ext.setAdapter(dataAdapterExt);
        spinner_ext.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Only the shared index changes here; nothing is saved until OK
                                // runs postProc.
                                _EXT_SELECTED_INDEX=position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Starts the spinner on the format saved for this song. The listener is registered first
        // so that this selection can reach _EXT_SELECTED_INDEX.
        spinner_ext.setSelection(musica.conf.ext);
        imgPlay.setOnClickListener(this);
        imgPlay.setTag(false);
        diagTtl=(TextView) rootView.findViewById(R.id.diagTtl);
        diagTtl.setText(_INDEX_APPLICATION._CONTEXT.getString(R.string.preview)+" "+
                _INDEX_APPLICATION._CONTEXT.getString(R.string.prep_for)+" "+song.getName());

        builder.setView(rootView);
        return builder.create();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _THIS = this;

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(_THIS);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Shows the play drawable at the button's right edge; no preview is rendered until the
            // button is pressed.
            imgPlay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_play_prp_ii_on, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.diagPlay:
                // Pressing again after a pause takes the else branch, which renders a fresh
                // preview that onPostExecute plays from its beginning, rather than resuming.
                if(mediaPlayer.isPlaying()) {
                    ((Button) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_play_prp_ii_on, 0);

                    mediaPlayer.pause();
                }
                else {
                    if (!WorkerService._IS_RUNNING) {
                        ((Button) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_play_prp_ii_off, 0);
                        new MyAsyncTask().execute();
                    } else {
                        class_trait.generateSnack(_INDEX_APPLICATION._CONTEXT.getString(R.string.sys_basy));

                    }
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
     * Writes the chosen format to Musica entries, refreshes their adapter rows and persists each
     * entry with saveUpdate, then closes the dialog. With isChecked false only this dialog's song
     * changes, and the row refreshed is CardViewDataAdapter_Boostor._SELECTED.
     */
    public void postProc(CardViewDataAdapter_Boostor adapter, boolean isChecked){

        if (!isChecked) {
            adapter.update(CardViewDataAdapter_Boostor._SELECTED);
            musica.conf.ext=_EXT_SELECTED_INDEX;
            // conf.ext keeps the spinner position and extNew keeps the matching BIBLIO.ExtVal
            // value. Both come from one index, so they stay in step.
            musica.extNew=BIBLIO.ExtVal[_EXT_SELECTED_INDEX];
            musica.saveUpdate();
        }

        else{
            // item 0 is left alone while the worker service runs
            for (int i=0;i<Musica._MSC_UNDONE.size();i++){
                // Example: with three queued songs and the worker running, i = 0 is skipped and
                // only positions 1 and 2 get the new format. With the worker idle, all three are
                // updated.
                if(!WorkerService._IS_RUNNING || i!=0){
                    Musica._MSC_UNDONE.get(i).extNew=BIBLIO.ExtVal[_EXT_SELECTED_INDEX];
                    Musica._MSC_UNDONE.get(i).conf.ext=_EXT_SELECTED_INDEX;
                    adapter.update(i);
                    Musica._MSC_UNDONE.get(i).saveUpdate();
                }
            }
        }

        dismiss();

    }

    /**
     * Renders the preview synchronously and returns naBoost's result code; onPostExecute treats a
     * negative code as failure. It is called from doInBackground so the main thread is not
     * blocked. Output goes to _OUTPUT_TMP + _AUDIATOR_PREV, the same path onPostExecute plays,
     * with a log file in the same folder. The bitrate, sample rate, channel and preview-duration
     * arguments come from _SHARED_PREFERENCER.
     */
    public int _BOOST_WRP(){
        Log.e("Prev Param:",String.valueOf(BIBLIO.SpeedVal[_EXT_SELECTED_INDEX])+"-"+
                _INDEX_APPLICATION._SHARED_PREFERENCER.get_br()+"-"+
                _INDEX_APPLICATION._SHARED_PREFERENCER.get_sr()+"-"+
                _INDEX_APPLICATION._SHARED_PREFERENCER.get_chn()+"-"+
                _INDEX_APPLICATION._SHARED_PREFERENCER.get_prev_dur()+"-");
        _INDEX_APPLICATION._PREV_GENERATE(musica.nameOld,3,BIBLIO.ExtVal[_EXT_SELECTED_INDEX]);
        int res = _INDEX_JNI.naBoost(musica.pathOld,
                _INDEX_APPLICATION._OUTPUT_TMP+_INDEX_APPLICATION._AUDIATOR_PREV,
                1D,
                _INDEX_APPLICATION._SHARED_PREFERENCER.get_br(),
                _INDEX_APPLICATION._SHARED_PREFERENCER.get_sr(),
                _INDEX_APPLICATION._SHARED_PREFERENCER.get_chn(),
                _INDEX_APPLICATION._SHARED_PREFERENCER.get_prev_dur(),
                0D,
                _INDEX_APPLICATION._OUTPUT_TMP+"log.txt"
                );

        Log.e(">>GC : BOOST RES:", "RES:" +res);
        return res;

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
       // Restores the play drawable when the preview ends, matching the paused look.
       imgPlay.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_play_prp_ii_on,0);

    }

    /**
     * An AsyncTask can run only once, so onClick creates a new instance for each play press.
     */
    public class MyAsyncTask extends AsyncTask<Integer, Integer, Integer> {


        @Override
        protected void onPreExecute() {
            Log.d("MyAsyncTask", "MyAsyncTask Started");
            // onPreExecute runs on the main thread before doInBackground, so the progress
            // indicator and the lock are in place before rendering starts.
            pbIndet.setVisibility(View.VISIBLE);
            blockUi(true);
        }
        @Override
        protected Integer doInBackground(Integer... intg) {
            return  _BOOST_WRP();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Log.e("MyAsyncTask", "onProgressUpdate - " + values[0]);

        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the main thread. reset() returns the player to idle so a new data source can
            // be set, even when an earlier preview was loaded or playing. The outer catch discards
            // any exception without reporting it.
            try {

                blockUi(false);
                imgPlay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_play_prp_ii_off, 0);
                mediaPlayer.reset();
                try {
                    // A failed render (negative result) may leave an older file at the preview path.
                    if (result < 0) {
                        throw new IllegalStateException("preview render failed: " + result);
                    }
                    mediaPlayer.setDataSource(_INDEX_APPLICATION._OUTPUT_TMP + _INDEX_APPLICATION._AUDIATOR_PREV);
                    mediaPlayer.prepare();

                } catch (Exception e) {
                    class_trait.generateSnack(_INDEX_APPLICATION._CONTEXT.getString(R.string.formatUnknow));
                    e.printStackTrace();
                    // Nothing was prepared, so the player is not started and the button shows play.
                    imgPlay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_play_prp_ii_on, 0);
                    pbIndet.setVisibility(View.INVISIBLE);
                    return;
                }
                // Reached only after a successful prepare, so start() plays the new preview from
                // its beginning.
                pbIndet.setVisibility(View.INVISIBLE);
                mediaPlayer.start();
            }
            catch (Exception e){}
        }

    }

    /**
     * Only the spinner and the play button are toggled; OK, Cancel and the check box stay usable
     * during rendering.
     */
    public void blockUi(boolean block){
        if(block){
            spinner_ext.setClickable(false);
            imgPlay.setClickable(false);
        }
        else {
            spinner_ext.setClickable(true);
            imgPlay.setClickable(true);
        }
    }



}
