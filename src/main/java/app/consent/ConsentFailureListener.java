package app.consent;

import app.services.ServiceLocator;

import app.events.ConsentChangedEvent;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentFailureListener implements ConsentForm.OnConsentFormDismissedListener {
    @Override
    public void onConsentFormDismissed(FormError formError) {
        // Only a dismissal without a FormError posts ConsentChangedEvent; errors are dropped here.
        if (formError == null) {
            ServiceLocator.getEventBus().post(new ConsentChangedEvent());
        }
    }
}
