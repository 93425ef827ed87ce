/*
 * Handles the billing client's setup result for BillingManager.connect. connectThrottle is reset
 * whatever the result, so the next connect call may try again at once. On code 0, serviceState is
 * set to 1 and product details and purchases are queried. A disconnect does nothing, so
 * reconnecting waits for a later connect call.
 */
package billing;

import app.util.Throttle;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public final class SetupCallback implements BillingClientStateListener {
    public final BillingManager billing;

    public SetupCallback(BillingManager billingManager) {
        this.billing = billingManager;
    }

    @Override
    public final void onBillingServiceDisconnected() {
    }

    @Override
    public final void onBillingSetupFinished(BillingResult result) {
        BillingManager billingManager = this.billing;
        Throttle connectThrottle = billingManager.connectThrottle;
        connectThrottle.reset();
        if (result.getResponseCode() == 0) {
            billingManager.serviceState.set(1);
            billingManager.queryProductDetails();
            billingManager.queryPurchases();
        }
    }
}
