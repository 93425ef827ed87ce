package billing;

import app.payments.PaymentResult;
import app.util.Throttle;

public final class SetupCallback {
    public final BillingManager billing;

    public SetupCallback(BillingManager billingManager) {
        this.billing = billingManager;
    }

    public final void onSetupResult(PaymentResult result) {
        BillingManager billingManager = this.billing;
        Throttle connectThrottle = billingManager.connectThrottle;
        // Reset on every result, success or not, so connect() can retry without waiting out its 8
        // s window.
        connectThrottle.reset();
        if (result.responseCode == 0) {
            billingManager.serviceState.set(1);
            billingManager.queryProductDetails();
            billingManager.queryPurchases();
        }
    }
}
