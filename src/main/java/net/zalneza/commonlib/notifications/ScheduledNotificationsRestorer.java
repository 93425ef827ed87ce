/*
 * Re-arms saved notification alarms: restore checks a flag in its own preferences, then for each
 * id from NotificationScheduler reads that id's stored time and exact flag from
 * NotificationScheduler's preferences and passes them to setAlarm.
 */
package net.zalneza.commonlib.notifications;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Re-arms the stored reminder alarms after a reboot, when the application has switched
 * RESTORE_SCHEDULED_NOTIFICATIONS on in the "_lrlib_schnotres" preferences.
 */
public final class ScheduledNotificationsRestorer {
    /** Mode the "_lrlib_schnotres" preferences are opened with (0 = private). */
    public static final int restoreMode = Context.MODE_PRIVATE;

    private ScheduledNotificationsRestorer() {
    }

    public static void restore(Context context) {
        // A missing flag reads as false, so by default nothing is re-armed.
        if (!context.getSharedPreferences("_lrlib_schnotres", restoreMode).getBoolean("RESTORE_SCHEDULED_NOTIFICATIONS", false)) {
            return;
        }
        SharedPreferences prefs = NotificationScheduler.getPrefs(context);
        // Read once, so every overdue alarm and every id with no stored time gets this same
        // trigger time.
        long now = System.currentTimeMillis();
        for (int id : NotificationScheduler.getScheduledIds(context)) {
            // An alarm whose time passed while the device was off fires right away.
            long triggerAt = Math.max(now, prefs.getLong("SCHEDULED_TIME_" + id, now));
            NotificationScheduler.setAlarm(context, prefs.getBoolean("SCHEDULED_EXACT_" + id, false), triggerAt, id);
        }
    }
}
