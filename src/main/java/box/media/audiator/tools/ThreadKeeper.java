/*
 * Cancels a given AsyncTask through a Handler: run() posts the inner runnable with a 1 ms delay,
 * and when it runs, if the task is still pending or running, it logs the status and calls
 * cancel(true), which may interrupt the task's worker thread.
 */
package box.media.audiator.tools;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

/**
 * Permet de killer une asynctask
 *
 */
public class ThreadKeeper implements Runnable {

    AsyncTask<Void, Void, Boolean> mAT;
    Context context;

    /**
     * Created with no looper argument, so it uses the looper of the thread that builds the
     * ThreadKeeper, and the cancel runs there.
     */
    Handler mHandler = new Handler();

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mAT.getStatus() == AsyncTask.Status.RUNNING || mAT.getStatus() == AsyncTask.Status.PENDING) {
                Log.e("asy", mAT.getStatus()
                        .toString());
                mAT.cancel(true);
            }
        }
    };

    public ThreadKeeper(AsyncTask pAT) {
        this.mAT = pAT;
    }

    @Override
    public void run() {
        mHandler.postDelayed(runnable, 1);
    }
}
