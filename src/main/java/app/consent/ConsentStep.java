/*
 * Base for the consent steps, holding an integer state that starts at 1. setState is the path that
 * changes it: it notifies the optional listener and, when enabled, posts ConsentChangedEvent. In
 * the UMP step, 2 means consent is not required, 3 means it was obtained, and 4 follows a
 * fallback.
 */
package app.consent;

import androidx.appcompat.app.AppCompatActivity;

import app.events.ConsentChangedEvent;

import app.functions.Supplier;

import app.services.ServiceLocator;

public abstract class ConsentStep {
    /** When set, state changes are posted on the event bus. */
    public boolean enabled = true;
    public int state = 1;
    public Supplier listener;

    public static void setAskedConsentCount(int value) {
        ServiceLocator.getAppPreferences().askedConsentCount.set(value);
    }

    public abstract int getState();

    public abstract boolean isConsentNeeded();

    public abstract boolean isPromptSupported();

    public abstract boolean showPrompt(AppCompatActivity activity, boolean canRequestUpdate);

    public abstract void preload(AppCompatActivity activity);

    public final void setState(int state) {
        // Setting the same value returns early, so neither the listener nor the event fires for
        // repeats.
        if (this.state == state) {
            return;
        }
        this.state = state;
        Supplier listener = this.listener;
        if (listener != null) {
            // The listener runs before the event is posted; CombinedConsentStep uses it to refresh
            // its own state.
            listener.get();
        }
        if (this.enabled) {
            ServiceLocator.getEventBus().post(new ConsentChangedEvent());
        }
    }
}
