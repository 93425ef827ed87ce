/*
 * runNext starts the head task only when no task is current and the activity is at least STARTED.
 * The task's finish calls onFinished, which removes it, clears current and posts the next runNext
 * on the handler.
 */
package tasks;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayDeque;

import net.zalneza.commonlib.ui.LRActivity;

/**
 * Runs an LRActivity's start-up tasks one at a time, in the order they were queued, while the
 * activity is started. A task stays at the head of the queue until it finishes.
 */
public final class TaskQueue {
    public final LRActivity activity;
    public final Handler handler;
    public final ArrayDeque<QueuedTask> queue = new ArrayDeque<>();
    public QueuedTask current;

    public TaskQueue(LRActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public final void runNext() {
        // Returning while stopped leaves the tasks queued; a later runNext call resumes them.
        if (this.current != null || this.queue.isEmpty() || !this.activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        // Peeked, not polled: the task stays in the deque until onFinished removes it.
        QueuedTask task = this.queue.peekFirst();
        this.current = task;
        task.queue = this;
        task.run(this.activity);
    }

    public final void onFinished(QueuedTask task) {
        // Removing first also drops a queued task that finishes before it becomes current, without
        // touching the running one.
        this.queue.remove(task);
        if (this.current != task) {
            return;
        }
        this.current = null;
        // Posting lets the finishing task's call return before the next task runs.
        this.handler.post(this::runNext);
    }
}
