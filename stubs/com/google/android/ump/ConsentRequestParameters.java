// Stand-in for com.google.android.ump.ConsentRequestParameters (Google User Messaging Platform,
// not served by Maven Central). There is no consent server here, so the parameters change nothing.
package com.google.android.ump;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static final class Builder {

        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            // Ignores the flag, which the real builder sends with the request.
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
