package app.ui;

import app.links.LinkTarget;

/**
 * One store choice: position, display label and link target.
 */
public final class StoreOption {
    public final int index;
    public final String label;
    public final LinkTarget target;

    public StoreOption(int index, String label, LinkTarget target) {
        this.index = index;
        this.label = label;
        this.target = target;
    }
}
