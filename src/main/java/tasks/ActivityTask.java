/*
 * Runs one of three activity steps chosen by kind and also serves as the permission callback:
 * kinds 0 and 2 finish inside run, while kind 1 stays the queue's current task until onAnswered
 * finishes it.
 */
package tasks;

import net.zalneza.commonlib.ui.LRActivity;

import permission.PermissionPrompt;

/**
 * LRActivity's own queued steps. Kind 0 tells the activity that the ad gate is passed
 * (onAdsReady), kind 1 asks for the notification permission and waits for the answer, kind 2
 * allows and shows the promotion dialog.
 */
public final class ActivityTask extends QueuedTask implements PermissionPrompt {
    public final LRActivity activity;
    public final int kind;

    public ActivityTask(LRActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run(LRActivity activity) {
        switch (this.kind) {
            case 0:
                activity.onAdsReady();
                finish();
                return;
            case 1:
                // No finish here, so the queue waits on this task until the answer arrives.
                activity.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                return;
            default:
                activity.promoEnabled = true;
                activity.showPromoDialog();
                finish();
        }
    }

    @Override
    public final void onAnswered() {
        finish();
    }
}
