/*
 * Result callback for a boolean permission request. It checks the activity's current queued task,
 * and only when that task is a PermissionPrompt does it pass the answer to a kind 3 ResultHandler
 * built with that task and the activity. When any other task is current, the answer is dropped.
 */
package callbacks;

import androidx.activity.result.ActivityResultCallback;

import app.callbacks.ResultHandler;

import net.zalneza.commonlib.ui.LRActivity;

import permission.PermissionPrompt;

import tasks.QueuedTask;

/**
 * Receives the answer to LRActivity's notification-permission request and hands it to the
 * waiting permission task.
 */
public final class ActivityCallback implements ActivityResultCallback<Boolean> {
    public final LRActivity activity;

    public ActivityCallback(LRActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Boolean granted) {
        QueuedTask current = this.activity.taskQueue.current;
        if (current instanceof PermissionPrompt) {
            new ResultHandler(current, 3, this.activity).invoke(granted);
        }
    }
}
