/*
 * Keeps at most one alarm and uses it to work through the stored notifications in time order.
 * setAlarm finds the earliest row, sets an RTC_WAKEUP alarm for its _time and saves its id. When
 * the alarm fires, the receiver shows that row, deletes it and calls setAlarm for the next one,
 * and with no rows left it cancels the alarm. Each broadcast opens its own NotifyAdapter and
 * closes it in finally. Code that saves or deletes rows has to send change_notification so the
 * alarm follows the store.
 */
package org.cocos2dx.plugin.notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

/**
 * Keeps one alarm set for the stored notification that is due first ("change_notification"),
 * cancels it ("stop_notification"), and shows that notification when the alarm fires.
 */
public class NotifyReceiver extends BroadcastReceiver {
    /**
     * AppActivity treats a launch intent carrying this extra as opened from a notification.
     */
    public static final String EXTRA_DATA = "notify_extraData";
    public static final String EXTRA_GAME_ID = "notify_gameId";
    /**
     * Must match the action in alarmIntent, or a fired alarm reaches no branch.
     */
    private static final String ACTION_ALARM = "alarm_notification";
    private static final String CHANNEL_ID = "notification";
    private static final String TAG = "NotifyReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotifyAdapter db = new NotifyAdapter(context).open();
        try {
            String action = intent.getAction();
            if (ACTION_ALARM.equals(action)) {
                // The id saved when the alarm was set. If that row has been deleted since, nothing
                // is shown, but the alarm is still set again.
                long id = db.loadNextAlarmPref(context);
                NotifyItem item = db.getNotification(id);
                if (item != null) {
                    show(context, item);
                    // false keeps on screen the notification that was just shown.
                    db.deleteNotification(id, false);
                }
                setAlarm(context, db);
            } else if ("change_notification".equals(action)) {
                setAlarm(context, db);
            } else if ("stop_notification".equals(action)) {
                cancelAlarm(context, db);
            }
        } finally {
            db.close();
        }
    }

    private static PendingIntent alarmIntent(Context context) {
        Intent intent = new Intent(context, NotifyReceiver.class).setAction(ACTION_ALARM);
        // Request code 0 and a fixed action always give the same PendingIntent, so set replaces
        // the earlier alarm and cancel finds it; Android 12 and later require a mutability flag.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void setAlarm(Context context, NotifyAdapter db) {
        NotifyItem next = db.getNextNotification();
        if (next == null) {
            cancelAlarm(context, db);
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // _time is wall-clock epoch milliseconds; a time already past fires almost at once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, next.getLong("_time"), alarmIntent(context));
        db.saveNextAlarmPref(context, next.getLong("_id"));
    }

    private static void cancelAlarm(Context context, NotifyAdapter db) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(context));
        // With -1 saved, an alarm that still fires finds no row and shows nothing.
        db.saveNextAlarmPref(context, -1);
    }

    private static void show(Context context, NotifyItem item) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are needed from Android O on; creating one with an existing id again is
        // allowed, so every show can do it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
        }
        String packageName = context.getPackageName();
        // The row id serves as both the notification id and the request code. Each notification
        // therefore gets its own PendingIntent, and FLAG_UPDATE_CURRENT cannot overwrite the
        // extras of an earlier one.
        int id = item.getInt("_id");
        Intent open = context.getPackageManager().getLaunchIntentForPackage(packageName)
                .putExtra(EXTRA_DATA, item.getString("_extraData"))
                .putExtra(EXTRA_GAME_ID, item.getString("_gameId"));
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // getIdentifier gives 0 when no raw resource has that name, as with an empty _sound, and
        // the default notification sound is used then.
        int soundId = context.getResources().getIdentifier(item.getString("_sound"), "raw", packageName);
        Uri sound = soundId != 0 ? Uri.parse("android.resource://" + packageName + "/" + soundId)
                : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(item.getString("_title"))
                .setContentText(item.getString("_text"))
                .setSmallIcon(item.getInt("_smallIcon"))
                .setAutoCancel(item.getBoolean("_autoCancel"))
                .setSound(sound)
                .setContentIntent(contentIntent);
        if (!item.getString("_subText").isEmpty()) builder.setSubText(item.getString("_subText"));
        if (!item.getString("_info").isEmpty()) builder.setContentInfo(item.getString("_info"));
        // Waits 0 ms, vibrates 300 ms, pauses 200 ms, then vibrates 300 ms.
        if (item.getBoolean("_useVibration")) builder.setVibrate(new long[]{0, 300, 200, 300});
        if (!item.getString("_color").isEmpty()) {
            try {
                // parseColor takes forms such as #RRGGBB or #AARRGGBB. Other text throws; the
                // color is logged and skipped, and the notification is still shown.
                builder.setColor(Color.parseColor(item.getString("_color")));
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "bad color " + item.getString("_color"));
            }
        }
        Bitmap largeIcon = image(item.getString("_largeIcon"));
        if (largeIcon != null) builder.setLargeIcon(largeIcon);
        Bitmap bigPicture = image(item.getString("_bigPicture"));
        if (bigPicture != null) builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigPicture));
        RemoteViews collapsed = banner(context, item.getString("_collapsedBanner"));
        if (collapsed != null) builder.setCustomContentView(collapsed);
        RemoteViews expanded = banner(context, item.getString("_expandedBanner"));
        if (expanded != null) builder.setCustomBigContentView(expanded);
        // A later notify with the same id replaces the notification shown earlier.
        manager.notify(id, builder.build());
    }

    /**
     * An empty path gives null, and so does a file that decodeFile can't read; either way the
     * image is skipped.
     */
    private static Bitmap image(String path) {
        return path.isEmpty() ? null : BitmapFactory.decodeFile(path);
    }

    /** A banner image file in the layout notify_banner, looked up by name. */
    private static RemoteViews banner(Context context, String path) {
        // The layout notify_banner and the view banner_image are looked up by name when the banner
        // is built.
        Bitmap bitmap = image(path);
        if (bitmap == null) {
            return null;
        }
        String packageName = context.getPackageName();
        RemoteViews views = new RemoteViews(packageName,
                context.getResources().getIdentifier("notify_banner", "layout", packageName));
        views.setImageViewBitmap(context.getResources().getIdentifier("banner_image", "id", packageName), bitmap);
        return views;
    }
}
