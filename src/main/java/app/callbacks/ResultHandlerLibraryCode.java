/*
 * Runs one completion callback chosen by kind, with first and second typed per kind: kind 0 passes
 * a finished job's outcome to a Completer's future, kind 1 withdraws a posted Runnable from a
 * dispatcher's Handler, and every other kind hands second to a consumer.
 */
package app.callbacks;

import java.util.concurrent.CancellationException;

import async.DeferredValue;

import channels.ValueConsumer;

import dispatch.HandlerDispatcher;

import futures.Completer;
import futures.SafeFuture;

/**
 * Carried library code moved unchanged out of ResultHandler: kinds 0 to 2 (the
 * Deferred.asListenableFuture completion, the coroutine HandlerContext cancel and the
 * cancellation hand-off). Nothing in the app creates these kinds; this file stays out of the
 * build.
 */
public final class ResultHandlerLibraryCode {
    /**
     * Any value other than 0 or 1 falls to the consumer branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The kind sits between the two payloads; a payload of the wrong type for its kind fails at
     * the cast in invoke.
     */
    public ResultHandlerLibraryCode(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * throwable is null when the job succeeded; only kind 0 reads it.
     */
    public final void invoke(Throwable throwable) {
        switch (this.kind) {
            case 0:
                // Completes the pending future from the outcome of the finished job.
                if (throwable != null) {
                    // A cancelled job cancels the future and any other throwable fails it. A null
                    // throwable means success, and the value is read from second.
                    if (throwable instanceof CancellationException) {
                        // The cancellation's own cause is not passed on, and cancel(true) also
                        // asks for a running task to be interrupted.
                        Completer completer = (Completer) this.first;
                        // This flag is set even when the future is null or already complete.
                        completer.attemptedSetting = true;
                        SafeFuture future = completer.future;
                        if (future != null && future.delegate.cancel(true)) {
                            // The references are cleared only when this call actually completed
                            // the future. If the future was already done or null, they are left as
                            // they are.
                            completer.tag = null;
                            completer.future = null;
                            completer.cancellationFuture = null;
                        }
                    } else {
                        // Any throwable other than a cancellation is stored on the future as its
                        // failure.
                        Completer completer = (Completer) this.first;
                        completer.attemptedSetting = true;
                        SafeFuture future = completer.future;
                        if (future != null && future.delegate.setException(throwable)) {
                            completer.tag = null;
                            completer.future = null;
                            completer.cancellationFuture = null;
                        }
                    }
                } else {
                    Completer completer = (Completer) this.first;
                    // The value is read before attemptedSetting is set, so if getCompleted throws,
                    // the completer is left unchanged.
                    Object result = ((DeferredValue) this.second).getCompleted();
                    completer.attemptedSetting = true;
                    SafeFuture future = completer.future;
                    if (future != null && future.delegate.set(result)) {
                        completer.tag = null;
                        completer.future = null;
                        completer.cancellationFuture = null;
                    }
                }
                return;
            case 1:
                ((HandlerDispatcher) this.first).handler.removeCallbacks((Runnable) this.second);
                return;
            // The stored second value is passed on, and the throwable argument is ignored.
            default:
                ((ValueConsumer) this.first).accept(this.second);
                return;
        }
    }
}
