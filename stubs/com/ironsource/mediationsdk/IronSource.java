// Stand-in for com.ironsource.mediationsdk.IronSource (the ironSource mediation SDK behind
// com.google.ads.mediation:ironsource, not served by Maven Central). Mediation calls do nothing.
package com.ironsource.mediationsdk;

public final class IronSource {

    private IronSource() {
    }

    public static void setConsent(boolean consent) {
    }
}
