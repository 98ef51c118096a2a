/*
 * Manages the queue of audio files waiting to be boosted: it shows Musica._MSC_UNDONE in a
 * RecyclerView, opens FileSelectionActivityTabbed to add files, and starts the boost work through
 * WorkerService. Picked files come back through onActivityResult, where MyAsyncTaskAdd builds and
 * stores Musica entries in the background and then appends them to the shared list on the main
 * thread. Status changes reach the UI through the static handler: message 0 pushes native progress
 * into row 0 and the notification, 1 removes row 0, 2 refreshes the running or idle controls, and
 * 3 navigates the activity. A long press opens a contextual action mode for multi-selection and
 * deletion through MyAsyncTaskRemove. While WorkerService._IS_RUNNING is set, row 0 cannot be
 * selected, tapped or toggled by select-all.
 */
package box.media.audiator.audio.mp3.video.convert.pro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import box.media.audiator.adapter.CardViewDataAdapter_Boostor;
import box.media.audiator.beans.Musica;
import box.media.audiator.design.CustomAnimatorBooster;
import box.media.audiator.jni._INDEX_JNI;
import box.media.audiator.tools.class_trait;
import box.media.services.WorkerService;

import co.paulburke.android.itemtouchhelperdemo.helper.OnStartDragListener;
import co.paulburke.android.itemtouchhelperdemo.helper.SimpleItemTouchHelperCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import paul.arian.fileselector.FileSelectionActivityTabbed;

public class Fragment_Booster_list extends Fragment implements View.OnClickListener,RecyclerView.OnItemTouchListener,ActionMode.Callback, OnStartDragListener {

    /**
     * Request codes matched in onActivityResult; every picker started from this class uses
     * PICKFILEMULTI_RESULT_CODE.
     */
    private static final int PICKFILE_RESULT_CODE = 1;
    private static final int PICKFILEMULTI_RESULT_CODE = 2;
    private static final int PICKFDIR_RESULT_CODE = 3;
    private static final int SETTING_RESULT_CODE = 4;
    /**
     * Static, so it is shared by all instances; non-null only while the selection action mode is
     * open, and onDestroyActionMode and actionModeExit set it back to null.
     */
    public static ActionMode actionMode;
    /**
     * Static references assigned in onCreate, so each new fragment instance replaces the previous
     * one's values.
     */
    public static _INDEX_ACTIVITY _INDEX;
    public static Fragment_Booster_list _THIS;
    /**
     * Created in onCreate; because it is static, a later onCreate replaces it, and messages then
     * go to the newest fragment.
     */
    public static Handler handler;
    GestureDetectorCompat gestureDetector;
    /**
     * Flipped on each check-all press, deciding whether the next press selects or unselects every
     * row.
     */
    public Boolean act_mode_selectAll = false;
    AppCompatButton btnBoost;
    AppCompatTextView textFileOut;
    public static AppCompatTextView textBoostPrc;
    public WorkerService workerService;
    public ImageView emptyBackground;
    public CardViewDataAdapter_Boostor mAdapter;
    public RecyclerView mRecyclerView;
    public RecyclerView.LayoutManager mLayoutManager;
    private String[] BoostDis, BoostVal,SrDis,SrVal;
    private AppCompatSpinner spinner_sr,spinner_vol;
    ArrayAdapter<CharSequence> dataAdapterVol,dataAdapterSr;
    ProgressBar mProgress,pbIndet;
    public RelativeLayout footer;
    /**
     * Default boost label and value; onCreateView resets both each time the view is built.
     */
    private static String _AUDIATOR_BOOST_VOL_DIS = "x 01";
    private static String _AUDIATOR_BOOST_VOL_VAL = "01";
    private ItemTouchHelper mItemTouchHelper;
    ImageButton buttonPick_img, buttonPause_img;
    /**
     * True while a row is being dragged; onLongPress refuses to open action mode while it is set.
     */
    public static boolean _MOVING = false;
    FloatingActionButton buttonpick_fab;

