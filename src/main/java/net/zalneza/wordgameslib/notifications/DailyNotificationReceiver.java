/*
 * Posts the daily reminder notification when the broadcast arrives. It builds the title and
 * message from string resources and wraps a launch of MainActivity in an immutable PendingIntent
 * where the platform supports that. It may first clear the app's other notifications, depending on
 * a stored preference. It then posts the notification under id 1 and passes the same id to
 * NotificationScheduler.forget.
 */
package net.zalneza.wordgameslib.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import net.zalneza.commonlib.notifications.NotificationScheduler;

import java.util.ArrayList;

import net.zalneza.wordfit.R;
import net.zalneza.wordgameslib.activities.MainActivity;

public final class DailyNotificationReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        String title = context.getString(R.string.daily_notification_title);

        // The format string receives the fixed integer 2 as its argument.
        String message = context.getString(R.string.daily_notification_message_fmt, 2);

        // FLAG_IMMUTABLE | FLAG_CANCEL_CURRENT on API 23+, FLAG_CANCEL_CURRENT otherwise
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_CANCEL_CURRENT;

        Intent mainIntent = new Intent(context, MainActivity.class);
        ArrayList intentList = new ArrayList();
        intentList.add(mainIntent);

        if (!intentList.isEmpty()) {
            Intent[] intents = (Intent[]) intentList.toArray(new Intent[0]);
            // The flags go on a copy, so mainIntent itself is left unchanged; NEW_TASK with
            // CLEAR_TASK makes the tap start MainActivity in a fresh task.
            intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            PendingIntent pendingIntent = PendingIntent.getActivities(context, 0, intents, flags, null);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationScheduler.CHANNEL_ID);
            builder.setSmallIcon(R.drawable.ic_daily_notification);
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setContentIntent(pendingIntent);
            // Auto-cancel when tapped
            builder.setAutoCancel(true);
            // When SHOW_LATEST_NOTIFICATIONS_ONLY is true, every notification this app has posted
            // is removed first, so only the one posted next remains; a missing key reads as false.
            if (context.getSharedPreferences("_lr_ntman2", Context.MODE_PRIVATE).getBoolean("SHOW_LATEST_NOTIFICATIONS_ONLY", false)) {
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            }
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, builder.build());
            // Uses the same id 1 that was just passed to notify.
            NotificationScheduler.forget(context, 1);
        } else {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
        }
    }
}
