/*
 * Pairs a start time in milliseconds with an attempt count starting at zero.
 */
package ads;

public final class LoadAttempt {
    public long timestampMillis;
    public int attemptCount;

    public LoadAttempt(long timestampMillis) {
        this.timestampMillis = timestampMillis;
    }
}
