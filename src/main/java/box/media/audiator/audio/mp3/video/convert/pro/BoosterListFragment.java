/*
 * Shows the queue of songs waiting to be boosted (Song.pendingSongs) in a RecyclerView, and drives
 * adding, removing, reordering and boosting them. Picked files come back through onActivityResult
 * with request code 2. AddFilesTask stores them in the background, then appends them to the shared
 * list and notifies the adapter on the UI thread. Long press opens a contextual action mode for
 * selecting items and deleting them through RemoveItemsTask; drags go through an ItemTouchHelper.
 * Storage permission uses request code 1, and a grant makes the next onResume open the selector.
 * onCreate must run before onCreateView, since it builds the adapter, handler and gesture detector
 * that the view setup uses.
 */
package box.media.audiator.audio.mp3.video.convert.pro;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.content.CursorLoader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import app.model.Song;
import app.ringtone.adapter.BoostCardAdapter;

import box.media.audiator.tools.AlphaLinearLayoutManager;
import box.media.services.WorkerService;

import com.google.android.material.snackbar.Snackbar;

import drag.helper.DragHandler;
import drag.helper.ItemTouchCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import paul.arian.fileselector.FileSelectionActivityTabbed;

import tn.com.alphalab.audia.core._INDEX_JNI;

/**
 * Fragment listing the files queued for boosting.
 */
