package app.ui;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.links.LinkTarget;

/**
 * Immutable holder of store settings; the lists are kept by reference, not copied.
 */
public final class StoreConfig {
    public final int limit;
    public final boolean enabled;
    public final LinkTarget primary;
    public final LinkTarget secondary;
    public final Date startDate;
    public final Date endDate;
    public final String[] tags;
    public final int maxCount;
    public final int priority;
    /**
     * StoreOption entries, read by position in StoreOptionClickListener.
     */
    public final List items;
    public final boolean active;
    public final List entries;
    public final androidx.activity.result.j_2 launcher;

    public StoreConfig(String id, int limit, boolean enabled, LinkTarget primary, LinkTarget secondary, Date startDate, Date endDate, String[] tags, int maxCount, int priority, ArrayList items, boolean active, ArrayList entries, androidx.activity.result.j_2 launcher) {
        this.limit = limit;
        this.enabled = enabled;
        this.primary = primary;
        this.secondary = secondary;
        this.startDate = startDate;
        this.endDate = endDate;
        this.tags = tags;
        this.maxCount = maxCount;
        this.priority = priority;
        this.items = items;
        this.active = active;
        this.entries = entries;
        this.launcher = launcher;
    }
}
