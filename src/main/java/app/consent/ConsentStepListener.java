/*
 * Handles both outcomes of the UMP consent-info update that UmpConsentStep.preload starts, with
 * one instance serving as both listeners. On success it marks the info ready and applies the
 * stored status. It then retries a prompt that showPrompt deferred while the info was not ready.
 * On failure it either settles on state 2 or falls back.
 */
package app.consent;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import java.lang.ref.Reference;


public final class ConsentStepListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener, ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final UmpConsentStep owner;

    public ConsentStepListener(UmpConsentStep owner) {
        this.owner = owner;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        owner.consentInfoReady = true;
        // Matching LOCAL_USER_ID lets later preload calls reuse consentInfo instead of requesting
        // another update.
        owner.lastUserId = UmpConsentStep.LOCAL_USER_ID;
        owner.consentInfo.getConsentStatus();
        owner.applyConsentStatus();
        Reference<AppCompatActivity> ref = owner.activityRef;
        AppCompatActivity activity = (ref != null) ? ref.get() : null;
        // The deferred prompt runs only if the weakly held activity is still alive and consent has
        // not already reached state 3; the reference is cleared afterwards either way.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && owner.state != 3) {
            owner.showPrompt(activity, false);
        }
        owner.activityRef = null;
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        owner.consentInfoReady = true;
        // Error code 3 while still in state 1 is treated as consent not being required; every
        // other failure goes through fallBack.
        if (formError.getErrorCode() == 3 && owner.state == 1) {
            owner.setState(2);
        } else {
            owner.fallBack();
        }
    }
}
