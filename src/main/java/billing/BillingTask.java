/*
 * Runs as the finishing step that BillingManager.launchCoroutine schedules, and clears the
 * throttle that blocked a repeat of the finished query. Task 0, used after product-detail queries,
 * resets detailsThrottle. Any other id, such as 1 after purchase queries, resets refreshThrottle.
 * get always returns Unit.INSTANCE.
 */
package billing;

import app.functions.Supplier;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import app.util.Throttle;

public final class BillingTask extends Lambda implements Supplier {
    public final int taskId;
    public final BillingManager billing;

    public BillingTask(BillingManager billingManager, int taskId) {
        super(0);
        this.taskId = taskId;
        this.billing = billingManager;
    }

    @Override // app.functions.Supplier
    public final Object get() {
        Unit done = Unit.INSTANCE;
        BillingManager billingManager = this.billing;
        int id = this.taskId;
        // With id 1, the outer default and the inner default both lead to refreshThrottle.reset();
        // with id 0, both case 0 branches reset detailsThrottle.
        switch (id) {
            case 0:
                switch (id) {
                    case 0:
                        Throttle detailsThrottle = billingManager.detailsThrottle;
                        detailsThrottle.reset();
                        return done;
                    default:
                        Throttle refreshThrottle = billingManager.refreshThrottle;
                        refreshThrottle.reset();
                        return done;
                }
            default:
                switch (id) {
                    case 0:
                        Throttle detailsThrottle = billingManager.detailsThrottle;
                        detailsThrottle.reset();
                        return done;
                    default:
                        Throttle refreshThrottle = billingManager.refreshThrottle;
                        refreshThrottle.reset();
                        return done;
                }
        }
    }
}
