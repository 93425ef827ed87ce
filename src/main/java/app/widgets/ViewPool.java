/*
 * Bare storage for a reuse pool: the capacity only presizes the list, and usedCount starts at 0.
 */
package app.widgets;

import java.util.ArrayList;

/**
 * Views kept for reuse. usedCount counts the views handed out in the current pass; views past it
 * are free.
 */
public final class ViewPool {
    public final ArrayList views;
    public int usedCount;

    public ViewPool(int capacity) {
        this.views = new ArrayList(capacity);
    }
}