    public static void _INI_VOL() {
    }


    /**
     * Runs after onCreateView, so mRecyclerView exists and mAdapter (built in onCreate) can be
     * handed to the drag callback.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Switches the picker's static flag to multi mode before this fragment can start it.
        FileSelectionActivityTabbed._MULTI_MODE = true;
        // Restores the counters saved in onSaveInstanceState so the notification keeps showing the
        // right "n/total" after recreation.
        if (savedInstanceState != null) {
            WorkerService._OP_NUM = savedInstanceState.getInt("_OP_NUM");
            WorkerService._OP_TOT = savedInstanceState.getInt("_OP_TOT");
        }
        _THIS = this;
        _INDEX = (_INDEX_ACTIVITY) getActivity();
        workerService = WorkerService.getInstance();

        // Listens for the worker's progress broadcast; onDestroy unregisters the same receiver
        // from the same LocalBroadcastManager.
        IntentFilter filter = new IntentFilter();
        filter.addAction("box.media.services.workerService.PROGRESS");
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(_INDEX);
        bm.registerReceiver(mBroadcastReceiver, filter);

        this.setHasOptionsMenu(true);
        // A Handler built with no Looper binds to the thread that runs onCreate, the main thread,
        // so every case below may touch views.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Copies the native progress into the first queued item and redraws row 0,
                    // then rebuilds the notification text; for example progress 40 during
                    // operation 2 of 5 yields "<progress text> 40% - 2/5 <tasks text>".
                    case 0:
                        try {
                            if ((Musica._MSC_UNDONE.size() > 0)) {
                                Musica._MSC_UNDONE.get(0).conf.progress = _INDEX_JNI._PROGRESS;
                                mAdapter.notifyItemChanged(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        _INI_DIS_PROG(_INDEX_JNI._PROGRESS);
                        class_trait.updateNotification(
                                _INDEX_ACTIVITY._THIS,
                                _INDEX_APPLICATION._CONTEXT
                                        .getString(R.string.not_op_progress)
                                        + " "
                                        + String.valueOf(_INDEX_JNI._PROGRESS)
                                        + "% - "
                                        + String.valueOf(WorkerService._OP_NUM)
                                        + "/"
                                        + String.valueOf(WorkerService._OP_TOT)
                                        + " "
                                        + _INDEX_APPLICATION._CONTEXT
                                        .getString(R.string.not_op_tasks));
                        break;
                    // Animates the removal of the first row; any exception is only logged.
                    case 1:
                        try {
                            mAdapter.notifyItemRemoved(0);
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                        break;
                    // Refreshes the controls for the current running state and then the empty-list
                    // background.
                    case 2:
                        _RUNNING_CHECK_UI();
                        _BG_CHECK();
                        break;

                    case 3:
                        _INDEX_ACTIVITY._THIS._NAV(1);
                        break;
                    default:
                        break;
                }
            }
        };

        // Receives the touch events forwarded by onInterceptTouchEvent and turns them into taps
        // and long presses.
        gestureDetector = new GestureDetectorCompat(_INDEX, new RecyclerViewDemoOnGestureListener());
        Musica.modeling_sqlite_undone();
        // Built here rather than in onCreateView so the same adapter is reused when the view is
        // recreated.
        mAdapter = new CardViewDataAdapter_Boostor(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fargment_booster_list, container, false);
        footer = (RelativeLayout) view.findViewById(R.id.footer);

        // The footer height is taken from an application-wide value rather than from the layout.
        footer.getLayoutParams().height =_INDEX_APPLICATION._MIN_HEIGHT;

        _AUDIATOR_BOOST_VOL_DIS = "X 01";
        _AUDIATOR_BOOST_VOL_VAL= "01";

        pbIndet = (ProgressBar) view.findViewById(R.id.diagProg);
        btnBoost = (AppCompatButton) view.findViewById(R.id.booster);
        btnBoost.setOnClickListener(this);
        textFileOut = (AppCompatTextView) view.findViewById(R.id.textfileOut);
        textBoostPrc = (AppCompatTextView) view.findViewById(R.id.compliance_percentage);
        buttonPick_img = (ImageButton) view.findViewById(R.id.buttonpick_img);
        buttonPick_img.setOnClickListener(this);
        buttonPause_img = (ImageButton) view.findViewById(R.id.buttonpause_img);
        buttonPause_img.setOnClickListener(this);

        BoostDis = getResources().getStringArray(R.array.StrArrboostIndexView);
        BoostVal = getResources().getStringArray(R.array.StrArrboostIndexVal);
        SrDis = getResources().getStringArray(R.array.StrArrSrView);
        SrVal = getResources().getStringArray(R.array.StrArrSrVal);
        spinner_sr = (AppCompatSpinner) view.findViewById(R.id.spin_sr);
        spinner_vol = (AppCompatSpinner) view.findViewById(R.id.spin_vol);
        // Both spinners show their display string arrays using the custom item and dropdown
        // layouts.
        dataAdapterVol = new ArrayAdapter<CharSequence>(_INDEX, R.layout.spinner_item, BoostDis);
        dataAdapterSr = new ArrayAdapter<CharSequence>(_INDEX, R.layout.spinner_item, SrDis);
        dataAdapterVol.setDropDownViewResource(R.layout.spinner_dropdown_item);
        dataAdapterSr.setDropDownViewResource(R.layout.spinner_dropdown_item);

        emptyBackground = (ImageView) view.findViewById(R.id.my_recycler_view_bg);
        emptyBackground.setOnClickListener(this);
        mProgress = (ProgressBar) view.findViewById(R.id.circle_progress_bar);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(_INDEX);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The 500 ms add and remove durations apply to the notifyItemInserted,
        // notifyItemRangeInserted and notifyItemRemoved calls made elsewhere in this class.
        mRecyclerView.setItemAnimator(new CustomAnimatorBooster());
        mRecyclerView.getItemAnimator().setAddDuration(500);
        mRecyclerView.getItemAnimator().setRemoveDuration(500);

        mRecyclerView.setAdapter(mAdapter);
        // Registering the fragment as item touch listener sends every touch on the list through
        // the gesture detector.
        mRecyclerView.addOnItemTouchListener(this);

        return view;
    }


    /**
     * Refreshes the empty or list state, because the queue may have changed while the fragment was
     * paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        _BG_CHECK();

    }

    /**
     * Message 2 is posted rather than run directly, so the running-state refresh happens after the
     * current lifecycle callback returns.
     */
    @Override
    public void onStart() {
        super.onStart();
        _BG_CHECK();
        handler.sendEmptyMessage(2);
    }


