/*
 * Sends exceptions to Firebase Crashlytics once BaseApp.onCreate has set app. Earlier exceptions
 * are queued in pendingErrors for onCreate to flush, and every report also prints its stack trace.
 */
package app.core2;

import java.util.ArrayList;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class CrashReporter {
    public static final ArrayList pendingErrors = new ArrayList();
    public static final CrashReporter INSTANCE = new CrashReporter();
    public static BaseApp app = null;

    public static void report(Exception e) {
        e.printStackTrace();
        e.getMessage();
        // Errors reported before the application is available are kept until it is
        if (app == null) {
            pendingErrors.add(e);
        } else {
            // Crashlytics failures are swallowed, so report does not pass them on to callers.
            try {
                FirebaseCrashlytics recorder = FirebaseCrashlytics.getInstance();
                if (recorder == null) {
                    throw new NullPointerException("FirebaseCrashlytics component is not present.");
                }
                recorder.recordException(e);
            } catch (Exception unused) {
            }
        }
    }

    /**
     * The message is wrapped in a thrown-and-caught RuntimeException so the report carries a stack
     * trace from this call site.
     */
    public static void reportMessage(String message) {
        try {
            throw new RuntimeException(message);
        } catch (RuntimeException e) {
            report(e);
        }
    }
}
