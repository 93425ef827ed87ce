/*
 * Base type for queued start-up steps: finish reports back to whichever queue runNext assigned,
 * and the default cancel just finishes.
 */
package tasks;

import net.zalneza.commonlib.ui.LRActivity;

/**
 * One step of an LRActivity's start-up queue. run starts it; it stays the queue's current task
 * until it calls finish (or is cancelled).
 */
public abstract class QueuedTask {
    public TaskQueue queue;

    public abstract void run(LRActivity activity);

    public void cancel() {
        finish();
    }

    public final void finish() {
        // Null until a queue starts the task, so finishing a task that was never run does nothing.
        if (this.queue != null) {
            this.queue.onFinished(this);
        }
    }
}