public class BoosterListFragment extends Fragment implements
		View.OnClickListener,RecyclerView.OnItemTouchListener,ActionMode.Callback,DragHandler
{

		/**
		 * Labels and matching values for the boost level and sample rate choices, filled from
		 * string-array resources in onCreateView; the label arrays back the spinner adapters.
		 */
		private String[] boostIndexViews;
		private String[] boostIndexValues;
		private String[] srViews;
		private String[] srValues;

		/**
		 * Static, so it points at the handler of the last fragment created; onCreate builds it,
		 * and onStart and the pause button both send it message 2.
		 */
		public static Handler uiHandler;
		public static AppCompatTextView percentageText;
		/**
		 * Static defaults that onCreateView resets each time the view is built.
		 */
		private static String boostLevelLabel = "x 01";
		private static String boostLevelValue = "01";

		/**
		 * Set from getActivity() in onCreate and used as the Context for loaders, adapters,
		 * permission checks and the broadcast manager.
		 */
		public static _INDEX_ACTIVITY hostActivity;
		public static BoosterListFragment instance;
		/**
		 * Non-null only while the selection bar is shown; a long press sets it, and
		 * onDestroyActionMode and finishActionMode clear it.
		 */
		public static ActionMode actionMode;
		/**
		 * True between onStartDrag and onStopDrag; while it is set, a long press does not open the
		 * action mode.
		 */
		public static boolean dragActive = false;
		/**
		 * Set by onRequestPermissionsResult, then read and reset by onResume, so one grant opens
		 * the selector once.
		 */
		public static boolean permissionGranted = false;
		public ImageView emptyBackground;
		public RelativeLayout footerLayout;
		private AppCompatSpinner srSpinner ;
		private AppCompatSpinner volumeSpinner;
		ProgressBar progressBar;
		ProgressBar diagProgress;
		AppCompatButton boosterButton;
		AppCompatTextView outputFileText;
		ImageButton pickButton;
		ImageButton pauseButton;
		public RecyclerView recyclerView;
		public RecyclerView.LayoutManager layoutManager;
		public BoostCardAdapter adapter;
		public WorkerService workerService;
	  ArrayAdapter<CharSequence> boostAdapter;
		ArrayAdapter<CharSequence> srAdapter;
		/**
		 * Chooses between select-all and deselect-all in the action menu; it flips on each press
		 * and is reset when the action mode ends.
		 */
		public Boolean allChecked= false;
		/**
		 * Fed every touch by onInterceptTouchEvent and reports taps and long presses to
		 * TapGestureListener.
		 */
		GestureDetectorCompat gestureDetector;
		/**
		 * Created in onViewCreated; onStartDrag needs it, so drags can only start once the view
		 * exists.
		 */
		private ItemTouchHelper itemTouchHelper;
		/**
		 * One receiver instance per fragment, so the object registered in onCreate() is the same one
		 * passed when unregistering in onDestroy().
		 */
		private final BroadcastReceiver progressReceiver = new ProgressReceiver(this);



	/**
	 * Resolves a content URI to a file path by reading the DATA column of the first row, using
	 * loadInBackground synchronously on the calling thread; the caller in onActivityResult catches
	 * any failure.
	 */
	private String getPathFromUri(Uri contentUri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(hostActivity, contentUri, projection, null, null, null);
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	private void selectItem(int position) {
		adapter.selectItem(position);
	}

	/**
	 * Static so it can be called without an instance; finishing the mode also runs
	 * onDestroyActionMode, which clears the selection.
	 */
	public static void finishActionMode(){
		dragActive = false;
		if(actionMode!=null) {
			actionMode.finish();
			actionMode = null;
		}
	}

	private void deselectItem(int position) {
		adapter.deselectItem(position);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(progressReceiver);
	}



	/**
	 * Opens the file selector once the storage permission has just been granted.
	 */
	@Override
	public void onResume() {
		// The visibility of the list and the placeholder is refreshed on every resume, so it
		// matches pendingSongs after returning from another screen.
		super.onResume();
		this.updateEmptyView();
		Log.e("PERM","onResume 1");
		if (permissionGranted) {
			Log.e("PERM","onResume 2");
			Intent intent = new Intent(hostActivity, FileSelectionActivityTabbed.class);
			intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 2 sends the result to AddFilesTask in onActivityResult.
			startActivityForResult(intent, 2);
			permissionGranted = false;
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		this.updateEmptyView();
		// Relies on onCreate having already created uiHandler.
		uiHandler.sendEmptyMessage(2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						 Bundle savedInstanceState) {

			View rootView = inflater.inflate(R.layout.fargment_booster_list,
					container, false);

			footerLayout = rootView.findViewById(R.id.footer);

			// Restores the default boost level each time the view is rebuilt.
			boostLevelLabel = "X 01";
			boostLevelValue = "01";
			diagProgress= rootView.findViewById(R.id.diagProg);

			boosterButton = rootView.findViewById(R.id.booster);
			boosterButton.setOnClickListener(this);

			outputFileText = rootView.findViewById(R.id.textfileOut);
			percentageText = rootView.findViewById(R.id.compliance_percentage);

			pickButton = rootView.findViewById(R.id.buttonpick_img);
			pickButton.setOnClickListener(this);

			pauseButton = rootView.findViewById(R.id.buttonpause_img);
			pauseButton.setOnClickListener(this);


			boostIndexViews = getResources().getStringArray(R.array.StrArrboostIndexView);
			boostIndexValues = getResources().getStringArray(R.array.StrArrboostIndexVal);
			srViews = getResources().getStringArray(R.array.StrArrSrView);
			srValues = getResources().getStringArray(R.array.StrArrSrVal);

			srSpinner = rootView.findViewById(R.id.spin_sr);
			volumeSpinner = rootView.findViewById(R.id.spin_vol);

			// Each row uses spinner_item and shows the display labels, not the values.
			boostAdapter = new ArrayAdapter<>(hostActivity,
					 R.layout.spinner_item, boostIndexViews);

			srAdapter = new ArrayAdapter<>(hostActivity,
					 R.layout.spinner_item, srViews);

			// Specify the layout to use when the list of choices appears
			boostAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			srAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

			emptyBackground = rootView.findViewById(R.id.my_recycler_view_bg);

			emptyBackground.setOnClickListener(this);
			progressBar = rootView.findViewById(R.id.circle_progress_bar);

			recyclerView = rootView.findViewById(R.id.my_recycler_view);

			layoutManager = new AlphaLinearLayoutManager(hostActivity);
			recyclerView.setLayoutManager(layoutManager);
			// Items added by AddFilesTask and removed by RemoveItemsTask animate over 500 ms.
			recyclerView.getItemAnimator().setAddDuration(500L);
			recyclerView.getItemAnimator().setRemoveDuration(500L);

			// Uses the adapter built in onCreate(); onCreate() must already have set it.
			recyclerView.setAdapter(adapter);
			// Registers this fragment for list touches, which onInterceptTouchEvent
			// forwards to the gesture detector.
			recyclerView.addOnItemTouchListener(this);
			return rootView;
		}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Code 1 only resolves and logs the picked path. Code 2 is the file selector result, which
		// is ignored while a job runs, so the queue does not change mid-run.
		switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					String path;

					try {
						path = getPathFromUri(intent.getData());
						File file = new File(path);
						Log.e("DATA PATH", file.getAbsolutePath());

						updateProgress(0);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case 2:
				if (resultCode == Activity.RESULT_OK && !WorkerService.isRunning) {
					new AddFilesTask(intent).execute();
				}
				break;
		}
	}

			/**
			 * onPreExecute disables the buttons and placeholder and shows progress. doInBackground
			 * builds and stores a Song for each picked file. onPostExecute adds them to the shared
			 * list and notifies the adapter. The new songs go into a private list first, so
			 * pendingSongs itself is only changed on the UI thread.
			 */
			public class AddFilesTask extends AsyncTask<Integer, Integer, Integer> {
					Intent dataIntent;
					/**
					 * Taken from pendingSongs before the new songs are added, so it is the first
					 * adapter position of the inserted range.
					 */
					int previousCount = 0;
					int addedCount = 0;
					ArrayList<Song> entries = new ArrayList<Song>();

					public AddFilesTask(Intent dataIntent){
						this.dataIntent = dataIntent;
					}

					@Override
					protected void onPreExecute() {
						Log.e("MyAsyncTaskAdd","MyAsyncTaskAdd Pre Started");
						boosterButton.setClickable(false);
						pickButton.setClickable(false);
						emptyBackground.setClickable(false);
						diagProgress.setVisibility(View.VISIBLE);
						Log.e("MyAsyncTaskAdd","MyAsyncTaskAdd Pre Finished");

					}

					@Override
					protected Integer doInBackground(Integer... params) {
						Log.e("MyAsyncTaskAdd","MyAsyncTaskAdd BG STARTED ");
						ArrayList<File> pickedFiles;
						// The selector must supply an ArrayList of File under "upload"; if the
						// extra is missing, pickedFiles is null and size() throws on the
						// background thread.
						pickedFiles = (ArrayList<File>)dataIntent.getSerializableExtra("upload");
						addedCount = pickedFiles.size();
						String[] filesChoosen = new String[pickedFiles.size()];
						previousCount = Song.pendingSongs.size();
						int fileIndex = 0;
						// Orders go on from the highest stored so far, queued or converted, so each
						// song added has an order of its own, above all earlier ones.
						int firstOrder = _INDEX_APPLICATION.database.nextOrder();
						for (File file : pickedFiles) {
							filesChoosen[fileIndex]= file.getAbsolutePath();
							Log.e("Choosen","C:" +filesChoosen[fileIndex]);
							// Orders are consecutive from firstOrder; for example, with firstOrder
							// 7 and three files the songs get 7, 8 and 9.
							Song song = new Song(filesChoosen[fileIndex], firstOrder + fileIndex);
							entries.add(song);
							song.insert();
							fileIndex++;
						}
						Log.e("MyAsyncTaskAdd","MyAsyncTaskAdd BG FINISHED: " + String.valueOf(fileIndex));
						return 0;
					}

					@Override
					protected void onPostExecute(Integer result) {
						Log.e("MyAsyncTaskAdd","MyAsyncTaskAdd Post STARTED: " );

						Log.e("MyAsyncTask","Post enetred");

						diagProgress.setVisibility(View.GONE);
						Song.pendingSongs.addAll(entries);
						adapter.resetPageStates();

						// A list of size one means it was empty and got one song, so that song is
						// at position 0. Otherwise, for example, 2 songs already queued plus 3
						// added gives positions 2 to 4.
						if(Song.pendingSongs.size() ==1)
						{
							adapter.notifyItemInserted(0);
						}
						else {
							adapter.notifyItemRangeInserted(previousCount, addedCount);
						}
						boosterButton.setClickable(true);
						emptyBackground.setClickable(true);
						pickButton.setClickable(true);
						updateEmptyView();
						Log.e("MyAsyncTaskAdd","MyAsyncTaskAdd Post FINISHED: " );
					}

				}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		Log.e("PERM","onRequestPermissionsResult 1");
		switch (requestCode)
			{
				// On a grant, the output directory is created if absent, and the temp directory is
				// deleted and recreated. The inner try means a temp-directory failure is only
				// logged.
				case 1:
					//  permission granted
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{	Log.e("PERM","onRequestPermissionsResult 2");
						// Tells the next onResume() call to open the file selector.
						permissionGranted = true;


						try {
							File mainDir = new File(_INDEX_APPLICATION.prefs.getOutputDirectory());
							if (! mainDir.exists()) {
								mainDir.mkdirs();
							}
							try {
								File f = new File(_INDEX_APPLICATION.prefs.getTempOutputDirectory());
								_INDEX_APPLICATION.deleteRecursive(f);
								f.mkdirs();
							}catch (Exception v)
							{
								Log.e("_INDEX_APP", "main tmp file exited with problems");
							}
						}catch (Exception e)
						{
							e.printStackTrace();
						}

					}
					else
						{	Log.e("PERM","onRequestPermissionsResult 3");
							// A detached fragment has no activity to ask about a rationale, so
							// both the re-request and the snackbar are skipped.
							if (getActivity()== null)
									break;

							boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
								Manifest.permission.WRITE_EXTERNAL_STORAGE );
							if (showRationale)
							{
								// When a rationale is due, the permission is requested again
								// through the activity rather than the fragment.
								ActivityCompat.requestPermissions(hostActivity,
									new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
									1);
							}
							else
							{
								Snackbar snackbar =  Snackbar
										.make(getView(), R.string.permission_msg_needed,Snackbar.LENGTH_LONG);
								snackbar.setAction("settings", new SettingsActionListener(this));
								snackbar.show();

							}
							// Keeps onResume() from opening the selector after a denial.
							permissionGranted = false;
						}
					break;
			}
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		// Uses the activity's menu inflater instead of the one passed in.
		hostActivity.getMenuInflater().inflate(R.menu.main, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}
		/**
		 * Hands the action string to the WorkerService singleton with the application context;
		 * onClick passes "Boost".
		 */
		protected void startBoost(String action) {
			workerService.startBoost(_INDEX_APPLICATION.appContext,action);

		}
	/**
	 * Turns gestures on list rows into selection actions, and keeps the first row out of selection
	 * while a job is running.
	 */
	private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public void onLongPress(MotionEvent e) {
			View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
			if (actionMode == null && child != null && !dragActive) {
				// if an item is already running no more longpressing
				if(WorkerService.isRunning) {return;}

				if (WorkerService.isRunning && recyclerView.getChildAdapterPosition(child) == 0) return;
				// Registers this fragment as the action mode callback, so the menu is built in
				// onCreateActionMode and cleanup happens in onDestroyActionMode.
				actionMode = _INDEX_ACTIVITY.instance.startSupportActionMode(BoosterListFragment.this);
				int idx = recyclerView.getChildAdapterPosition(child);
				toggleSelection(idx);
				super.onLongPress(e);
			}
		}
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
			if (child != null) {
				// the first item is being processed, it cannot be picked
				if (WorkerService.isRunning && recyclerView.getChildAdapterPosition(child) == 0) return true;
				// The tapped row's view id picks the branch in onClick; ids that match no case do
				// nothing.
				onClick(child);
			}
			return super.onSingleTapConfirmed(e);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the selector's static multiSelect flag before any selector can be launched from
		// this fragment.
		FileSelectionActivityTabbed.multiSelect = true;
		if (null != savedInstanceState) {
				// Keys match those written in onSaveInstanceState(), so the job counters survive recreation.
				WorkerService.currentIndex = savedInstanceState.getInt("_OP_NUM");
				WorkerService.totalCount  = savedInstanceState.getInt("_OP_TOT");
			}

		// hostActivity is set first because the receiver registration, the gesture detector and
		// the adapter below all use it. Song.loadPending() runs before the adapter is built.
		instance = this ;
		hostActivity = (_INDEX_ACTIVITY) getActivity();
		workerService = WorkerService.getInstance();
		IntentFilter filter = new IntentFilter() ;
		// progressReceiver only gets local broadcasts carrying this action.
		filter.addAction("box.media.services.workerService.PROGRESS");
		LocalBroadcastManager.getInstance(hostActivity).registerReceiver(progressReceiver,filter);
		setHasOptionsMenu(true);
		uiHandler = new MessageHandler(this);
		gestureDetector = new GestureDetectorCompat(hostActivity, new TapGestureListener());
		Song.loadPending();
		adapter = new BoostCardAdapter(this);
	}



	public void updateProgress(int val){
		int progress = _INDEX_JNI._PROGRESS;
	}
		/**
		 * Shows the list when songs are queued, and otherwise the clickable placeholder image that
		 * starts picking. It runs after adds, removes, onStart and onResume.
		 */
		public void updateEmptyView(){

			if( Song.pendingSongs.size() > 0 ) {
				recyclerView.setVisibility(View.VISIBLE);
				emptyBackground.setVisibility(View.GONE);
			} else {
				recyclerView.setVisibility(View.GONE);
				emptyBackground.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * The action bar title becomes the selected count followed by the selected_count string.
		 * The catch covers a call made while actionMode is null.
		 */
		public void toggleSelection(int idx) {
			adapter.toggleSelection(idx);
			try {
				String title = adapter.getSelectedCount() + " " + getString(R.string.selected_count);
				actionMode.setTitle(title);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Same keys read back in onCreate().
		savedInstanceState.putInt("_OP_NUM",WorkerService.currentIndex);
		savedInstanceState.putInt("_OP_TOT",WorkerService.totalCount);
	}

	/**
	 * Both passes walk the positions from last to first. With ascending positions such as [1, 3],
	 * removing 3 before 1 keeps 1 valid; going forward would shift the old 3 to 2.
	 */
	public class RemoveItemsTask extends AsyncTask<Integer, Integer, Integer> {
		int previousCount = 0;
		int removedCount = 0;
		List<Integer> positions;
		ArrayList<Song> entries = new ArrayList<Song>();

		public RemoveItemsTask(List<Integer> positions){
			this.positions = positions;
		}

		@Override
		protected void onPreExecute() {
			Log.e("MyAsyncTaskRemove","MyAsyncTaskRemove Started");
			boosterButton.setClickable(false);
			pickButton.setClickable(false);
			diagProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int myProgress = 0;
			try {
				for (int i = positions.size() - 1; i >= 0; i--) {
					int idx = positions.get(i);
					adapter.deleteItem(idx);
				}
			}
			catch (Exception e){
				Log.e("MyAsyncTaskRemove","doInBackground Exited with problems");
			}
			return myProgress;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				for (int i = positions.size() - 1; i >= 0; i--) {
					int idx = positions.get(i);
					adapter.removeItem(idx);
				}
			}
			catch (Exception e){
				Log.e("MyAsyncTaskRemove","onPostExecute Exited with problems");
			}
			// Finishing the mode runs onDestroyActionMode, which clears the selection.
			if(actionMode != null) actionMode.finish();

			updateEmptyView();
			diagProgress.setVisibility(View.GONE);
			boosterButton.setClickable(true);
			pickButton.setClickable(true);
		}

	}

	/**
	 * Matches the controls to WorkerService.isRunning: while a job runs, the pause button and
	 * progress are shown and picking and boosting are blocked. Row 0 is then refreshed, since it
	 * is the item being processed. Exceptions are swallowed, for example when called before the
	 * views exist.
	 */
	public void updateRunningState(){
		Log.e("_IS_RUNNING", WorkerService.isRunning ? "_IS_RUNNING TRUE": "_IS_RUNNING FALSE");
		try {

			if (WorkerService.isRunning) {
				diagProgress.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.VISIBLE);
				boosterButton.setClickable(false);
				pickButton.setClickable(false);
				emptyBackground.setClickable(false);

			} else {
				diagProgress.setVisibility(View.GONE);
				pauseButton.setVisibility(View.GONE);
				boosterButton.setClickable(true);
				pickButton.setClickable(true);
				emptyBackground.setClickable(true);
			}


			adapter.notifyItemChanged(0);
		}
		catch (Exception e){

		}


			}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// The menu is not changed after creation, so false is returned.
		return false;
	}
		/**
		 * Handles clicks from the placeholder, the pick, pause and boost buttons, and list rows
		 * forwarded by TapGestureListener, dispatching on view id.
		 */
		@Override
		public void onClick(View v) {
			Log.e("CardAdp", "0");

			switch (v.getId()) {
				case R.id.my_recycler_view_bg:
					if(actionMode!=null) actionMode.finish();
					if (WorkerService.isRunning)return;
					// Without the permission, the request (code 1) is made and the click ends.
					// After a grant, the next onResume() call opens the selector.
					if (ContextCompat.checkSelfPermission(hostActivity,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
						Log.e("PERM","onClick 1");
						return;
					}
					// The view rotates (360 degrees here, 180 for the pick button) and
					// OpenFileSelector runs when the rotation ends.
					dragActive = false ;
					ViewPropertyAnimatorCompat viewPropertyAnimator = ViewCompat.animate(v);
					viewPropertyAnimator.withLayer();
					viewPropertyAnimator.rotationBy(360.0F);
					viewPropertyAnimator.setDuration(250L);
					viewPropertyAnimator.withEndAction(new OpenFileSelector(this));
				return;

				case R.id.buttonpick_img:
					if(actionMode!=null) actionMode.finish();
					if (WorkerService.isRunning)return;
					if (ContextCompat.checkSelfPermission(hostActivity,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
						Log.e("PERM","onClick 3");
						return;
					}
					dragActive = false ;
					viewPropertyAnimator = ViewCompat.animate(v);
					viewPropertyAnimator.withLayer();
					viewPropertyAnimator.rotationBy(180.0F);
					viewPropertyAnimator.setDuration(250L);
					viewPropertyAnimator.withEndAction(new OpenFileSelector(this));

					return;
				case R.id.buttonpause_img:
					if(actionMode!=null) actionMode.finish();

					// Both interrupt flags are raised and the native interrupt is called only if a
					// job is running; otherwise the flags go straight back to 0. In both cases
					// isRunning is cleared and message 2 is sent.
					_INDEX_JNI._INTERRUPT_C = 1;
					_INDEX_JNI._INTERRUPT_JAVA = 1;
					if(WorkerService.isRunning) {
						_INDEX_JNI.naBoostInterrupt(1);
					} else {
						_INDEX_JNI._INTERRUPT_C = 0 ;
						_INDEX_JNI._INTERRUPT_JAVA = 0;
					}
					WorkerService.isRunning = false;

					uiHandler.sendEmptyMessage(2);
					Log.e("INTEERUPTION","INTEERUPTION");
					return;
				case R.id.booster:
					if(actionMode!=null) actionMode.finish();
					if (WorkerService.isRunning)return;
					if (ContextCompat.checkSelfPermission(hostActivity,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
						Log.e("PERM","onClick 2");
						return;
					}

					// With an empty queue, the boost button opens the selector instead of starting
					// a job.
					if(Song.pendingSongs.size() == 0)
					{
						Intent intent = new Intent(hostActivity, FileSelectionActivityTabbed.class);
						intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, 2);
						return;
					}

					try {
						// The notice dialog appears only while the stored preference is false, and
						// it does not block: startBoost runs right after it is shown.
						if (!_INDEX_APPLICATION.prefs.getGotItBgProc()) {
							AlertDialog.Builder builder = new  AlertDialog.Builder( hostActivity);
							builder.setTitle(_INDEX_APPLICATION.appContext.getString(R.string.index_bg_title));
							builder.setMessage(_INDEX_APPLICATION.appContext.getString(R.string.index_bg_msg));
							builder.setNegativeButton(_INDEX_APPLICATION.appContext.getString(R.string.no), null);
							builder.setPositiveButton(_INDEX_APPLICATION.appContext.getString(R.string.yes), new BackgroundNoticeListener(this));
							builder.create().show();
						}

						startBoost("Boost");
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("NATIVE:","SERVICE:"+e.getMessage());
					}
					break;

				// Row clicks only toggle selection while the action mode is active; outside it
				// they do nothing.
				case R.id.viewPager:
					Log.e("CardAdp", "1");
					dragActive = false ;
					if(actionMode!=null){
						int idx = recyclerView. getChildAdapterPosition(v);
						// the first item is being processed, it cannot be picked
						if (WorkerService.isRunning && idx == 0) return;
						toggleSelection(idx);

						}
				break;
			}
		}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.menu_cab_recyclerviewdemoactivity, menu);
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_checkall:

				// For example, with 4 rows while a job runs, rows 1 to 3 are selected and row 0 is
				// skipped.
				if (allChecked == false){
					for (int i = 0; i<adapter.getItemCount();i++) {
						if (!WorkerService.isRunning || i != 0)
							selectItem(i);
					}
				}
				else{
					for (int i = 0; i<adapter.getItemCount();i++) {
						if (!WorkerService.isRunning || i != 0)
							deselectItem(i);
					}

				}

				try {
					String title = adapter.getSelectedCount() + " " + getString(R.string.selected_count);
					mode.setTitle(title);
				} catch (Exception e) {

					e.printStackTrace();
				}

				allChecked = !allChecked;
				return true;

			case R.id.menu_delete:
				// The currently selected positions are handed to RemoveItemsTask, which deletes
				// them and then ends the action mode.
				new RemoveItemsTask(adapter.getSelectedItems()).execute();
				return true;

			default:
				break;
		}
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Runs on any exit from the mode (back, delete or finishActionMode), so the selection
		// state always resets.
		actionMode = null;
		allChecked = false;
		// revert highlighted items
		adapter.clearSelection();
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

	}

	@Override
	public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {

	}

	@Override
		public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e)  {
			// Returning false leaves scrolling and dragging to the RecyclerView, while the
			// detector still sees every event.
			gestureDetector.onTouchEvent(e);
			return false;
		}



	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		// Marked before the drag starts, so a long press during the drag cannot open the action
		// mode.
		dragActive = true;
		itemTouchHelper.startDrag(viewHolder);
	}

		@Override
		public void onStopDrag(RecyclerView.ViewHolder viewHolder) {
			dragActive = false;
		}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The callback wraps the same adapter the list shows, and is attached only once the view
		// and recyclerView exist.
		ItemTouchCallback callback = new ItemTouchCallback(adapter);
		itemTouchHelper = new ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(recyclerView);
	}

}
