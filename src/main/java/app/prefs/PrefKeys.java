package app.prefs;

import android.content.SharedPreferences;

import com.google.android.gms.internal.measurement.s5_2;

import app.ads.mediation.m5_2;

public abstract class PrefKeys {
    /**
     * Reader and writer in each pair handle the same value type.
     */
    public static final s5_2 BOOLEAN_PREF = new s5_2(PrefsOperation.BOOLEAN_READER, PrefsOperation.BOOLEAN_WRITER, 29);
    public static final s5_2 INT_PREF = new s5_2(PrefsOperation.INT_READER, PrefsOperation.INT_WRITER, 29);
    public static final s5_2 LONG_PREF = new s5_2(PrefsOperation.LONG_READER, PrefsOperation.LONG_WRITER, 29);

    /**
     * The default is boxed as Integer to suit INT_READER, which accepts any Number.
     */
    public static final m5_2 createIntPref(SharedPreferences sharedPreferences, String str, int i) {
        return new m5_2(sharedPreferences, str, Integer.valueOf(i), INT_PREF);
    }
}
