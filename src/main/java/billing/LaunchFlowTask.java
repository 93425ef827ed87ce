/*
 * Puts the launch of the Play purchase screen into a Supplier so it can be queued like the other
 * billing steps. get discards the BillingResult that launchBillingFlow returns and gives back
 * Unit.
 */
package billing;

import android.app.Activity;

import app.functions.Supplier;

import com.android.billingclient.api.BillingFlowParams;

import kotlin.Unit;

/**
 * Starts the Play billing flow for the given parameters from the given activity.
 */
public final class LaunchFlowTask implements Supplier {
    public final BillingManager billingManager;
    public final Activity activity;
    public final BillingFlowParams params;

    public LaunchFlowTask(BillingManager billingManager, Activity activity, BillingFlowParams params) {
        this.billingManager = billingManager;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final Object get() {
        this.billingManager.billingClient.launchBillingFlow(this.activity, this.params);
        return Unit.INSTANCE;
    }
}
