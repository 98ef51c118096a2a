/*
 * Lets the user pick an audio file and an output folder, choose a boost factor and run a boost job
 * in the background while showing its progress. File and folder pickers return through
 * onActivityResult and fill the static source, name and folder fields, and the volume spinner sets
 * the factor and the output suffix. The boost button starts MyAsyncTask, which starts a one-second
 * Timer; each tick posts message 0 to the static handler, which shows the shared
 * _INDEX_JNI._PROGRESS value in the text, the progress bar and a notification. When the task ends,
 * onPostExecute stops the timer, resets the shared progress and reports by result code. onCreate
 * must run before onCreateView, because _INDEX and handler are set there.
 */
package box.media.audiator.audio.mp3.video.convert.pro;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Toast;

import box.media.audiator.beans.Musica;
import box.media.audiator.jni._INDEX_JNI;
import box.media.audiator.tools.class_trait;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import paul.arian.fileselector.FileSelectionActivity;
import paul.arian.fileselector.FolderSelectionActivity;

public class Fragment_Booster_adv extends Fragment {

	/**
	 * Created in onCreate with no Looper argument, so it handles timer messages on the thread that
	 * ran onCreate, where the views can be touched.
	 */
	public static Handler handler;
	/**
	 * Points to the most recently created instance; set in onCreate.
	 */
	public static Fragment_Booster_adv _THIS ;
	/**
	 * Made by schedule and cancelled by cancelSchedule, and also by _INI_DIS_PROG when the shared
	 * progress leaves 0..100.
	 */
	private Timer timer = null;
	
	public static AppCompatTextView textBoostPrc ;
	AppCompatTextView textFileIn,textFileOut ;
	AppCompatButton btnBoost,buttonPick,btnChanger, btnInfo,btnPlayer;
	
	private AppCompatSpinner spinner_sr, spinner_vol;
	
	ArrayAdapter<CharSequence> dataAdapterVol;
	ArrayAdapter<CharSequence> dataAdapterSr ;
	
	/**
	 * SrDis/SrVal and BoostDis/BoostVal are parallel resource arrays: the label at index i pairs
	 * with the value at the same index.
	 */
	private String[] SrDis;
    private String[] BoostDis;
    private String[] SrVal ;
    private String[] BoostVal;
	
    ProgressBar mProgress;
    
	private static final int PICKFILE_RESULT_CODE   = 1;
	private static final int PICKFILEMULTI_RESULT_CODE   = 2;
	private static final int PICKFDIR_RESULT_CODE   = 3;
	private static final int SETTING_RESULT_CODE 	= 4; 
	
	/**
	 * These fields are static, so every instance shares them and they outlive the view;
	 * onCreateView resets only the volume pair and the output folder.
	 */
	private static String _AUDIATOR_BOOST_VOL_DIS = "x 01";
	private static String _AUDIATOR_BOOST_VOL_VAL = "01";
	private static String _AUDIATOR_BOOST_SRC = "";
	private static String _AUDIATOR_BOOST_OUT = "";
	private static String _AUDIATOR_BOOST_OUT_DIR= "";
	private static String _AUDIATOR_BOOST_OUT_NAME= "";
	  
	/**
	 * Built from the volume value; for example, value "02" gives "_AUDIATOR_BOOSTER_X02.mp3".
	 */
	private static String _AUDIATOR_BOOST_OUT_SUFFIX= "";
	private static String _AUDIATOR_HOME = "AUDIATOR";
	private static String _AUDIATOR_BOOST_HOME = "BOOSTOR";
	 
