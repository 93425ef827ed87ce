/*
 * run subscribes, starts the purchase query and posts a two-second cancel; whichever comes first,
 * a store change event or that timeout, unregisters and finishes the task.
 */
package tasks;

import app.core2.BaseApp;
import app.events.StoreChangedEvent;
import app.services.ServiceLocator;

import net.zalneza.commonlib.ui.LRActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Asks billing for the owned purchases before the ad gate, and waits until they are saved or two
 * seconds have passed.
 */
public final class PremiumCheckTask extends QueuedTask {

    @Override
    public final void run(LRActivity activity) {
        ServiceLocator.getEventBus().register(this);
        BaseApp.instance.gdprManager.queryPurchases();
        // The timed cancel is never removed, so it also fires after an early finish; the
        // isRegistered check then skips unregistering, and the queue finds this task no longer
        // current.
        activity.taskQueue.handler.postDelayed(this::cancel, 2000L);
    }

    @Override
    public final void cancel() {
        if (ServiceLocator.getEventBus().isRegistered(this)) {
            ServiceLocator.getEventBus().unregister(this);
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(StoreChangedEvent event) {
        cancel();
    }
}
