/*
 * Holds one in-app message as read-only fields: a format version and debug flag, a localized title
 * and body, a start and end date, allowed languages, view limits, buttons, cancelability, target
 * stores and an image.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Immutable in-app message; the lists are kept by reference, not copied.
 */
public final class StoreConfig {
    public final int formatVersion;
    public final boolean debugOnly;
    public final LocalizedText title;
    public final LocalizedText message;
    public final Date startDate;
    public final Date endDate;
    /**
     * The array is stored as given, like the lists, so later changes by the caller show through.
     */
    public final String[] languages;
    public final int maxViews;
    public final int minIntervalSeconds;
    /**
     * StoreOptionClickListener casts the entries to StoreOption and reads them by button index 0,
     * 1 or 2.
     */
    public final List buttons;
    public final boolean cancelable;
    public final List stores;
    public final MessageImage image;

    public StoreConfig(String id, int formatVersion, boolean debugOnly, LocalizedText title, LocalizedText message, Date startDate, Date endDate, String[] languages, int maxViews, int minIntervalSeconds, ArrayList buttons, boolean cancelable, ArrayList stores, MessageImage image) {
        this.formatVersion = formatVersion;
        this.debugOnly = debugOnly;
        this.title = title;
        this.message = message;
        this.startDate = startDate;
        this.endDate = endDate;
        this.languages = languages;
        this.maxViews = maxViews;
        this.minIntervalSeconds = minIntervalSeconds;
        this.buttons = buttons;
        this.cancelable = cancelable;
        this.stores = stores;
        this.image = image;
    }
}