    /**
     * The single-file result only resolves and logs the file path. The multi-file result adds
     * files only when the service is not running, so the queue is not extended during processing.
     * PICKFDIR_RESULT_CODE falls through to default and does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PICKFILE_RESULT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        String path = _getRealPathFromURI(data.getData());
                        Log.e("DATA PATH", new File(path).getAbsolutePath());
                        _INI_DIS_PROG(0);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case PICKFILEMULTI_RESULT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    if (!WorkerService._IS_RUNNING) {
                        new MyAsyncTaskAdd(data).execute();
                    }
                }
                break;
            case PICKFDIR_RESULT_CODE:

            default:
                break;
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        _INDEX.getMenuInflater().inflate(R.menu.main, menu);

    }


    /**
     * Dispatches clicks by view id; row views also arrive here from onSingleTapConfirmed.
     */
    @Override
    public void onClick(View v) {
        Log.e("CardAdp", "0");
        switch (v.getId()) {

            // A row tap only matters in action mode, where it toggles that row's selection; row 0
            // is skipped while the service is running.
            case R.id.viewPager:
                Log.e("CardAdp", "1");
                _MOVING = false;
                if (actionMode != null) {
                    int idx = mRecyclerView.getChildAdapterPosition(v);
                    if (!WorkerService._IS_RUNNING || idx != 0) {
                        myToggleSelection(idx);
                    }
                }
                break;
            // Closes any action mode first. With an empty queue the picker opens; otherwise the
            // boost starts. The dialog is not modal in code flow: show() returns at once, so
            // communicateToService runs whatever the user later answers. The dialog is skipped
            // once the preference flag is set.
            case R.id.booster:
                if (actionMode != null) {
                    actionMode.finish();
                }
                if (!WorkerService._IS_RUNNING) {
                    if (Musica._MSC_UNDONE.size() == 0) {
                        Intent intent = new Intent(_INDEX, FileSelectionActivityTabbed.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, PICKFILEMULTI_RESULT_CODE);
                    } else {


                        try {
                            if (!_INDEX_APPLICATION._SHARED_PREFERENCER.get_got_it_bgProc()) {
                                new AlertDialog.Builder(_INDEX)
                                        .setTitle(
                                                _INDEX_APPLICATION._CONTEXT
                                                        .getString(R.string.index_bg_title))
                                        .setMessage(
                                                _INDEX_APPLICATION._CONTEXT
                                                        .getString(R.string.index_bg_msg))
                                        .setNegativeButton(
                                                _INDEX_APPLICATION._CONTEXT
                                                        .getString(R.string.no), null)
                                        .setPositiveButton(
                                                _INDEX_APPLICATION._CONTEXT
                                                        .getString(R.string.yes),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        // "Yes" stores the flag so the dialog is not shown
                                                        // again and sends the task to the background while
                                                        // the service works.
                                                        _INDEX_APPLICATION._SHARED_PREFERENCER
                                                                .set_got_it_bgProc(true);
                                                        _INDEX.moveTaskToBack(true);
                                                    }
                                                }).create().show();
                            }
                            communicateToService("Boost");


                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("NATIVE:", "SERVICE:" + e.getMessage());
                        }

                    }


                }
                break;

