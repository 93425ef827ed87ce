/*
 * Holds one adapter row: a pack with an enabled flag, or a section header. A non-null header marks
 * a header row.
 */
package app.home;

public final class PackListItem {
    public final PackItemState pack;
    public final String header;
    public boolean enabled;
    /**
     * A state of 0 means unset, and the adapter derives the state on each bind.
     */
    public int state;

    public PackListItem(PackItemState pack, boolean enabled) {
        this.pack = pack;
        this.header = null;
        this.enabled = enabled;
    }

    public PackListItem(String header) {
        this.pack = null;
        this.header = header;
    }
}
