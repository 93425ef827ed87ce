// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK, not served by Maven
// Central). No request is sent, so it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static final class Builder extends AbstractAdRequestBuilder<Builder> {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
