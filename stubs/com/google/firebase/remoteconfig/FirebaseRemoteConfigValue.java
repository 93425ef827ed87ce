// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigValue (firebase-config, not
// served by Maven Central). Only the members the app calls; FirebaseRemoteConfig makes the values.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {

    /** 0 static (no value at all), 1 an in-app default, 2 a fetched value. */
    int getSource();

    /** "" for a static value. */
    String asString();

    /** 0 for a static value; throws IllegalArgumentException if the text is no long. */
    long asLong();

    /** false for a static value; throws IllegalArgumentException if the text is no boolean. */
    boolean asBoolean();
}
