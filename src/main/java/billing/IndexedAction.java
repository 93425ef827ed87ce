/*
 * A single Supplier class that stands for three deferred billing steps, chosen by kind. target and
 * arg are cast according to kind, so a mismatched pair fails with ClassCastException only when get
 * runs. Every branch returns Unit.
 */
package billing;

import app.functions.Supplier;

import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import kotlin.Unit;

/**
 * kind 1 queries product details and kind 2 purchases, each answering to the BillingManager in
 * target; kind 3 clears the purchase store in target through the batch in arg.
 */
public final class IndexedAction implements Supplier {
    public final Object target;
    public final int kind;
    public final Object arg;

    public IndexedAction(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 1: {
                BillingManager billing = (BillingManager) this.target;
                // The manager itself is passed as the listener, so the results arrive on it
                // asynchronously after get has returned.
                billing.billingClient.queryProductDetailsAsync((QueryProductDetailsParams) this.arg, billing);
                return Unit.INSTANCE;
            }
            case 2: {
                BillingManager billing = (BillingManager) this.target;
                billing.billingClient.queryPurchasesAsync((QueryPurchasesParams) this.arg, billing);
                return Unit.INSTANCE;
            }
            // Every kind other than 1 or 2 lands here. Clearing the editor only queues the clear
            // until the editor is applied, while the in-memory set empties at once.
            default: {
                ((PurchaseBatch) this.arg).editor.clear();
                ((PurchaseStore) this.target).ownedItems.clear();
                return Unit.INSTANCE;
            }
        }
    }
}
