// Stand-in for com.google.ads.mediation.inmobi.InMobiConsent (the InMobi mediation adapter,
// com.google.ads.mediation:inmobi, not served by Maven Central). Mediation calls do nothing.
package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

public final class InMobiConsent {

    private InMobiConsent() {
    }

    public static void updateGDPRConsent(JSONObject consentObject) {
    }
}
