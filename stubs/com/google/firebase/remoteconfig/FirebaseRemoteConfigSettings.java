// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings (firebase-config, not
// served by Maven Central). Only the members the app calls.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        this.minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public long getMinimumFetchIntervalInSeconds() {
        return minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        // Twelve hours, the library's default.
        private long minimumFetchIntervalInSeconds = 43200L;

        /** No fetch goes over a network here, so there is no timeout to keep. */
        public Builder setFetchTimeoutInSeconds(long duration) {
            return this;
        }

        public Builder setMinimumFetchIntervalInSeconds(long duration) {
            // Accepts a negative duration, which the library's builder rejects with
            // IllegalArgumentException.
            this.minimumFetchIntervalInSeconds = duration;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