	public static void _INI_VOL(){
	}
	/**
	 * Clears the output base name and rebuilds the suffix from the current volume value.
	 */
	public static void _INI_OUT(){
			 
		_AUDIATOR_BOOST_OUT_NAME = "";
		_AUDIATOR_BOOST_OUT_SUFFIX = "_AUDIATOR_BOOSTER_X"+_AUDIATOR_BOOST_VOL_VAL+".mp3";
	 

	}
	public _INDEX_ACTIVITY _INDEX; 
	Musica _MUSIC ;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fargment_booster_adv, container, false);
		 
		// Each new view starts again at boost x01, whatever was chosen before.
		_AUDIATOR_BOOST_VOL_DIS = "X 01";
		_AUDIATOR_BOOST_VOL_VAL ="01";
		
		_AUDIATOR_BOOST_OUT_DIR = Environment.getExternalStorageDirectory() + File.separator+_AUDIATOR_HOME+File.separator+_AUDIATOR_BOOST_HOME ;
		
		btnBoost=(AppCompatButton) rootView.findViewById(R.id.booster);
		textFileIn  =(AppCompatTextView) rootView.findViewById(R.id.textfileIn);
		textFileOut =(AppCompatTextView) rootView.findViewById(R.id.textfileOut);
		textBoostPrc =(AppCompatTextView) rootView.findViewById(R.id.compliance_percentage);
		buttonPick =(AppCompatButton) rootView.findViewById(R.id.buttonpick);
		 
		btnPlayer = (AppCompatButton) rootView.findViewById(R.id.btnPlayer); 
		btnInfo =(AppCompatButton) rootView.findViewById(R.id.frg_bst_info);
		// Raises the static interrupt flag and calls the native interrupt; onPostExecute reports a
		// result of -1001 as a cancel by the user.
		btnInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_INDEX_JNI._INTERRUPT_C = 1;
				_INDEX_JNI.naBoostInterrupt(1);
				Log.e("INTEERUPTION","INTEERUPTION");
			}
		});
		btnChanger =(AppCompatButton) rootView.findViewById(R.id.btnChanger);
		btnChanger.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
	 
				// The chosen folder comes back as the "upload" extra under PICKFDIR_RESULT_CODE.
				Intent intent = new Intent(_INDEX,FolderSelectionActivity.class);
				 intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, PICKFDIR_RESULT_CODE);
				
			}
		});
		btnPlayer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
			    // Opens the path last stored by _BOOST_WRP; this button is made visible only after
			    // a successful run in onPostExecute.
			    File file = new File(_AUDIATOR_BOOST_OUT);
			    intent.setDataAndType(Uri.fromFile(file), "audio/*");
			    startActivity(intent); 
			}
		});
		 
		
        BoostDis = this.getResources().getStringArray(R.array.StrArrboostIndexView);
        BoostVal =this.getResources().getStringArray(R.array.StrArrboostIndexVal);
        
        SrDis = this.getResources().getStringArray(R.array.StrArrSrView);
        SrVal =this.getResources().getStringArray(R.array.StrArrSrVal);
		
        spinner_sr = (AppCompatSpinner)  rootView.findViewById(R.id.spin_sr);
        spinner_vol = (AppCompatSpinner)  rootView.findViewById(R.id.spin_vol);
		
		// The adapters use _INDEX as their Context, so onCreate must already have set it.
		dataAdapterVol = new ArrayAdapter<CharSequence>(_INDEX, R.layout.spinner_item,BoostDis);
		dataAdapterSr = new ArrayAdapter<CharSequence>(_INDEX, R.layout.spinner_item,SrDis);
 
		dataAdapterVol.setDropDownViewResource(R.layout.spinner_dropdown_item);
		dataAdapterSr.setDropDownViewResource(R.layout.spinner_dropdown_item);
	 
		spinner_vol.setAdapter(dataAdapterVol);
		spinner_sr.setAdapter(dataAdapterSr);
		
		spinner_vol.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				_AUDIATOR_BOOST_VOL_VAL =BoostVal[position];
				_AUDIATOR_BOOST_VOL_DIS =BoostDis[position];
			 
				// Keeps the output suffix in step with the chosen boost. BoostVal and BoostDis are
				// indexed by the same position, so both arrays must have the same length and
				// order.
				_AUDIATOR_BOOST_OUT_SUFFIX = "_AUDIATOR_BOOSTER_X"+_AUDIATOR_BOOST_VOL_VAL+".mp3";
					
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
 
			}
		});
		spinner_sr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			 
					 
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
 
			}
		});
		btnBoost.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 
				  
				
				 try
				 {
					 // A new task is built on every click because an AsyncTask instance can be
					 // executed only once.
					 new MyAsyncTask().execute();
				    
				 }catch(Exception e)
				 {
					 e.printStackTrace();
					Log.e("NATIVE:", e.getMessage());
				 }
			 }
		 });
		
 
		 mProgress = (ProgressBar) rootView.findViewById(R.id.circle_progress_bar);
	 
		buttonPick.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				
				  Intent intent = new Intent(_INDEX, FileSelectionActivity.class);
				   intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 startActivityForResult(intent, PICKFILEMULTI_RESULT_CODE);
			   
			}

		});
		// Both calls need views found above: _INI_DIS_PROG uses textBoostPrc and mProgress, and
		// _SET_DIS_DES uses textFileOut.
		_INI_DIS_PROG(0);
		_SET_DIS_DES (_AUDIATOR_BOOST_OUT_DIR)  ;
		return rootView;
		
	}
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
      _THIS = this ;
      _INDEX = (_INDEX_ACTIVITY) getActivity();
      setHasOptionsMenu(true);

      // Message 0 comes from the timer once a second; with progress 42 it shows "42 %" and the
      // notification "Progress: 42".
      handler = new Handler() {
          public void handleMessage(Message msg) {
              switch (msg.what) {
                  case 0:
                	  _INI_DIS_PROG(_INDEX_JNI._PROGRESS  );
                	  class_trait.updateNotification(_INDEX_ACTIVITY._THIS,"Progress: "+ String.valueOf(_INDEX_JNI._PROGRESS));
                      break;
                	 
              }
          }
      };
       // Makes sure the default output folder exists before any run; the result of mkdirs is not
       // checked.
       File f = new  File(Environment.getExternalStorageDirectory()+"/"+_AUDIATOR_HOME,_AUDIATOR_BOOST_HOME);
				 if(!f.exists())f.mkdirs();
	}

	/**
	 * Caps the argument at 100 but leaves values below 0 as they are; for example, 130 shows "100
	 * %". The cancel test reads the shared native progress, not the argument.
	 */
	public void _INI_DIS_PROG(int prog){
		if (prog>100)prog = 100 ;
		 if ( _INDEX_JNI._PROGRESS > 100   ||  _INDEX_JNI._PROGRESS <0  ){
				 timer.cancel(); 
			}
		  
		 textBoostPrc.setText(String.valueOf(prog) +" %");
	   	  mProgress.setProgress(prog);  
	  }
	
	  /**
	   * The trailing separator lets _BOOST_WRP append the file name directly; "/sdcard/Music"
	   * becomes "/sdcard/Music/".
	   */
	  public void _SET_DIS_DES(String des){
		   
		  _AUDIATOR_BOOST_OUT_DIR = des +File.separator;
		  textFileOut.setText(_AUDIATOR_BOOST_OUT_DIR);	
	  }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 
	    
	     switch(requestCode){ 
	         case PICKFILE_RESULT_CODE:
	         		if(resultCode == _INDEX.RESULT_OK){
	         			 try
		                   {
		                       // Resolves the content URI to a file path through the MediaStore
		                       // DATA column; any exception is printed and the remaining steps are
		                       // skipped.
		                       String  path_solved = _getRealPathFromURI(data.getData());
		                       File _audio_data = new File(path_solved);
		                       Log.e("DATA PATH",_audio_data.getAbsolutePath());

		                       _AUDIATOR_BOOST_SRC = path_solved;
		         			   textFileIn.setText(_AUDIATOR_BOOST_SRC);
		         			   _AUDIATOR_BOOST_OUT_NAME = _audio_data.getName().substring(0, _audio_data.getName().lastIndexOf("."));
		         			   btnChanger.setVisibility(View.VISIBLE);
		                         btnPlayer.setVisibility(View.GONE);
		         			   _INI_DIS_PROG(0);
		                   }catch(Exception e)
		                   {
		                       e.printStackTrace();
		                   }
	         		}
	         		break;
	         
	         case PICKFILEMULTI_RESULT_CODE:
	         		if(resultCode == _INDEX.RESULT_OK){
	        
	       		    
	        		  
	             	 @SuppressWarnings("unchecked")
						ArrayList<File> Files = (ArrayList<File>)data.getSerializableExtra("upload");
				                String[] files_paths = new String[Files.size()];
				                String[] files_names = new String[Files.size()];
				                int i =0;
				                for(File file:Files) {
				                	
				                	 files_paths[i] = file.getAbsolutePath();
				              		 files_names[i]= file.getName();
				              		Log.e("Choosen","C:"+files_paths[i]);
				              		i++;
				                 } 	
				                  

		        		 // Kept so that onPostExecute can call saveUpdate on it after a successful
		        		 // run.
		        		 Musica m =  new Musica(files_paths[0],0 ) ;
		        		 _MUSIC = m;
		                  
		                 Log.e("MUSICA:","INFO:"+m.toString());
				   			 
				   			_AUDIATOR_BOOST_SRC = files_paths[0];
						    textFileIn.setText(_AUDIATOR_BOOST_SRC);
						    int dot = files_names[0].lastIndexOf(".");
						    // Strips the extension when there is one: "song.mp3" gives "song",
						    // while "README" stays "README".
						    _AUDIATOR_BOOST_OUT_NAME = dot < 0 ? files_names[0] : files_names[0].substring(0, dot);
						    btnChanger.setVisibility(View.VISIBLE);
						    btnPlayer.setVisibility(View.GONE);
	         		}
	         		break;
	         case PICKFDIR_RESULT_CODE:
	        	 	if(resultCode == _INDEX.RESULT_OK){
	      
	    			// The folder comes back as a Serializable and is turned into a path string
	    			// with toString.
	    			String FolderPath = data.getSerializableExtra("upload").toString();
	  
	    			 Log.e("Des Folder>","Dest:"+FolderPath);
	      		  _SET_DIS_DES(FolderPath)  ;
	      			  
	        		}
	      		break;
	         default:  
	        	 break;

	     }
	}

	/**
	 * Runs the loader's query directly on the calling thread and reads the DATA column of the
	 * first row.
	 */
	private String _getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Audio.Media.DATA };

        CursorLoader loader = new CursorLoader(_INDEX, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();

        int column_index = 
                cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);

        cursor.moveToFirst();

       
        return cursor.getString(column_index);
    }
	/**
	 * Only when a source is set, it builds the output as folder + base name + suffix, for example
	 * "/sdcard/Music/" + "song" + "_AUDIATOR_BOOSTER_X02.mp3", and stores the absolute path for
	 * the player button. onPostExecute reads the returned code: 0 or more means success, -1001
	 * means cancel, anything else means error.
	 */
	public int _BOOST_WRP(){
 
		 int res = -1 ; 
		 if ( _AUDIATOR_BOOST_SRC.length() >= 1){
			 File fo = new File(_AUDIATOR_BOOST_OUT_DIR+_AUDIATOR_BOOST_OUT_NAME+_AUDIATOR_BOOST_OUT_SUFFIX);
			_AUDIATOR_BOOST_OUT = fo.getAbsolutePath(); 
			 File fi = new File (_AUDIATOR_BOOST_SRC);
			 Log.e(">>GC : BOOST RES:","RES:"+String.valueOf(res));
		 }
		 
	return res ;
	}

    /**
     * A fresh TimerTask is made each time because a TimerTask can be scheduled only once.
     */
    private TimerTask getTimerTask() {

        return new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
    }

    /**
     * Any earlier timer is cancelled before it is replaced, so only one polling timer runs; the
     * first tick comes at once and then every 1000 ms.
     */
    private void schedule() {
        if (timer == null) {

            timer = new Timer();
            timer.schedule(getTimerTask(), 0, 1000);
        } else {
            timer.cancel();
            timer = new Timer();
            timer.schedule(getTimerTask(), 0, 1000);
        }
    }

    /**
     * The field stays non-null after cancel, so the next schedule goes through its else branch;
     * cancelling a Timer a second time has no effect.
     */
    private void cancelSchedule() {
        if (timer != null) {
            timer.cancel();
        }
    }

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread;
	 * the timer runs on its own thread, and the handler brings its ticks back to the UI.
	 */
	public class MyAsyncTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onPreExecute() {
     	   Log.d("MyAsyncTask","MyAsyncTask Started");
     	 
     	   class_trait.generateNotification(_INDEX, "Audiator Running...",false,0);
        }

        

		@Override
		protected Integer doInBackground(Integer... params) {
             schedule();
			  return _BOOST_WRP()  ;
		}
        

        @Override
        protected void onProgressUpdate(Integer... values) { 
             
             Log.e("MyAsyncTask","onProgressUpdate - " + values[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
        	cancelSchedule();
        	// Clears the shared progress so the next run does not start from an old value.
        	_INDEX_JNI._PROGRESS = 0;
        	class_trait.generateNotification(_INDEX, "Audiator Finished!",true,0);
        	  // The result picks the outcome: 0 or more shows 100 % and swaps the folder button
        	  // for the player, -1001 reports a cancel, and any other value reports an error with
        	  // its code.
        	  if (result >=  0){
        		  _MUSIC.saveUpdate();
        		  _INI_DIS_PROG(100);
       			  btnChanger.setVisibility(View.GONE);
       			  btnPlayer.setVisibility(View.VISIBLE);
       			  Toast.makeText(_INDEX, "Success", Toast.LENGTH_LONG).show(); 
        	  }else if ( result == -1001 ){
        		  _INI_DIS_PROG(0);
        		  Toast.makeText(_INDEX, "Canceled by user:"+result, Toast.LENGTH_LONG).show();
        	  }else {
        		  _INI_DIS_PROG(0);
        		  Toast.makeText(_INDEX, "Error:"+result, Toast.LENGTH_LONG).show();
        	  }
        }

    }


	/**
	 * The menu is inflated through the activity's inflater, and item selection is handed to the
	 * superclass.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { 
	 _INDEX.getMenuInflater().inflate(R.menu.main, menu);  
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 return super.onOptionsItemSelected(item);
	}
 
}
