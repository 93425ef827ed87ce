/*
 * Captures the id of one load when created, and when run acts only if the step still has that same
 * load in flight.
 */
package app.consent;

/**
 * Gives up on a consent form load that has not answered in time: if the load with this id is still
 * in flight, it is cleared and the step falls back.
 */
public final class TimeoutRunnable implements Runnable {
    public final int requestId;
    public final UmpConsentStep step;

    public TimeoutRunnable(int requestId, UmpConsentStep step) {
        this.requestId = requestId;
        this.step = step;
    }

    @Override
    public void run() {
        // A timer from an older load finds a newer id and does nothing.
        if (step.requestId == this.requestId && step.requestInFlight) {
            step.requestInFlight = false;
            step.fallBack();
        }
    }
}
