package app.consent;

import services.ServiceLocator;

import app.core2.BaseApp;

import events.ConsentStateEvent;

import forms.FormError;

import ump.FormDismissedListener;

public final class ConsentFailureListener implements FormDismissedListener {
    @Override
    public void onFormDismissed(FormError it) {
        // Only a dismissal without a FormError posts ConsentStateEvent; errors are dropped here.
        if (it == null) {
            BaseApp baseApp = BaseApp.instance;
            ServiceLocator.eventBus().post(new ConsentStateEvent());
        }
    }
}
