/*
 * Drives the UMP consent flow. preload fetches ConsentInformation and requests an info update, and
 * it also applies the stored status right away. A 5000 ms timer falls back if no answer has come.
 * showPrompt either opens the privacy options form or loads the consent form when required, and it
 * defers the prompt through a weak activity reference if the info is not ready yet. The
 * no_cmp_prompt remote flag short-circuits both paths to state 2. applyConsentStatus maps the UMP
 * status onto the step state, and fallBack moves only an undecided step to state 4.
 */
package app.consent;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.core2.CrashReporter;

import app.services.ServiceLocator;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class UmpConsentStep extends ConsentStep {

    public boolean consentInfoReady;
    public boolean requestInFlight;
    public ConsentInformation consentInfo;
    public WeakReference<AppCompatActivity> activityRef;
    public int requestId;
    public String lastUserId = "-";
    /** The app has no sign-in, so the one user of the device has this id. */
    public static final String LOCAL_USER_ID = "";

    @Override
    public boolean isConsentNeeded() {
        // A step whose preload has not set consentInfo reports no consent needed.
        ConsentInformation.PrivacyOptionsRequirementStatus status = consentInfo != null ? consentInfo.getPrivacyOptionsRequirementStatus() : null;
        return status == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    @Override
    public int getState() {
        // Returns 5 whatever the state field holds; CombinedConsentStep reads the state field
        // directly when choosing a child.
        return 5;
    }

    @Override
    public boolean isPromptSupported() {
        return true;
    }

    @Override
    public boolean showPrompt(AppCompatActivity activity, boolean canRequestUpdate) {
        if (consentInfo == null) return false;

        // The privacy options form reports to ConsentFailureListener, and this returns true.
        if (canRequestUpdate) {
            UserMessagingPlatform.showPrivacyOptionsForm(activity, new ConsentFailureListener());
            return true;
        } else {
            // Only one consent form load runs at a time; the flag is cleared by
            // ConsentLoadListener.
            if (requestInFlight) return false;
            if (ServiceLocator.getRemoteConfig().getBoolean("no_cmp_prompt")) {
                if (state == 1) setState(2);
                return false;
            }
            // The stored status stays 0 (unknown) until an update was called.
            int status = consentInfo.getConsentStatus();
            // A settled status only updates the state, and false tells the caller that no prompt
            // was shown.
            if (status == ConsentInformation.ConsentStatus.NOT_REQUIRED || status == ConsentInformation.ConsentStatus.OBTAINED) {
                applyConsentStatus();
                return false;
            } else if (!consentInfoReady) {
                // The info update has not answered yet, so the activity is kept weakly and
                // ConsentStepListener shows the prompt once the update succeeds.
                activityRef = new WeakReference<>(activity);
                return true;
            } else {
                requestInFlight = true;
                // requestId is increased before each load and passed with this step to a
                // TimeoutRunnable that is posted 30000 ms later on the main looper.
                requestId++;
                try {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentLoadListener(this));
                } catch (Exception e) {
                    e.getMessage();
                    CrashReporter.report(e);
                    fallBack();
                }

                new Handler(Looper.getMainLooper()).postDelayed(new TimeoutRunnable(requestId, this), 30000L);
                return true;
            }
        }
    }

    @Override
    public void preload(AppCompatActivity activity) {
        if (ServiceLocator.getRemoteConfig().getBoolean("no_cmp_prompt")) {
            if (state == 1) setState(2);
            return;
        }
        // lastUserId starts as "-", so the first preload always requests an update; after a
        // success only the stored status is reapplied.
        if (consentInfo != null && Intrinsics.areEqual(LOCAL_USER_ID, lastUserId)) {
            applyConsentStatus();
            return;
        }

        try {
            consentInfo = UserMessagingPlatform.getConsentInformation(activity);
        } catch (Exception e) {
            CrashReporter.report(e);
            fallBack();
            return;
        }

        try {
            ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();

            ConsentStepListener listener = new ConsentStepListener(this);
            // Both instances are the same class, since ConsentStepListener implements the success
            // and failure callbacks.
            ConsentStepListener failureListener = new ConsentStepListener(this);

            consentInfo.requestConsentInfoUpdate(activity, params, listener, failureListener);
        } catch (Exception e) {
            e.getMessage();
            CrashReporter.report(e);
            fallBack();
            return;
        }

        // Applies whatever status is already stored before the asynchronous answer arrives.
        consentInfo.getConsentStatus();
        applyConsentStatus();

        // Schedules a 5000 ms delayed task on the main looper: an update that has not answered by
        // then falls back.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!consentInfoReady) fallBack();
        }, 5000L);
    }

    public final void fallBack() {
        // Only state 1 falls back, so a state that is already settled is never overwritten by a
        // late error or timeout.
        if (state == 1) setState(4);
    }

    public final void applyConsentStatus() {
        if (consentInfo == null) return;
        try {
            int statusResponse = consentInfo.getConsentStatus();
            // NOT_REQUIRED maps to 2, OBTAINED maps to 3, and any other status, such as REQUIRED
            // or UNKNOWN, stays 1.
            int newState = 1;
            if (statusResponse != ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                if (statusResponse == ConsentInformation.ConsentStatus.OBTAINED) newState = 3;
            } else {
                newState = 2;
            }
            setState(newState);
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }
}
