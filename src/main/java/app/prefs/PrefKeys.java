/*
 * Pairs each matching reader and writer PrefsOperation into a PrefType for boolean, int and long
 * values. createIntPref boxes the int default and binds it with preferences, key and the int pair.
 */
package app.prefs;

import android.content.SharedPreferences;

public abstract class PrefKeys {
    public static final PrefType BOOLEAN_PREF = new PrefType(PrefsOperation.BOOLEAN_READER, PrefsOperation.BOOLEAN_WRITER);
    public static final PrefType INT_PREF = new PrefType(PrefsOperation.INT_READER, PrefsOperation.INT_WRITER);
    public static final PrefType LONG_PREF = new PrefType(PrefsOperation.LONG_READER, PrefsOperation.LONG_WRITER);

    public static final PreferenceProperty createIntPref(SharedPreferences prefs, String key, int defaultValue) {
        return new PreferenceProperty(prefs, key, Integer.valueOf(defaultValue), INT_PREF);
    }
}
