package app.home;

import android.os.Bundle;

/**
 * Receives a Bundle and adds nothing to it; reuse INSTANCE rather than creating new objects.
 */
public final class EmptyBundleAction extends d8.i_2 implements c8.l_2 {
    public static final EmptyBundleAction INSTANCE = new EmptyBundleAction(1);

    public EmptyBundleAction(int i) {
        super(i);
    }

    @Override
    public final Object invoke(Object obj) {
        Bundle bundle = (Bundle) obj;
        return t7.h_2.a;
    }
}
