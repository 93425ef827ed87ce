package app.packs;

/**
 * A pack key and a puzzle index in that pack, parcelled inside DailyPuzzleSet.
 */
public final class DailyPuzzleEntry {
    public final int puzzleIndex;
    public final String packKey;

    public DailyPuzzleEntry(String packKey, int puzzleIndex) {
        this.packKey = packKey;
        this.puzzleIndex = puzzleIndex;
    }
}
