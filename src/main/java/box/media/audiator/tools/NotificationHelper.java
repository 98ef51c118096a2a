/*
 * Shows the app's dialogs, notifications and snackbar, and checks the write-settings permission.
 * Notification state lives in static fields that every caller shares. showOngoingNotification
 * fetches the NotificationManager, makes a fresh builder on the main channel and builds
 * cachedNotification once. showNotification then reuses that builder and manager to post new text
 * under the same notificationId, so showOngoingNotification must run first.
 * showNotificationWithVibrate stands apart: it uses its own manager and a separate channel.
 */
package box.media.audiator.tools;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_ACTIVITY;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public final class NotificationHelper {
    /**
     * Built only on the first showOngoingNotification call and reposted unchanged after that, so
     * later messages never alter it.
     */
    public static Notification cachedNotification;
    /**
     * Set by showOngoingNotification and read by showNotification.
     */
    public static NotificationManager notificationManager;
    /**
     * Posting again with this id replaces the earlier notification instead of adding a second one.
     */
    public static int notificationId = 1;
    /**
     * Recreated on every showOngoingNotification call; showNotification changes its text and
     * builds from it.
     */
    public static NotificationCompat.Builder builder;

    /**
     * A cancelable dialog: allow hands off to PermissionAllowListener with the activity, and deny
     * hands off to PermissionSnackbarListener with view.
     */
    public static void showPermissionDialog(Activity activity, View view) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setTitle("Permission necessary");
        dialogBuilder.setMessage("Permission is necessary");
        dialogBuilder.setPositiveButton(R.string.permission_allow, new PermissionAllowListener(activity));
        dialogBuilder.setNegativeButton(R.string.permission_deny, new PermissionSnackbarListener(view));
        dialogBuilder.create().show();
    }

    /**
     * Opens the store page for packageName only when some installed activity resolves the market:
     * URI; otherwise it does nothing.
     */
    public static void openMarket(Activity activity, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager pm = _INDEX_APPLICATION.appContext.getPackageManager();
        List<android.content.pm.ResolveInfo> list = pm.queryIntentActivities(goToMarket, 0);
        if(list.size() > 0) {
            activity.startActivity(goToMarket);
        }

    }

    /**
     * Same dialog shape as showPermissionDialog, with the restart listeners wired to the two
     * buttons.
     */
    public static void showRestartDialog(Context ctx, View view) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setTitle("Restart");
        dialogBuilder.setMessage("Application restart is necessary!");
        dialogBuilder.setPositiveButton(R.string.permission_allow, new RestartAppListener(ctx));
        dialogBuilder.setNegativeButton(R.string.permission_deny, new RestartSnackbarListener(view, ctx));
        dialogBuilder.create().show();
    }



    /**
     * Precondition: builder must already exist, because the next line runs outside the try and
     * throws a NullPointerException if it is null.
     */
    public static void showNotification(Context ctx, String msg) {
        builder.setContentText(msg);
        long currentTimeMillis = System.currentTimeMillis();
        String appName = ctx.getString(R.string.app_name_audiator);
        Notification notification;
        try {
            // Both branches run the same builder chain, so the result does not depend on the API
            // level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification = builder.setWhen(currentTimeMillis).setContentTitle(appName).setContentText(msg).setSmallIcon(R.drawable.ic_notification).build();
                notificationManager.notify(notificationId, notification);
            } else {
                notification = builder.setWhen(currentTimeMillis).setContentTitle(appName).setContentText(msg).setSmallIcon(R.drawable.ic_notification).build();
                notificationManager.notify(notificationId, notification);
            }
        } catch (Exception e) {
            // Failures while building or posting, including a null notificationManager, are
            // printed and not rethrown.
            e.printStackTrace();
        }
    }

    public static void showOngoingNotification(Context ctx, String msg, boolean playIntro) {
        long currentTimeMillis = System.currentTimeMillis();
        // Stored in the shared static field so that showNotification can post later without a
        // context lookup.
        NotificationHelper.notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        String appName = ctx.getString(R.string.app_name_audiator);
        Intent intent = new Intent(ctx, _INDEX_ACTIVITY.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("msg", msg);
        // Tapping the notification launches _INDEX_ACTIVITY as a main launcher intent, with msg in
        // the "msg" extra.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not change its importance. Low
            // importance shows the notification without sound.
            NotificationChannel notificationChannel = new NotificationChannel("box.media.audiator.audio.mp3.video.convert.pro", appName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationHelper.notificationManager.createNotificationChannel(notificationChannel);
            // A new builder replaces the shared one on each call, even when the cached
            // notification is kept.
            NotificationHelper.builder =
                    new NotificationCompat.Builder(ctx, "box.media.audiator.audio.mp3.video.convert.pro");
            // Only the first call builds the notification; later calls repost the cached one with
            // its first message, because msg is not applied again.
            if (NotificationHelper.cachedNotification == null) {
                NotificationHelper.cachedNotification = NotificationHelper.builder
                                .setOngoing(true)
                                .setSmallIcon(R.drawable.ic_notification)
                                .setContentTitle(appName)
                                .setContentText(msg)
                                .setContentIntent(contentIntent)
                                .setPriority(Notification.PRIORITY_DEFAULT)
                                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                                .setAutoCancel(true)
                                .setColor(ContextCompat.getColor(ctx, R.color.primary))
                                .build();
            }
        } else {
            // Below API 26 the channel id is passed to the builder, but no channel is created.
            NotificationHelper.builder = new NotificationCompat.Builder(ctx, "box.media.audiator.audio.mp3.video.convert.pro");
            if (NotificationHelper.cachedNotification == null) {
                NotificationHelper.cachedNotification =
                                NotificationHelper.builder.setWhen(currentTimeMillis)
                                .setContentTitle(appName)
                                .setContentText(msg)
                                .setSmallIcon(R.drawable.ic_notification)
                                .setContentIntent(contentIntent)
                                .setColor(ContextCompat.getColor(ctx, R.color.primary))
                                .build();
            }
        }
        // The flag is set here so that auto-cancel holds on both paths, since the pre-O builder
        // never calls setAutoCancel.
        NotificationHelper.cachedNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Posting under the shared id replaces whatever was last posted with that id.
        NotificationHelper.notificationManager.notify(notificationId, NotificationHelper.cachedNotification);
    }







    /**
     * This uses its own ".TMP" channel with default importance, so it can make noise while the
     * ongoing channel stays silent. On API 26 and above, sound and vibration follow the channel's
     * settings.
     */
    public static void showNotificationWithVibrate(Context ctx, String msg, boolean vibrate, int customNotifId) {
        long currentTimeMillis = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        String appName = ctx.getString(R.string.app_name_audiator);
        Intent intent = new Intent(ctx, _INDEX_ACTIVITY.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("msg", msg);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent, 0);
        // The ringtone saved in the app prefs is parsed as the sound URI for setSound.
        Uri soundUri = Uri.parse(_INDEX_APPLICATION.prefs.getRingtone());
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("box.media.audiator.audio.mp3.video.convert.pro.TMP", appName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
            notification = new NotificationCompat.Builder(ctx, "box.media.audiator.audio.mp3.video.convert.pro.TMP")
                    .setWhen(currentTimeMillis)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setContentTitle(appName)
                    .setContentText(msg)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(contentIntent)
                    .setSound(soundUri)
                    .setGroup("box.media.audiator.audio.mp3.video.convert.pro.TMP")
                    .setColor(ContextCompat.getColor(ctx, R.color.primary))
                    .build();
        } else {
            notification = new NotificationCompat.Builder(ctx, "box.media.audiator.audio.mp3.video.convert.pro.TMP")
                    .setWhen(currentTimeMillis)
                    .setContentTitle(appName)
                    .setContentText(msg)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(contentIntent)
                    .setSound(soundUri)
                    .setColor(ContextCompat.getColor(ctx, R.color.primary))
                    .build();
        }
        // Tapping dismisses the notification.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (vibrate) {
            // Vibration is added to the defaults only when vibrate is true.
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        // An id of 0 falls back to the shared notificationId (1 unless changed), which replaces
        // the ongoing notification; e.g. an id of 5 posts alongside it instead.
        if (customNotifId == 0) {
            notificationManager.notify(notificationId, notification);
        } else {
            notificationManager.notify(customNotifId, notification);
        }
    }








    /**
     * Requires _INDEX_ACTIVITY.instance to be set.
     */
    public static void showSnackbar(String message) {
        // The message is upper-cased and attached to the root content view of
        // _INDEX_ACTIVITY.instance.
        Snackbar bar = Snackbar.make(_INDEX_ACTIVITY.instance.findViewById(android.R.id.content), message.toUpperCase(), Snackbar.LENGTH_LONG);
        // Assumes the snackbar view's first child is a ViewGroup; the cast throws if it is not.
        ViewGroup group = (ViewGroup) ((ViewGroup) bar.getView()).getChildAt(0);
        // The message and action views of the content layout are centered.
        for (int i = 0; i < group.getChildCount(); i++) {
            View childAt = group.getChildAt(i);
            if (childAt instanceof TextView) {
                ((TextView) childAt).setGravity(Gravity.CENTER);
            }
        }
        bar.show();
    }

    /**
     * Before API 23 there is no runtime check for write-settings access, so the method returns
     * true.
     */
    public static boolean canWriteSettings(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(ctx);
        }
        return true;
    }
}
