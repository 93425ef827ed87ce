/*
 * Performs typed SharedPreferences reads and writes as one three-argument function, with kind
 * picking the value type: boolean, float, int list, int, long or string. Readers take preferences,
 * a key and a default and return the stored value. Writers take an Editor, a key and a value and
 * only stage the change, leaving apply or commit to the caller. The six constants supply the
 * boolean, int and long reader and writer pairs.
 */
package app.prefs;

import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * Kind selects the branch in invoke: even kinds read from SharedPreferences, odd kinds write to an
 * Editor, and any kind above 10 writes a string.
 */
public final class PrefsOperation extends Lambda implements Function3 {
    public static final PrefsOperation BOOLEAN_READER = new PrefsOperation(0);
    public static final PrefsOperation BOOLEAN_WRITER = new PrefsOperation(1);
    public static final PrefsOperation INT_WRITER = new PrefsOperation(7);
    public static final PrefsOperation INT_READER = new PrefsOperation(6);
    public static final PrefsOperation LONG_READER = new PrefsOperation(8);
    public static final PrefsOperation LONG_WRITER = new PrefsOperation(9);

    /**
     * Fixed at construction, so each constant always takes the same branch.
     */
    public final int kind;

    public PrefsOperation(int kind) {
        // 3 matches the three arguments invoke takes.
        super(3);
        this.kind = kind;
    }

    /**
     * An argument of the wrong type throws ClassCastException; writers return Unit.INSTANCE.
     */
    @Override
    public final Object invoke(Object arg1, Object arg2, Object arg3) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                // The default is unboxed, so a null Boolean default throws NullPointerException.
                return Boolean.valueOf(((SharedPreferences) arg1).getBoolean((String) arg2, (Boolean) arg3));
            case 1:
                ((SharedPreferences.Editor) arg1).putBoolean((String) arg2, (Boolean) arg3);
                return unit;
            case 2:
                // Defaults and values are taken as Number, so an Integer or Double works where a
                // float, int or long is stored.
                return Float.valueOf(((SharedPreferences) arg1).getFloat((String) arg2, ((Number) arg3).floatValue()));
            case 3:
                ((SharedPreferences.Editor) arg1).putFloat((String) arg2, ((Number) arg3).floatValue());
                return unit;
            case 4:
                SharedPreferences prefs = (SharedPreferences) arg1;
                String key = (String) arg2;
                List defaultValue = (List) arg3;
                // A missing or empty string gives an empty list. Otherwise the string is split on
                // commas and each piece parsed, so "3,14" gives [3, 14] and a non-numeric piece
                // throws NumberFormatException.
                String stored = prefs.getString(key, null);
                ArrayList values = new ArrayList();
                if (stored != null && stored.length() != 0) {
                    for (Object piece : StringsKt.split(stored, new char[]{','}, false, 0)) {
                        values.add(Integer.valueOf(Integer.parseInt((String) piece)));
                    }
                }
                return values;
            case 5:
                ((SharedPreferences.Editor) arg1).putString((String) arg2, CollectionsKt.joinToString((List) arg3, ",", "", "", -1, "...", IntToStringMapper.INSTANCE));
                return unit;
            case 6:
                return Integer.valueOf(((SharedPreferences) arg1).getInt((String) arg2, ((Number) arg3).intValue()));
            case 7:
                ((SharedPreferences.Editor) arg1).putInt((String) arg2, ((Number) arg3).intValue());
                return unit;
            case 8:
                return Long.valueOf(((SharedPreferences) arg1).getLong((String) arg2, ((Number) arg3).longValue()));
            case 9:
                ((SharedPreferences.Editor) arg1).putLong((String) arg2, ((Number) arg3).longValue());
                return unit;
            case 10:
                // Returns the stored string, or the given default when the key is absent.
                return ((SharedPreferences) arg1).getString((String) arg2, (String) arg3);
            default:
                ((SharedPreferences.Editor) arg1).putString((String) arg2, (String) arg3);
                return unit;
        }
    }
}
