/*
 * Mutable display thresholds for one placement: an enabled flag, a minimum interval, session and
 * lifetime caps, minimum times since first launch and within the session, and growth multipliers.
 * It also holds custom predicates and values. PlacementManager.loadSettings overwrites the fields
 * in place from remote config, and Placement.shouldShow reads them.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;

public final class PlacementSettings {
    public boolean enabled;
    /**
     * In seconds; shouldShow multiplies it by 1000 and by the previous-display multiplier.
     */
    public long minSecondsInterval;
    public int maxSessionDisplays;
    public int maxLifetimeDisplays;
    public long minSecondsSinceFirstLaunch;
    public long minSessionTime;
    /**
     * A multiplier of 1.0 means the interval and session time do not grow with displays.
     */
    public double sessionMultiplier;
    public double lifetimeMultiplier;
    /**
     * Predicates over PromptContext; shouldShow requires every one to return true.
     */
    public final ArrayList conditions;
    /**
     * Starts empty and is filled or updated only from remote config.
     */
    public final HashMap customValues;

    public PlacementSettings(boolean enabled, long minSecondsInterval, int maxSessionDisplays, int maxLifetimeDisplays, long minSecondsSinceFirstLaunch, long minSessionTime, double sessionMultiplier, double lifetimeMultiplier, ArrayList conditions) {
        this.enabled = enabled;
        this.minSecondsInterval = minSecondsInterval;
        this.maxSessionDisplays = maxSessionDisplays;
        this.maxLifetimeDisplays = maxLifetimeDisplays;
        this.minSecondsSinceFirstLaunch = minSecondsSinceFirstLaunch;
        this.minSessionTime = minSessionTime;
        this.sessionMultiplier = sessionMultiplier;
        this.lifetimeMultiplier = lifetimeMultiplier;
        this.conditions = conditions;
        this.customValues = new HashMap();
    }

    // Each bit of defaultsMask selects the default for one argument; bit 1 gives enabled its default, true.
    public PlacementSettings(boolean enabled, long minSecondsInterval, int maxSessionDisplays, int maxLifetimeDisplays, long minSecondsSinceFirstLaunch, double sessionMultiplier, double lifetimeMultiplier, ArrayList conditions, int defaultsMask) {
        // Other bits: 2 sets the interval to 180, 4 and 8 set the caps to 99999, 0x10 sets 0, 0x40
        // and 0x80 set the multipliers to 1.0, and 0x100 sets an empty list. minSessionTime is
        // always 0. For example, mask 6 sets interval 180 and session cap 99999 and keeps the
        // rest.
        this((defaultsMask & 1) != 0 || enabled,
                (defaultsMask & 2) != 0 ? 180L : minSecondsInterval,
                (defaultsMask & 4) != 0 ? 99999 : maxSessionDisplays,
                (defaultsMask & 8) != 0 ? 99999 : maxLifetimeDisplays,
                (defaultsMask & 0x10) != 0 ? 0L : minSecondsSinceFirstLaunch,
                0L,
                (defaultsMask & 0x40) != 0 ? 1.0 : sessionMultiplier,
                (defaultsMask & 0x80) != 0 ? 1.0 : lifetimeMultiplier,
                (defaultsMask & 0x100) != 0 ? new ArrayList() : conditions);
    }
}
