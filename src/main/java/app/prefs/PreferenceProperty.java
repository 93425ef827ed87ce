/*
 * Binds a key and a default to a PrefType and forwards every access to its functions. Nothing is
 * cached, so each get reads the SharedPreferences again.
 */
package app.prefs;

import android.content.SharedPreferences;

/**
 * One stored preference value: get() reads it (or the default), set() writes it at once.
 */
public final class PreferenceProperty {
    public final SharedPreferences prefs;
    public final String key;
    public final Object defaultValue;
    public final PrefType type;

    public PreferenceProperty(SharedPreferences prefs, String key, Object defaultValue, PrefType type) {
        this.prefs = prefs;
        this.key = key;
        this.defaultValue = defaultValue;
        this.type = type;
    }

    public final Object get() {
        return this.type.reader.invoke(this.prefs, this.key, this.defaultValue);
    }

    public final void set(Object value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        this.type.writer.invoke(editor, this.key, value);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a get right after sees the new value.
        editor.apply();
    }
}
