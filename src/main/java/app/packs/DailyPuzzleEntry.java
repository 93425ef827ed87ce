package app.packs;

/**
 * A name and a count, parcelled inside DailyPuzzleSet.
 */
public final class DailyPuzzleEntry {
    public final int count;
    public final String name;

    public DailyPuzzleEntry(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
