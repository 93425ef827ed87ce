/*
 * Bridges NativeAdListener to a delegate callback, wrapping each received native ad in a
 * NativeAdWrapper before passing it on.
 */
package app.ads.mediation;

import com.google.android.gms.ads.formats.zzi;

public final class NativeAdForwarder
        extends NativeAdListener {
    public final zzi delegate;

    public NativeAdForwarder(zzi callback) {
        this.delegate = callback;
    }

    @Override
    public final void onNativeAd(NativeAd2 creator) {
        NativeAdWrapper wrapper = new NativeAdWrapper(creator);
        this.delegate.zza(wrapper);
    }
}
