/*
 * Each run posts a fresh StoreChangedEvent to the shared bus, on whichever handler this Runnable
 * was posted to.
 */
package app.events;

import app.services.ServiceLocator;

/** Posted on the main handler after purchases are saved; tells the bus that the store changed. */
public final class PurchasesChanged implements Runnable {
    @Override
    public final void run() {
        ServiceLocator.getEventBus().post(new StoreChangedEvent());
    }
}
