/*
 * Snackbar action that restarts the app through its owner's context. It schedules the current
 * _INDEX_ACTIVITY intent one second ahead, then exits the process.
 */
package box.media.audiator.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.view.View;

import box.media.audiator.audio.mp3.video.convert.pro._INDEX_ACTIVITY;

class RestartClickListener implements View.OnClickListener {

    final RestartSnackbarListener owner;

    RestartClickListener(RestartSnackbarListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        PendingIntent mPendingIntent = PendingIntent.getActivity(owner.context, 0, _INDEX_ACTIVITY.instance.getIntent(), PendingIntent.FLAG_CANCEL_CURRENT);

        //Set alarm for 1 second from now
        AlarmManager mgr = (AlarmManager) owner.context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        // The RTC alarm still fires after the exit and relaunches the activity; if the device is
        // asleep, delivery waits until it wakes.
        System.exit(0);
    }
}
