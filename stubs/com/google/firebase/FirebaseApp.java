// Stand-in for com.google.firebase.FirebaseApp (firebase-common, whose Firebase artifacts are not
// served by Maven Central). Initialising only logs; nothing connects to Firebase.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        // Never null here; the SDK returns null when no default options can be loaded.
        if (instance == null) {
            instance = new FirebaseApp();
            Log.i("FirebaseApp", "initializeApp: stand-in, nothing is sent");
        }
        return instance;
    }
}
