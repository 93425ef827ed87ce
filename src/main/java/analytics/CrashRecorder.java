/*
 * Records a non-fatal exception by packaging it with the calling thread and the current time into
 * an ExceptionTask, then submitting that to the crash handler's worker.
 */
package analytics;

import android.util.Log;

import common.TaskRunnable;

import crash.CrashController;
import crash.CrashHandler;
import crash.ExceptionTask;

import workers.AdUnits;

public final class CrashRecorder {

    public final CrashController controller;

    public CrashRecorder(CrashController controller) {
        this.controller = controller;
    }

    public final void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w("FirebaseCrashlytics", "A null value was passed to recordException. Ignoring.", null);
        }
        else {
            CrashHandler handler = controller.handler;
            // Thread and time are taken on the caller's thread before submission, so they reflect
            // the recording call, not the moment the worker runs.
            Thread thread = Thread.currentThread();
            long currentTimeMillis = System.currentTimeMillis();
            ExceptionTask task = new ExceptionTask(handler, currentTimeMillis, throwable, thread);
            AdUnits worker = handler.worker;
            worker.submit(new TaskRunnable(worker, 3, task));
        }
    }
}
