/*
 * One saved puzzle state as stored by GameDatabase. progress is a fraction checked with small
 * margins, so 0.99995 already counts as completed and 0.00005 does not count as started.
 */
package app.packs;

public final class PuzzleProgress {

    public String language;
    public String packKey;

    public int level;
    public float progress;  //proportion solved
    public int time;
    public int timePlayed;
    public int puzzleVersion;
    public int score;
    public byte[] data;

    public final boolean isCompleted() {
        return progress >= 0.9999F;
    }

    public final boolean isStarted() {
        return progress >= 0.0001F;
    }

    /**
     * language and packKey start empty, not null.
     */
    public PuzzleProgress() {
        this.language = "";
        this.packKey = "";
    }
}
