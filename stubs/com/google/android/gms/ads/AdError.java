// Stand-in for com.google.android.gms.ads.AdError (Google Mobile Ads SDK, not served by Maven
// Central). The app reads none of its members; only a show to a finishing activity fails.
package com.google.android.gms.ads;

public class AdError {
}
