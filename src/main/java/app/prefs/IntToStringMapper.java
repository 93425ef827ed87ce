package app.prefs;

import app.functions.l_2;

import d8.i_2;

public final class IntToStringMapper extends i_2 implements l_2 {
    public static final IntToStringMapper INSTANCE = new IntToStringMapper(1);

    @Override
    public final Object invoke(Object obj) {
        // Any Number is truncated to int first, so 2.9 gives "2".
        return String.valueOf(((Number) obj).intValue());
    }

    public IntToStringMapper(int arity) {
        super(arity);
    }
}