            // The picker starts in the animation's end action, so it opens only after the 250 ms
            // full spin has finished.
            case R.id.my_recycler_view_bg:
                if (actionMode != null) {
                    actionMode.finish();
                }
                if (!WorkerService._IS_RUNNING) {
                    ViewCompat.animate(v)
                            .withLayer()
                            .rotationBy(360F)
                            .setDuration(250)
                            .withEndAction(new Runnable() {

                                @Override
                                public void run() {
                                    Intent intent = new Intent(_INDEX, FileSelectionActivityTabbed.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivityForResult(intent, PICKFILEMULTI_RESULT_CODE);

                                }
                            });
                    _MOVING = false;
                }
                break;
            // Same flow as the empty background, with a half turn before the picker opens.
            case R.id.buttonpick_img:
                if (actionMode != null) {
                    actionMode.finish();
                }
                if (!WorkerService._IS_RUNNING) {
                    ViewCompat.animate(v)
                            .withLayer()
                            .rotationBy(180F)
                            .setDuration(250)
                            .withEndAction(new Runnable() {

                                @Override
                                public void run() {
                                    Intent intent = new Intent(_INDEX, FileSelectionActivityTabbed.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivityForResult(intent, PICKFILEMULTI_RESULT_CODE);
                                }
                            });
                    _MOVING = false;
                }
                break;
            // Raises both interrupt flags. The native interrupt is called only if work is running;
            // otherwise the flags are cleared at once. In both cases _IS_RUNNING becomes false and
            // message 2 restores the idle controls.
            case R.id.buttonpause_img:
                if (actionMode != null) {
                    actionMode.finish();
                }
                _INDEX_JNI._INTERRUPT_C = 1;
                _INDEX_JNI._INTERRUPT_JAVA = 1;
                if (WorkerService._IS_RUNNING) {
                    _INDEX_JNI.naBoostInterrupt(1);

                } else {
                    _INDEX_JNI._INTERRUPT_C = 0;
                    _INDEX_JNI._INTERRUPT_JAVA = 0;

                }
                WorkerService._IS_RUNNING = false;
                handler.sendEmptyMessage(2);
                Log.e("INTEERUPTION", "INTEERUPTION");
                break;
            default:
                break;
        }
    }


