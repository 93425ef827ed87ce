/*
 * A time-window guard based on wall-clock milliseconds, where a startedAt of 0 means it was never
 * started or has been reset.
 */
package app.util;

/**
 * Remembers when an operation started; it counts as running until the given window has passed
 * or it is reset.
 */
public final class Throttle {
    public long startedAt;

    public final boolean isRunning(long windowMillis) {
        // Example: started at 1000 with a window of 500, it counts as running at 1400 and not at
        // 1500.
        return this.startedAt != 0 && System.currentTimeMillis() - this.startedAt < windowMillis;
    }

    public final void start() {
        this.startedAt = System.currentTimeMillis();
    }

    public final void reset() {
        this.startedAt = 0;
    }

    /** Starts and returns true unless a start lies within the window. */
    public final boolean tryAcquire(long windowMillis) {
        if (isRunning(windowMillis)) {
            return false;
        }
        start();
        return true;
    }
}
