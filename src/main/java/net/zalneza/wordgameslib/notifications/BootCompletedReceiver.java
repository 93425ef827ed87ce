package net.zalneza.wordgameslib.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.zalneza.commonlib.notifications.ScheduledNotificationsRestorer;

/** This runs when the phone boots to set up the alarm again */
public final class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Android clears alarms on reboot, so the stored alarms must be scheduled again here.
        ScheduledNotificationsRestorer.restore(context);
    }
}
