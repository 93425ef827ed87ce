/*
 * Dispatches one of several completion and mapping callbacks on a target chosen by kind.
 * invoke(Throwable) handles a completion cause. invoke(Object) either maps a value or forwards a
 * Throwable to invoke(Throwable), then returns the unit value. The kind decides both the branch
 * and the runtime type the target must have, so a mismatched pair fails at the cast with
 * ClassCastException. Both fields are final and set once, so one instance always runs the same
 * branch.
 */
package app.datastore;

import com.google.android.gms.tasks.CancellationTokenSource;

/**
 * Code moved unchanged out of WrappedHandler; it stays out of the build. Kinds 0 to 5 are carried
 * library code (DataStore actor completion, kotlin collection and substring lambdas, kotlinx
 * exception copying, semaphore release, Task.await cancellation). Kind 7 is the app's timed-game
 * penalty, which nothing creates and whose controller and timer classes are not in the source.
 */
public final class WrappedHandlerLibraryCode {
    /**
     * Selects the branch in both invoke methods; in invoke(Throwable) every kind other than 0 and
     * 4 cancels a CancellationTokenSource.
     */
    public final int kind;
    /**
     * Cast per kind: DataStoreImpl for 0, u7.a_2 for 1, CharSequence for 2, c8.l_2 for 3, s8.h_2
     * for 4, GameController for 7, and CancellationTokenSource for the default branch of
     * invoke(Throwable).
     */
    public final Object target;

    public WrappedHandlerLibraryCode(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Only kind 0 reads th; kind 4 and every other kind act on the target alone.
     */
    public final void invoke(Throwable th) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                DataStoreImpl dataStoreImpl = (DataStoreImpl) obj;
                // A null cause means normal completion, so no failure state is published;
                // otherwise readers get the cause.
                if (th != null) {
                    dataStoreImpl.stateFlow.e(new FailureState(th));
                }
                // Releases the path so a new store may open the same file; registration in
                // DataStoreFactory uses the same lock.
                Object lock = DataStoreImpl.activeFilesLock;
                synchronized (lock) {
                    DataStoreImpl.activeFiles.remove(dataStoreImpl.getFile().getAbsolutePath());
                }
                break;
            case 4:
                ((s8.h_2) obj).b();
                break;
            default:
                ((CancellationTokenSource) obj).cancel();
                break;
        }
    }

    /**
     * Kinds 0, 4 and 5 expect obj to be a Throwable and return the unit value. Kinds 1 and 2
     * return a String, and kind 3 returns a Throwable or null. Kind 6 and unknown kinds do nothing
     * and return the unit value.
     */
    public final Object invoke(Object obj) {
        Object copy;
        // Returned by every branch that has no value of its own.
        t7.h_2 unit = t7.h_2.a;
        int i = this.kind;
        Object source = this.target;
        switch (i) {
            case 0:
                invoke((Throwable) obj);
                return unit;
            case 1:
                // Prints a collection that contains itself as a label, so building its string
                // cannot recurse forever.
                if (obj == (u7.a_2) source) {
                    return "(this Collection)";
                }
                return String.valueOf(obj);
            case 2:
                g8.a_2 range = (g8.c_2) obj;
                // The range end is inclusive, hence +1: range 2..4 of "abcdef" gives "cde".
                return ((CharSequence) source).subSequence(Integer.valueOf(range.r).intValue(), Integer.valueOf(range.s).intValue() + 1).toString();
            case 3:
                Throwable th = (Throwable) obj;
                c8.l_2 copier = (c8.l_2) source;
                try {
                    Throwable copied = (Throwable) copier.invoke(th);
                    // A copy is kept only if it has the original message or uses the original's
                    // toString as its message; otherwise null is returned.
                    if (l7.a_2.e(th.getMessage(), copied.getMessage()) || l7.a_2.e(copied.getMessage(), th.toString())) {
                        copy = copied;
                    } else {
                        copy = null;
                    }
                } catch (Throwable failure) {
                    // A copier that throws also leads to a null result rather than propagating.
                    copy = new t7.d_2(failure);
                }
                // The catch branch leaves a t7.d_2 in copy, which becomes null here; a null copy
                // from the else branch passes this check and also yields null.
                if (!(copy instanceof t7.d_2)) {
                    return (Throwable) copy;
                }
                return null;
            case 4:
                invoke((Throwable) obj);
                return unit;
            case 5:
                invoke((Throwable) obj);
                return unit;
            case 7: {
                // Text that is not a number throws NumberFormatException before the controller is
                // touched.
                int seconds = Integer.parseInt((String) obj);
                app.game.GameController controller;
                // advance(false) is called again and again until it returns false.
                do {
                    controller = (app.game.GameController) source;
                    long[] durations = app.game.GameController.durations;
                } while (controller.advance(false));
                app.model.Timer timer = controller.timer;
                if (timer == null) {
                    timer = null;
                }
                int pending = timer.pendingMillis;
                // Only positive pending time is applied.
                if (pending > 0) {
                    timer.apply(pending);
                }
                app.model.Timer penaltyTimer = null;
                app.model.Timer currentTimer = controller.timer;
                if (currentTimer != null) {
                    penaltyTimer = currentTimer;
                }
                // The argument is in seconds: "15" adds 15000 ms to the elapsed time.
                long penalty = seconds * 1000;
                penaltyTimer.elapsedMillis += (int) penalty;
                // The counter is reset and the view refreshed after the penalty.
                controller.counter = 0;
                controller.refresh();
                return unit;
            }
            default:
                return unit;
        }
    }
}
