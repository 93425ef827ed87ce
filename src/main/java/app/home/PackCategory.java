package app.home;

import java.util.ArrayList;

/**
 * Named group of packs with a visibility flag; the list starts empty.
 */
public final class PackCategory {
    public final ArrayList packs = new ArrayList();
    public final String name;
    public final boolean visible;

    public PackCategory(String name, boolean visible) {
        this.name = name;
        this.visible = visible;
    }
}
