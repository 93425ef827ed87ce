/*
 * Consent step of the start-up queue: run either finishes at once, or marks the prompt as shown
 * and subscribes to the event bus; the first consent change event then unregisters the task and
 * finishes it.
 */
package tasks;

import app.core2.BaseApp;
import app.events.ConsentChangedEvent;
import app.services.ServiceLocator;

import net.zalneza.commonlib.ui.LRActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the consent form while consent is pending and waits for the consent state to change.
 */
public final class ConsentTask extends QueuedTask {
    public final LRActivity activity;

    public ConsentTask(LRActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run(LRActivity activity) {
        // showPrompt is not tried when ads cannot show now, and a false return from it also
        // finishes the task at once.
        if (!activity.canShowAdsNow() || !BaseApp.instance.consentManager.showPrompt(activity, false)) {
            finish();
            return;
        }
        activity.consentPromptShown = true;
        ServiceLocator.getEventBus().register(this);
    }

    @Override
    public final void cancel() {
        // The check lets cancel run after an immediate finish, when run never registered.
        if (ServiceLocator.getEventBus().isRegistered(this)) {
            ServiceLocator.getEventBus().unregister(this);
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(ConsentChangedEvent event) {
        cancel();
    }
}