    /**
     * Turns the picker's file list into queued Musica entries. The entries are built and saved off
     * the main thread, and the shared list is only changed in onPostExecute.
     */
    public class MyAsyncTaskAdd extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Set in doInBackground and read in onPostExecute; they give the range of the new rows for
         * the adapter.
         */
        int positionStart = 0;
        int size = 0;
        Intent data;
        ArrayList<Musica> _tmp = new ArrayList<Musica>();

        public MyAsyncTaskAdd(Intent data) {
            this.data = data;

        }

        @Override
        protected void onPreExecute() {
            Log.e("MyAsyncTaskAdd", "MyAsyncTaskAdd Pre Started");
            btnBoost.setClickable(false);
            buttonPick_img.setClickable(false);
            emptyBackground.setClickable(false);
            pbIndet.setVisibility(View.VISIBLE);
            Log.e("MyAsyncTaskAdd", "MyAsyncTaskAdd Pre Finished");
        }

        @Override
        protected Integer doInBackground(Integer... arg0) {

            Log.e("MyAsyncTaskAdd", "MyAsyncTaskAdd BG STARTED ");
            // The picker returns its selection as a serializable ArrayList<File> under the
            // "upload" extra.
            ArrayList<File> Files = (ArrayList<File>) data.getSerializableExtra("upload");
            size = Files.size();
            String[] files_paths = new String[Files.size()];
            int i = 0;
            // The first new row's position is the current queue size; for example, with 3 items
            // queued and 2 picked, the new rows are 3 and 4.
            positionStart = Musica._MSC_UNDONE.size();
            for (File file : Files) {
                files_paths[i] = file.getAbsolutePath();
                Log.e("Choosen", "C:" + files_paths[i]);
                // The index given to Musica is the position within this batch, not within the
                // queue: the second picked file gets 1 even if other items are already queued.
                Musica m=new Musica(files_paths[i], i);
                _tmp.add(m);
                m.saveNew();
                i++;

            }
            Log.e("MyAsyncTaskAdd", "MyAsyncTaskAdd BG FINISHED: " + String.valueOf(i));
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            Log.e("MyAsyncTaskAdd", "MyAsyncTaskAdd Post STARTED: ");
            Log.e("MyAsyncTask", "Post enetred");
            pbIndet.setVisibility(View.GONE);
            // The shared list is only extended here, on the main thread, just before the adapter
            // is notified.
            Musica._MSC_UNDONE.addAll(_tmp);
            mAdapter._STATER();
            // When the list now holds exactly one item, the single insert at 0 is reported;
            // otherwise the range from positionStart is reported, e.g. notifyItemRangeInserted(3,
            // 2) in the example above.
            if(Musica._MSC_UNDONE.size() == 1){
                mAdapter.notifyItemInserted(0);
            }else {
                mAdapter.notifyItemRangeInserted(positionStart, size);
            }
            btnBoost.setClickable(true);
            emptyBackground.setClickable(true);
            buttonPick_img.setClickable(true);
            _BG_CHECK();
            Log.e("MyAsyncTaskAdd", "MyAsyncTaskAdd Post FINISHED: ");

        }

    }


    /**
     * Shows the list when the queue has items and the clickable empty-state image when it is
     * empty.
     */
    public void _BG_CHECK() {

        if ((Musica._MSC_UNDONE.size() > 0)) {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyBackground.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            emptyBackground.setVisibility(View.VISIBLE);
        }
    }

    public void _INI_DIS_PROG(int prog) {
        if (_INDEX_JNI._PROGRESS <= 100 && _INDEX_JNI._PROGRESS < 0) {
        }
    }


    /**
     * Runs the CursorLoader query synchronously on the calling thread and returns the media DATA
     * column of the first row. getColumnIndexOrThrow throws if the column is absent, and
     * onActivityResult catches that.
     */
    private String _getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Audio.Media.DATA};
        CursorLoader loader = new CursorLoader(_INDEX, contentUri, proj, null,
                null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Shows the progress extra of each worker PROGRESS broadcast as a snackbar prefixed "P: ".
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("BOOST SERVICE", ">> BroadcastReceiver final receive <<");
            switch (intent.getAction()) {
                case "box.media.services.workerService.PROGRESS":
                    String param = intent
                            .getStringExtra("box.media.services.workerService.PROGRESS_01");
                    Log.e("BOOST SERVICE", ">> BroadcastReceiver ACTION_PROGRESS   <<");
                    class_trait.generateSnack("P: "+param);
                    break;

            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs the running state, then sets the controls. While running, the indeterminate bar and
     * pause button are shown and pick, boost and background taps are disabled; when idle, the
     * reverse. Row 0 is redrawn in both cases, and exceptions are ignored.
     */
    public void _RUNNING_CHECK_UI() {
        if (WorkerService._IS_RUNNING) {
            Log.e("_IS_RUNNING", "_IS_RUNNING TRUE");
        } else {
            Log.e("_IS_RUNNING", "_IS_RUNNING FALSE");
        }
        try {
            if (WorkerService._IS_RUNNING) {
                pbIndet.setVisibility(View.VISIBLE);
                buttonPause_img.setVisibility(View.VISIBLE);
                btnBoost.setClickable(false);
                buttonPick_img.setClickable(false);
                emptyBackground.setClickable(false);
                mAdapter.notifyItemChanged(0);

            } else {
                pbIndet.setVisibility(View.GONE);
                buttonPause_img.setVisibility(View.GONE);
                btnBoost.setClickable(true);
                buttonPick_img.setClickable(true);
                emptyBackground.setClickable(true);
                mAdapter.notifyItemChanged(0);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Toggles one row and updates the action mode title with the selected count. It dereferences
     * actionMode, and both callers here reach it only while action mode is open.
     */
    public void myToggleSelection(int idx) {
        mAdapter.toggleSelection(idx);
        String title = getString(R.string.selected_count, mAdapter.getSelectedItemCount());
        actionMode.setTitle(title);
    }

    /**
     * Unlike the toggle, these force a row's state, so select-all and unselect-all give the same
     * result however many rows were already selected.
     */
    private void myToggleSelectionForceSelect(int idx) {
        mAdapter.toggleSelectionForceSelect(idx);
    }

    private void myToggleSelectionForceUnSelect(int idx) {
        mAdapter.toggleSelectionForceUnSelect(idx);
    }


    /**
     * Feeds the detector but returns false, so the RecyclerView keeps scrolling and the drag
     * helper still receives the events.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
    }


    /**
     * Starts the boost through the WorkerService instance obtained in onCreate, using the
     * application context.
     */
    protected void communicateToService(String parameter) {
        workerService.startActionBoost(_INDEX_APPLICATION._CONTEXT, parameter);
    }


    /**
     * Inflates the contextual menu; returning true lets the action mode start.
     */
    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.menu_cab_recyclerviewdemoactivity, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    /**
     * Delete hands the selected positions to MyAsyncTaskRemove. Check-all forces every row on or
     * off, skipping row 0 while running; for example, with 4 rows during a run, the first press
     * selects rows 1 to 3 and the title shows 3. The title is refreshed and the toggle flag
     * flipped afterwards.
     */
    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case R.id.menu_delete:
                new MyAsyncTaskRemove(mAdapter.getSelectedItems()).execute();
                break;
            case R.id.menu_checkall:

                if (!act_mode_selectAll) {
                    for (int i = 0; i < mAdapter.getItemCount(); i++) {
                        if (!WorkerService._IS_RUNNING || i != 0) {
                            myToggleSelectionForceSelect(i);
                        }
                    }
                } else {
                    for (int i = 0; i < mAdapter.getItemCount(); i++) {
                        if (!WorkerService._IS_RUNNING || i != 0) {
                            myToggleSelectionForceUnSelect(i);
                        }
                    }
                }
                String title = getString(R.string.selected_count, mAdapter.getSelectedItemCount());
                actionMode.setTitle(title);

                act_mode_selectAll = !act_mode_selectAll;

                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Runs however the mode ends, so the static reference is cleared and no selection lingers in
     * the adapter.
     */
    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        Fragment_Booster_list.actionMode = null;
        mAdapter.clearSelections();
    }

    /**
     * Translates gestures on the list into row clicks and action-mode starts.
     */
    private class RecyclerViewDemoOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            View view = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                // the item being processed cannot be tapped while the service runs
                if (WorkerService._IS_RUNNING && mRecyclerView.getChildAdapterPosition(view) == 0) {
                    return true;
                }
                onClick(view);

            }

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View view = mRecyclerView.findChildViewUnder(e.getX(), e.getY());

            if (actionMode == null && view != null && !_MOVING && !WorkerService._IS_RUNNING && (!WorkerService._IS_RUNNING || mRecyclerView.getChildAdapterPosition(view) != 0)) {
                actionMode = _INDEX_ACTIVITY._THIS.startSupportActionMode(Fragment_Booster_list.this);
                int idx = mRecyclerView.getChildAdapterPosition(view);
                myToggleSelection(idx);
                super.onLongPress(e);
            }
        }
    }

    /**
     * Saves the counters that onCreate reads back from the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("_OP_NUM", WorkerService._OP_NUM);
        outState.putInt("_OP_TOT", WorkerService._OP_TOT);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        _MOVING = true;
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onFinishDrag(RecyclerView.ViewHolder viewHolder) {
        _MOVING = false;
    }


    /**
     * Deletes the selected rows in two phases: the database part in the background, then the
     * adapter and UI part on the main thread. Both loops go backwards, so if the positions are
     * ascending the highest is removed first; for [1, 3], row 3 goes before row 1, and removing
     * row 1 cannot shift row 3 to 2 before it is handled.
     */
    public class MyAsyncTaskRemove extends AsyncTask<Integer, Integer, Integer> {

        int positionStart = 0;
        int size = 0;
        ArrayList<Musica> _tmp = new ArrayList<Musica>();
        List<Integer> selectedItemPositions;

        public MyAsyncTaskRemove(List<Integer> selectedItemPositions) {
            this.selectedItemPositions = selectedItemPositions;
        }

        @Override
        protected void onPreExecute() {
            Log.e("MyAsyncTaskRemove", "MyAsyncTaskRemove Started");
            btnBoost.setClickable(false);
            buttonPick_img.setClickable(false);
            pbIndet.setVisibility(View.VISIBLE);

        }

        @Override
        protected Integer doInBackground(Integer... arg0) {
            try {
                for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                    int currPos = selectedItemPositions.get(i);
                    mAdapter.removeDataDbPart(currPos);
                }
            } catch (Exception e) {
                Log.e("MyAsyncTaskRemove", "doInBackground Exited with problems");
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                    int currPos = selectedItemPositions.get(i);
                    mAdapter.removeDataUiPart(currPos);
                }
            } catch (Exception e) {
                Log.e("MyAsyncTaskRemove", "onPostExecute Exited with problems");
            }


            // Finishing the action mode triggers onDestroyActionMode, which clears the adapter
            // selections after the rows are gone.
            if (actionMode != null) {
                actionMode.finish();
            }
            _BG_CHECK();
            pbIndet.setVisibility(View.GONE);
            btnBoost.setClickable(true);
            buttonPick_img.setClickable(true);

        }

    }

    /**
     * Static exit that clears the drag flag and closes any open action mode.
     */
    public static void actionModeExit() {
        _MOVING = false;
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(_INDEX);
        bm.unregisterReceiver(mBroadcastReceiver);
    }
}
