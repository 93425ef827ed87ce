/*
 * Builds concrete keys for one family of preferences and keeps that family's preferences, default
 * value and PrefType together with its base key and separator.
 */
package remoteconfig;

import android.content.SharedPreferences;

import app.prefs.PrefType;

import java.util.List;

/**
 * A family of preferences sharing one base key: the stored key is the base key followed by each id,
 * all joined with separator, e.g. "rate_dialog_displays_gameover".
 */
public final class KeyedPreference {
    public final SharedPreferences prefs;
    public final String key;
    public final Object defaultValue;
    public final String separator;
    public final PrefType type;

    public KeyedPreference(SharedPreferences prefs, String key, Object defaultValue, String separator, PrefType type) {
        this.prefs = prefs;
        this.key = key;
        this.defaultValue = defaultValue;
        this.separator = separator;
        this.type = type;
    }

    /**
     * An empty list returns the bare base key; each id goes through StringBuilder.append(Object),
     * so a null id prints "null". Example: key "a", separator "_", ids [1, "x"] gives "a_1_x".
     */
    public final String keyOf(List ids) {
        StringBuilder builder = new StringBuilder(this.key);
        for (Object id : ids) {
            builder.append(this.separator).append(id);
        }
        return builder.toString();
    }
}
