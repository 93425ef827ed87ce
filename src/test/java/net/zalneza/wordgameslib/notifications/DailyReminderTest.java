/*
 * Tests daily reminders through the shadowed AlarmManager. Starting home schedules two alarms, and
 * firing the earlier one posts a notification and leaves only the other id in
 * NotificationScheduler's store. A reboot is simulated by cancelling every alarm and broadcasting
 * BOOT_COMPLETED, which must re-arm the same times, and a later start replaces alarms rather than
 * adding them. On Android 13+ home asks for the notification permission, and a denial is counted.
 */
package net.zalneza.wordgameslib.notifications;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import app.core2.BaseApp;
import app.services.ServiceLocator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.zalneza.commonlib.notifications.NotificationScheduler;
import net.zalneza.wordgameslib.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class DailyReminderTest {
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Seeds consent and the start-screen count so the activity opens on home, which schedules the
     * reminders.
     */
    static MainActivity startHome() {
        BaseApp app = BaseApp.instance;
        app.getSharedPreferences("_prvhlp", Context.MODE_PRIVATE).edit().putInt("consent_version", 1).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("start_loading_displays", 1).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return home;
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) BaseApp.instance.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Sorted ascending so index 0 is the earliest alarm whatever order they were scheduled in;
     * sort(null) uses natural Long order.
     */
    static List<Long> triggerTimes() {
        List<Long> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            times.add(alarm.getTriggerAtMs());
        }
        times.sort(null);
        return times;
    }

    /** Home schedules reminders a day and a week ahead; the first one posts the notification that opens home. */
    @Test
    public void homeSchedulesTwoRemindersAndTheFirstPostsANotificationOpeningHome() {
        // Taken before the start so the 5000 ms tolerance covers the time the start takes.
        Calendar expected = Calendar.getInstance();
        startHome();
        expected.add(Calendar.DAY_OF_MONTH, 1);
        // One day minus ten minutes: a start at 20:00 expects the first reminder at 19:50 the next
        // day.
        expected.add(Calendar.MINUTE, -10);
        List<Long> times = triggerTimes();
        assertEquals(2, times.size());
        assertEquals(expected.getTimeInMillis(), times.get(0), 5000);
        // Six more days put the second reminder a week ahead, minus the same ten minutes.
        expected.add(Calendar.DAY_OF_MONTH, 6);
        assertEquals(expected.getTimeInMillis(), times.get(1), 5000);

        // Fires the earliest alarm, the one-day reminder.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle();
        NotificationManager manager = (NotificationManager) BaseApp.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is posted under notification id 1.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("daily", notification.getChannelId());
        assertEquals("New daily puzzles", notification.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent inside the PendingIntent shows what a tap opens.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The fired reminder is forgotten; the week reminder stays stored.
        assertArrayEquals(new int[]{2}, NotificationScheduler.getScheduledIds(BaseApp.instance));
    }

    /** BOOT_COMPLETED arms the stored alarms again; a later start replaces them instead of adding. */
    @Test
    public void bootRestoresTheStoredAlarmsAndALaterStartReplacesThem() {
        startHome();
        List<Long> before = triggerTimes();
        AlarmManager manager = (AlarmManager) BaseApp.instance.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            manager.cancel(alarm.operation); // a reboot drops every alarm
        }
        // The receiver re-arms from the stored ids, so the times must match those recorded before
        // the cancel.
        BaseApp.instance.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(before, triggerTimes());

        startHome();
        // A second start leaves two alarms and two stored ids, so the start replaced its reminders
        // instead of adding more.
        assertEquals(2, triggerTimes().size());
        assertEquals(2, NotificationScheduler.getScheduledIds(BaseApp.instance).length);
    }

    /** Android 13+: home asks for the notification permission; a denial counts as asked and skipped and the queue goes on. */
    @Test
    public void homeAsksForTheNotificationPermissionAndCountsADenial() {
        MainActivity home = startHome();
        // The permission request home made while starting.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{"android.permission.POST_NOTIFICATIONS"}, request.requestedPermissions);
        // Feeds the denial back with the request's own code, as the system would after the user
        // refuses.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(1, ServiceLocator.getAppPreferences().notificationPermissionAskedCount.get());
        assertEquals(1, ServiceLocator.getAppPreferences().notificationPermissionSkipCount.get());
        // No task is left current, so the queue went on past the permission step.
        assertNull(home.taskQueue.current);
    }
}
