package app.home;

import java.util.ArrayList;

/**
 * Named group of packs with an enabled flag; the list starts empty.
 */
public final class PackCategory {
    public final ArrayList packs = new ArrayList();
    public final String name;
    public final boolean enabled;

    public PackCategory(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
