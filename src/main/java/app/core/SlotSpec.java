package app.core;

/**
 * Posted when a puzzle ends: the time played, the penalty time, whether it set a new best time
 * and whether another puzzle follows. Every field is fixed once the constructor returns.
 */
public final class SlotSpec {
    public final int elapsedTime;
    public final int penaltyTime;
    public final boolean isNewRecord;
    public final boolean hasNextPuzzle;

    public SlotSpec(int elapsedTime, int penaltyTime, boolean isNewRecord, boolean hasNextPuzzle) {
        this.elapsedTime = elapsedTime;
        this.penaltyTime = penaltyTime;
        this.isNewRecord = isNewRecord;
        this.hasNextPuzzle = hasNextPuzzle;
    }
}
