// Stand-in for com.google.android.gms.ads.AbstractAdRequestBuilder (Google Mobile Ads SDK, not
// served by Maven Central): the base of AdRequest.Builder, with the one member the app calls.
package com.google.android.gms.ads;

import android.os.Bundle;

public abstract class AbstractAdRequestBuilder<T extends AbstractAdRequestBuilder<T>> {

    /** No ad network reads extras here, so they are not kept. */
    @SuppressWarnings("unchecked")
    public T addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
        return (T) this;
    }
}
