package app.consent;

import app.services.ServiceLocator;

import app.core2.BaseApp;

import app.events.ConsentChangedEvent;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentFailureListener implements ConsentForm.OnConsentFormDismissedListener {
    @Override
    public void onConsentFormDismissed(FormError it) {
        // Only a dismissal without a FormError posts ConsentChangedEvent; errors are dropped here.
        if (it == null) {
            BaseApp baseApp = BaseApp.instance;
            ServiceLocator.getEventBus().post(new ConsentChangedEvent());
        }
    }
}
