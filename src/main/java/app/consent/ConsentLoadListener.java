/*
 * Receives the dismissal of the consent form that UmpConsentStep.showPrompt loaded. A FormError
 * falls the owner back; otherwise it counts one more asked consent and moves the owner to state 3.
 */
package app.consent;

import app.services.ServiceLocator;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentLoadListener implements ConsentForm.OnConsentFormDismissedListener {
    public final UmpConsentStep owner;

    public ConsentLoadListener(UmpConsentStep owner) {
        this.owner = owner;
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        // Cleared first so that a later showPrompt call can start a new form request.
        owner.requestInFlight = false;
        if (formError != null) {
            owner.fallBack();
        } else {
            owner.consentInfo.getConsentStatus();
            ConsentStep.setAskedConsentCount(ServiceLocator.getAppPreferences().getAskedConsentCount() + 1);
            owner.setState(3);
        }
    }
}
