/*
 * Dialog button handler that restarts the app. It schedules the intent of the running
 * _INDEX_ACTIVITY instance through AlarmManager, then ends the process.
 */
package box.media.audiator.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;

import box.media.audiator.audio.mp3.video.convert.pro._INDEX_ACTIVITY;

final class RestartAppListener implements DialogInterface.OnClickListener {

    final Context context;

    RestartAppListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Needs _INDEX_ACTIVITY.instance to be set. FLAG_CANCEL_CURRENT replaces any earlier
        // matching pending intent with request code 0.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, _INDEX_ACTIVITY.instance.getIntent(), PendingIntent.FLAG_CANCEL_CURRENT);

        //Set alarm for 1 second from now
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        // The alarm outlives the process and starts the activity in a new one.
        System.exit(0);

    }
}
