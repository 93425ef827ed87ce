/*
 * A Supplier queued in a PurchaseBatch. get writes int 1 under the id, which is the value
 * PurchaseStore treats as owned on reload, and adds the id to the in-memory set right away.
 * Running it twice for the same id changes nothing further.
 */
package billing;

import app.functions.Supplier;

import kotlin.Unit;

/**
 * Marks one short product id as owned in the batch.
 */
public final class SavePurchaseAction implements Supplier {
    public final PurchaseStore store;
    public final String productId;
    public final PurchaseBatch batch;

    public SavePurchaseAction(PurchaseStore store, String productId, PurchaseBatch batch, int kind) {
        this.store = store;
        this.productId = productId;
        this.batch = batch;
    }

    @Override
    public final Object get() {
        this.batch.editor.putInt(this.productId, 1);
        this.store.ownedItems.add(this.productId);
        return Unit.INSTANCE;
    }
}
