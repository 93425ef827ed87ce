/*
 * start resets the clock and schedules the first tick, and handleMessage then reschedules itself
 * while running is true. Clearing running stops the chain only after the pending tick, which still
 * adds its interval and notifies the listener.
 */
package app.settings;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Game clock on the main thread. Message 1 is a tick: it adds interval to elapsed, tells the
 * listener and, while running, schedules the next tick.
 */
public final class GameTimer extends Handler {
    public boolean running;
    public PuzzleListener listener;
    public long elapsed;
    public int interval;

    public GameTimer() {
        super(Looper.getMainLooper());
    }

    /**
     * Starts from zero with the given tick interval in ms.
     */
    public final void start(int interval) {
        this.interval = interval;
        this.elapsed = 0;
        this.running = true;
        // Drops any pending tick, so a restart does not run two chains of ticks.
        removeMessages(1);
        sendMessageDelayed(obtainMessage(1), interval);
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        // elapsed counts scheduled intervals, not measured time.
        elapsed += interval;
        if (listener != null) {
            listener.updateTimerText();
        }
        if (running) {
            sendMessageDelayed(obtainMessage(1), interval);
        }
    }
}
