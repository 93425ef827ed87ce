// Stand-in for com.ironsource.mediationsdk.IronSource (the ironSource mediation SDK behind
// com.google.ads.mediation:ironsource, not served by Maven Central). The app only touches its
// instance, which does nothing.
package com.ironsource.mediationsdk;

public final class IronSource {
    public static final IronSource INSTANCE = new IronSource();

    private IronSource() {
    }
}
