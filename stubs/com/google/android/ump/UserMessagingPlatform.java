// Stand-in for com.google.android.ump.UserMessagingPlatform (Google User Messaging Platform, not
// served by Maven Central). There is no consent server here: a consent-info update succeeds with
// NOT_REQUIRED, unless a test has called setConsentStatusForTest; forms are never shown and every
// form call reports a dismissal without error. Callbacks arrive on the main thread, as in the SDK.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class UserMessagingPlatform {
    private static final String TAG = "UserMessagingPlatform";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Info INFO = new Info();
    private static int updateAnswer = ConsentInformation.ConsentStatus.NOT_REQUIRED;

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return INFO;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        Log.i(TAG, "No consent form in this build; status stays " + INFO.getConsentStatus());
        MAIN.post(() -> listener.onConsentFormDismissed(null));
    }

    public static void showPrivacyOptionsForm(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        Log.i(TAG, "No privacy options form in this build");
        MAIN.post(() -> listener.onConsentFormDismissed(null));
    }

    /**
     * FOR TESTS ONLY: sets the status (a ConsentInformation.ConsentStatus value) that later
     * consent-info updates answer with. Without this call they answer NOT_REQUIRED.
     */
    public static void setConsentStatusForTest(int status) {
        updateAnswer = status;
    }

    private static final class Info implements ConsentInformation {
        private boolean updateCalled;
        private int status = ConsentStatus.UNKNOWN;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            updateCalled = true;
            MAIN.post(() -> {
                status = updateAnswer;
                onSuccess.onConsentInfoUpdateSuccess();
            });
        }

        @Override
        public int getConsentStatus() {
            // Returns UNKNOWN until an update is requested, whereas the SDK returns the status it
            // stored in an earlier session.
            return updateCalled ? status : ConsentStatus.UNKNOWN;
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            // Derived from the consent status here; the SDK takes it from the server's answer on
            // its own.
            switch (getConsentStatus()) {
                case ConsentStatus.UNKNOWN:
                    return PrivacyOptionsRequirementStatus.UNKNOWN;
                case ConsentStatus.NOT_REQUIRED:
                    return PrivacyOptionsRequirementStatus.NOT_REQUIRED;
                default:
                    return PrivacyOptionsRequirementStatus.REQUIRED;
            }
        }
    }
}
