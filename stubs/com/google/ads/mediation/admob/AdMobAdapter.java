// Stand-in for com.google.ads.mediation.admob.AdMobAdapter (Google Mobile Ads SDK, not served by
// Maven Central). The app only names the class, as the key of its network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
