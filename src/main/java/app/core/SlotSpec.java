package app.core;

/**
 * Immutable holder of grid size and two flags; every field is fixed once the constructor returns.
 */
public final class SlotSpec {
    public final int columns;
    public final int rows;
    public final boolean wrap;
    public final boolean enabled;

    public SlotSpec(int columns, int rows, boolean wrap, boolean enabled) {
        this.columns = columns;
        this.rows = rows;
        this.wrap = wrap;
        this.enabled = enabled;
    }
}
