/*
 * Combines two consent steps and lets one of them answer at a time: the UMP step is used until its
 * state becomes 2, and then the version-based step takes over. The constructor turns off both
 * children's own event posting and hooks their listeners to refresh. Every child state change then
 * copies the chosen child's state into this step, and a switch of the chosen child posts
 * ConsentSourceEvent.
 */
package app.consent;

import androidx.appcompat.app.AppCompatActivity;

import app.events.ConsentSourceEvent;
import app.services.ServiceLocator;

import kotlin.jvm.internal.Intrinsics;

public final class CombinedConsentStep extends ConsentStep {
    public final ConsentStep primary;
    public final ConsentStep secondary;
    public ConsentStep active;

    public CombinedConsentStep(UmpConsentStep primary, VersionConsentStep secondary) {
        this.primary = primary;
        this.secondary = secondary;
        this.active = primary;
        // With both children disabled, only this combined step posts ConsentChangedEvent, through
        // its own setState inside refresh.
        primary.enabled = false;
        secondary.enabled = false;
        primary.listener = () -> { refresh(this); return null; };
        secondary.listener = () -> { refresh(this); return null; };
    }

    @Override public boolean isConsentNeeded() { return pickActive().isConsentNeeded(); }
    @Override public int getState() { return pickActive().getState(); }
    @Override public boolean isPromptSupported() { return primary.isPromptSupported(); }
    @Override public boolean showPrompt(AppCompatActivity activity, boolean canRequestUpdate) {
        return pickActive().showPrompt(activity, canRequestUpdate);
    }
    @Override public void preload(AppCompatActivity activity) { primary.preload(activity); secondary.preload(activity); }

    /**
     * Example: primary state 2 makes secondary answer, while primary state 1, 3 or 4 keeps primary
     * in charge.
     */
    public ConsentStep pickActive() { return primary.state == 2 ? secondary : primary; }

    public static void refresh(CombinedConsentStep step) {
        step.pickActive();
        step.setState(step.pickActive().state);
        // active only records the last chosen child, so ConsentSourceEvent is posted just when the
        // choice flips, not on every state change.
        if (!Intrinsics.areEqual(step.active, step.pickActive())) {
            step.active = step.pickActive();
            ServiceLocator.getEventBus().post(new ConsentSourceEvent());
        }
    }
}
