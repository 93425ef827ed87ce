// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (firebase-crashlytics, whose
// dependency tree does not resolve from Maven Central). Exceptions are written to the log;
// nothing is sent.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        // Needs no FirebaseApp.initializeApp first, unlike the SDK, whose getInstance throws
        // IllegalStateException without it.
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void recordException(Throwable throwable) {
        Log.w("FirebaseCrashlytics", "recordException", throwable);
    }
}
