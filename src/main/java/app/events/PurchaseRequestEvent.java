/*
 * LockedPackClickListener posts this event with a pack's key; productId is fixed once it is built.
 */
package app.events;

/** Asks the current activity to start the purchase flow for productId. */
public final class PurchaseRequestEvent {
    public final String productId;

    public PurchaseRequestEvent(String productId) {
        this.productId = productId;
    }
}
