/*
 * A one-argument callback that casts its argument to a Bundle, adds nothing to it and returns
 * Unit. INSTANCE is a shared ready-made copy.
 */
package app.home;

import android.os.Bundle;

import app.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class EmptyBundleAction extends Lambda implements Function1 {
    public static final EmptyBundleAction INSTANCE = new EmptyBundleAction(1);

    public EmptyBundleAction(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object obj) {
        Bundle bundle = (Bundle) obj;
        return Unit.INSTANCE;
    }
}
