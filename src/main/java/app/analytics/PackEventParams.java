/*
 * Serves as a one-argument Kotlin function: invoke casts its argument to Bundle, so any other type
 * throws ClassCastException, and returns Unit after the put.
 */
package app.analytics;

import android.os.Bundle;

import app.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

/**
 * Writes the pack key into an analytics Bundle as "sku".
 */
public final class PackEventParams extends Lambda implements Function1 {
    public final String packId;

    public PackEventParams(String packId) {
        // super(1) declares an arity of one.
        super(1);
        this.packId = packId;
    }

    @Override
    public final Object invoke(Object obj) {
        Bundle bundle = (Bundle) obj;
        bundle.putString("sku", this.packId);
        return Unit.INSTANCE;
    }
}
