/*
 * Converts to and from JSON with Gson: toJson serializes this object and Companion.fromJson builds
 * one from a string. gdpr is a boxed Boolean, so a missing value stays null instead of becoming
 * false.
 */
package net.zalneza.commonlib.api.models;

import com.google.gson.Gson;

/**
 * The user's privacy status as the backend answers it and as it is cached in preferences: gdpr
 * tells whether GDPR applies (null when unknown).
 */
public final class UserPrivacyStatus {
    public static final Companion Companion = new Companion();
    private Boolean gdpr;

    public final Boolean getGdpr() {
        return this.gdpr;
    }

    public final void setGdpr(Boolean gdpr) {
        this.gdpr = gdpr;
    }

    public final String toJson() {
        return new Gson().toJson(this);
    }

    public static final class Companion {
        public final UserPrivacyStatus fromJson(String json) {
            return new Gson().fromJson(json, UserPrivacyStatus.class);
        }
    }
}
