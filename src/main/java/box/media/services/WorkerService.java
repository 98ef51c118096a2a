/*
 * Runs the boost queue in a foreground service. Each start command makes sure the ongoing
 * notification exists, enters the foreground and runs doBoost on a BoostTask. doBoost converts
 * Song.pendingSongs one head song at a time through the native _INDEX_JNI.naBoost. Progress
 * reaches the list fragment only through its static uiHandler: message 0 each second from the
 * timer, 1 after a song leaves the queue, 2 at start and end, and 3 when the queue is empty. The
 * card adapter reads isRunning to lock row 0, and the loop checks the native _INTERRUPT_JAVA flag
 * before and after each song.
 */
package box.media.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import app.model.Song;

import box.media.audiator.audio.mp3.video.convert.pro.BoosterListFragment;
import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;
import box.media.audiator.tools.NotificationHelper;

import java.util.Timer;
import java.util.TimerTask;

import tn.com.alphalab.audia.core._INDEX_JNI;

public class WorkerService extends IntentService {

    /**
     * The queue size when processQueue starts; the finish notification reports it.
     */
    public static int totalCount = 0;
    /**
     * One-based count of the song being processed; processQueue resets it to 0 at the start of
     * each run.
     */
    public static int currentIndex = 0;

    /**
     * Shared across runs; startTimer builds a new Timer per song, because a cancelled Timer cannot
     * schedule again.
     */
    public static Timer timer;

    /**
     * True only while doBoost runs.
     */
    public static boolean isRunning = false;
    public static WorkerService instance = null;

    PowerManager.WakeLock wakeLock;


    /**
     * getInstance() also constructs when instance is null. The wake lock is taken in onCreate, so
     * only a service that the system starts holds one, and onDestroy releases it.
     */
    public WorkerService() {
        super("WorkerService");
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        acquireWakeLock();
    }

    /**
     * Returns -2 for an empty queue, with totalCount 0. Otherwise returns the last naBoost result,
     * or 0 if an interrupt was already set.
     */
    public static int processQueue()
    {
        int result = 0;
        totalCount = Song.pendingSongs.size();
        if (Song.pendingSongs.size() < 1) {
            return -2;
        }
        currentIndex = 0;

        // Always takes the head of the queue and removes it after a completed pass, so the loop
        // ends when the queue is empty or an interrupt is set.
        while(Song.pendingSongs.size() > 0 && _INDEX_JNI._INTERRUPT_JAVA < 1)
        {
            // Native progress is reset and the timer restarted for each song, so the ticks follow
            // the current one.
            _INDEX_JNI._PROGRESS = 0;
            currentIndex++;
            cancelTimer();
            startTimer();
            Song song = Song.pendingSongs.get(0);
            song.buildOutputName();
            // Plain concatenation, so the configured output directory has to end with a separator.
            String logfile = _INDEX_APPLICATION.prefs.getOutputDirectory() + "log.txt";
            // Converts pathOld to pathNew using the preferred bitrate, sample rate and channels;
            // the constants 1.0, 0 and false are the same for every song.
            result = _INDEX_JNI.naBoost(song.pathOld, song.pathNew, 1.0, _INDEX_APPLICATION.prefs.getBitrate(), _INDEX_APPLICATION.prefs.getSampleRate(), _INDEX_APPLICATION.prefs.getChannels(), 0, false, logfile);

            Log.e(">>GC : BOOST RES:", "RES:"+ String.valueOf(result));
            // An interrupt during conversion leaves the song at the head with its state unchanged,
            // so the next run takes it again.
            if (_INDEX_JNI._INTERRUPT_JAVA < 1) {
                Log.e(">>WRAPPER", "_INTERRUPT_JAVA ENTRED");
                // The native result becomes the song's state, whether it succeeded or not, before
                // the song leaves the queue.
                song.state = result;
                song.refreshMetadata();

                // Size is checked again because the UI thread works on the same static list and
                // can remove rows meanwhile.
                if (Song.pendingSongs.size() > 0) {
                    Song.pendingSongs.remove(0);
                    if (BoosterListFragment.uiHandler != null)
                        BoosterListFragment.uiHandler.sendEmptyMessage(1);
                }
            }
            else {
                Log.e(">>WRAPPER", "_INTERRUPT_JAVA NOT");
            }
        }
        _INDEX_JNI._PROGRESS = 0;
        return result;
    }

    public static WorkerService getInstance() {
        if(instance == null) {
            instance = new WorkerService();
        }
        return instance;
    }

