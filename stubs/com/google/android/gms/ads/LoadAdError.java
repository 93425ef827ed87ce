// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK, not served by Maven
// Central). Loads complete offline here, so none is ever made.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
}
