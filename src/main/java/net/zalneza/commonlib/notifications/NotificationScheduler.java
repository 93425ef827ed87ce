/*
 * Static helpers around AlarmManager and preferences. schedule records the id, the trigger time
 * and whether the alarm is exact, then arms it through setAlarm. getScheduledIds reads the stored
 * ids back, and forget removes an id's entries after the caller has cancelled the alarm. Every
 * PendingIntent targets receiverClass and uses the alarm id as its request code, so each id gets
 * its own intent.
 */
package net.zalneza.commonlib.notifications;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

/**
 * Schedules the app's reminder alarms. Each alarm id is stored with its trigger time in the
 * "_lr_ntman2" preferences, so it can be cancelled later and re-armed after a reboot.
 */
public final class NotificationScheduler {
    /** Channel of every reminder notification. */
    public static final String CHANNEL_ID = "daily";
    /** The BroadcastReceiver an alarm is delivered to; set by the application on start. */
    public static Class receiverClass;

    private NotificationScheduler() {
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("_lr_ntman2", Context.MODE_PRIVATE);
    }

    public static void createChannel(Context context, String title, String description) {
        // Channels exist only from Android O onward; creating a channel again with the same id
        // updates its name and description instead of adding a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    public static int[] getScheduledIds(Context context) {
        // The set returned by getStringSet must not be modified, which is why the writers below
        // copy it first; here it is only read.
        Set<String> stored = getPrefs(context).getStringSet("SCHEDULED_IDS", new HashSet<>());
        int[] ids = new int[stored.size()];
        int i = 0;
        for (String id : stored) {
            // parseInt throws on an entry that is not a number; this class only ever writes
            // String.valueOf of an int.
            ids[i++] = Integer.parseInt(id);
        }
        return ids;
    }

    public static PendingIntent getPendingIntent(Context context, int id) {
        // receiverClass must be set before this runs, because the intent names it as its target
        // component.
        Intent intent = new Intent(context, receiverClass);
        // FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT on API 23+, FLAG_UPDATE_CURRENT otherwise
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        // Alarms are kept apart by their request code, because all the intents are otherwise
        // equal; with FLAG_UPDATE_CURRENT, an existing PendingIntent for the same id is reused.
        return PendingIntent.getBroadcast(context, id, intent, flags);
    }

    /** Drops the stored id and time; the alarm itself is cancelled by the caller. */
    public static void forget(Context context, int id) {
        SharedPreferences prefs = getPrefs(context);
        // The set is copied because the instance returned by getStringSet must not be edited.
        Set<String> ids = new HashSet<>(prefs.getStringSet("SCHEDULED_IDS", new HashSet<>()));
        ids.remove(String.valueOf(id));
        prefs.edit().putStringSet("SCHEDULED_IDS", ids).remove("SCHEDULED_TIME_" + id).apply();
    }

    /**
     * Arms alarm id to fire in seconds from now and stores it. unused is always 0 at the app's
     * call sites and is not read.
     */
    public static void schedule(Context context, boolean exact, int seconds, int unused, int id) {
        // seconds is widened to long before multiplying, so large values do not overflow int; for
        // example, 3600 gives now plus 3,600,000 ms.
        long triggerAt = System.currentTimeMillis() + seconds * 1000L;
        SharedPreferences prefs = getPrefs(context);
        Set<String> ids = new HashSet<>(prefs.getStringSet("SCHEDULED_IDS", new HashSet<>()));
        ids.add(String.valueOf(id));
        // The exact flag is stored per id next to the time, so re-arming can use the same mode.
        prefs.edit().putStringSet("SCHEDULED_IDS", ids).putLong("SCHEDULED_TIME_" + id, triggerAt).putBoolean("SCHEDULED_EXACT_" + id, exact).apply();
        setAlarm(context, exact, triggerAt, id);
    }

    public static void setAlarm(Context context, boolean exact, long triggerAt, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (exact) {
            // RTC_WAKEUP uses wall-clock time and wakes the device; setExact fires at the given
            // time, while set lets the system delay or batch the alarm on API 19 and above.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, getPendingIntent(context, id));
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, getPendingIntent(context, id));
        }
    }
}
