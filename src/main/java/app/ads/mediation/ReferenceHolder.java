/*
 * Two process-wide, untyped AtomicReference slots that any thread can read and swap atomically.
 */
package app.ads.mediation;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public abstract class ReferenceHolder {
    public static final AtomicReference pendingRef = new AtomicReference();
    public static final AtomicReference currentRef = new AtomicReference();

    static {
        new AtomicBoolean();
    }
}
