/*
 * Turns a Number into the decimal string of its int value, e.g. 14 to "14", for the joinToString
 * call in PrefsOperation's list writer.
 */
package app.prefs;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IntToStringMapper extends Lambda implements Function1 {
    public static final IntToStringMapper INSTANCE = new IntToStringMapper(1);

    @Override
    public final Object invoke(Object obj) {
        return String.valueOf(((Number) obj).intValue());
    }

    public IntToStringMapper(int arity) {
        super(arity);
    }
}