    /**
     * Runs on the BoostTask background thread. Message 2 is sent twice, first with isRunning true
     * and last with it false.
     */
    public void doBoost() {
        isRunning = true;
        Log.e("MyAsyncTask", "MyAsyncTask Started");

        if (BoosterListFragment.uiHandler != null)
            BoosterListFragment.uiHandler.sendEmptyMessage(2);

        processQueue();

        Log.e("MyAsyncTask", "Post enetred");

        // The last song's timer keeps ticking until this point.
        cancelTimer();

        _INDEX_JNI._PROGRESS = 0;


        try {
            // The count is totalCount, the queue size at the start, even when some songs failed or
            // the run was cancelled.
            NotificationHelper.showNotificationWithVibrate(_INDEX_APPLICATION.appContext,
                    _INDEX_APPLICATION.appContext.getString(R.string.not_op_finish)
                            + " " + String.valueOf(totalCount) + " "
                            + _INDEX_APPLICATION.appContext.getString(R.string.not_op_tasks), true, 11);
        }
        catch(Exception e){Log.e("SERVICE BOOST NOTIF", "SERVICE BOOST ERROR NOTIF");}

        if (Song.pendingSongs.size() == 0)
        {
            if (BoosterListFragment.uiHandler != null)
                BoosterListFragment.uiHandler.sendEmptyMessage(3);
        }
        else {
            try {
                // A queue that is not empty means the loop stopped early. Clearing the interrupt
                // lets the next run's loop proceed; any non-empty ending without an interrupt is
                // reported as an error.
                if (_INDEX_JNI._INTERRUPT_JAVA > 0) {
                    _INDEX_JNI._INTERRUPT_JAVA = 0;
                    try {
                        NotificationHelper.showSnackbar(_INDEX_APPLICATION.appContext.getString(R.string.not_op_canceled));
                    }
                    catch(Exception e){}

                } else {
                    try {
                        NotificationHelper.showSnackbar(_INDEX_APPLICATION.appContext.getString(R.string.not_op_error));
                    }
                    catch(Exception e){}
                }
            }
            catch (Exception e){
            }
        }

        isRunning = false;
        Log.e("MyAsyncTask", "Post Exited1");
        if (BoosterListFragment.uiHandler != null)
            BoosterListFragment.uiHandler.sendEmptyMessage(2);
        Log.e("MyAsyncTask", "Post Exited2");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The work runs in BoostTask, started from onStartCommand.
    }

    /**
     * The action label travels as an intent extra. The ongoing notification is posted before the
     * start so onStartCommand can reuse the cached one.
     */
    public void startBoost(Context context, String action) {

        Log.e("BOOST SERVICE", ">> startActionBoost <<");


        Intent serviceIntent = new Intent(context, WorkerService.class);
        serviceIntent.setAction("box.media.audiator.Fragment_Booster_list");
        serviceIntent.putExtra("box.media.audiator.Fragment_Booster_list_P1", action);
        NotificationHelper.showOngoingNotification(_INDEX_APPLICATION.appContext, _INDEX_APPLICATION.appContext.getString(R.string.not_op_finish_conv), true);
        // Each startService call delivers a new start command, even while a run is already going.
        context.startService(serviceIntent);
    }


    private static TimerTask createProgressTask() {
        return new ProgressTimerTask();
    }

    /**
     * Starts ticking at once, with a delay of 0 and a period of 1000 ms.
     */
    private static void startTimer() {
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }
        timer.schedule(createProgressTask(), 0, 1000);
    }

    /**
     * Leaves the cancelled Timer in the field; startTimer replaces it before the next schedule.
     */
    private static void cancelTimer() {
        if (timer == null) {
            return;
        }
        timer.cancel();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("--->SERVICE", "onLowMemory");
    }

    public void releaseWakeLock() {
        Log.e("Service", "EXIT");

        wakeLock.release();
    }
    public void acquireWakeLock() {

        Log.e("Service", "INIT");

        PowerManager powerManager = (PowerManager) _INDEX_APPLICATION.appContext.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may go off, from onCreate
        // until onDestroy.
        this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Audia:MyWakeLock");

        this.wakeLock.acquire();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWakeLock();
        Log.e("--->SERVICE", "onDestroy");
    }


    /**
     * Inner AsyncTask bound to this service instance; the start id goes through doInBackground to
     * onPostExecute.
     */
    public class BoostTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            doBoost();
            return params[0];
        }

        @Override
        protected void onPostExecute(Integer res) {
            // Stops the service only when no later start command came in.
            WorkerService.this.stopSelf(res);
        }

        @Override
        protected void onPreExecute() {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // startForeground needs a notification, so the cached one is created here if startBoost
        // did not make it already.
        if (NotificationHelper.cachedNotification == null)
            NotificationHelper.showOngoingNotification(_INDEX_APPLICATION.appContext, _INDEX_APPLICATION.appContext.getString(R.string.not_op_finish_conv), true);
        super.startForeground(NotificationHelper.notificationId, NotificationHelper.cachedNotification);
        // AsyncTask.execute uses the default serial executor, so tasks from later start commands
        // run one after another, not side by side.
        new BoostTask().execute(startId);
        // If the process is killed, the system restarts the service and delivers this intent
        // again.
        return START_REDELIVER_INTENT;
    }
}
