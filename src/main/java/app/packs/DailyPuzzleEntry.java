package app.packs;

/**
 * A name and a count, parcelled inside DailyPuzzleSet.
 */
public final class DailyPuzzleEntry {
    public final int count;
    public final String name;

    public DailyPuzzleEntry(String str, int i) {
        this.name = str;
        this.count = i;
    }
}
