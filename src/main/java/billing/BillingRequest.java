/*
 * A Runnable that pairs a request with a completion step. run calls request.get and then
 * onFinished.get, discarding both return values. The finally block makes the completion step run
 * even when the request throws, and the exception still propagates afterwards.
 */
package billing;

import app.functions.Supplier;

/**
 * Runs one billing request, then its onFinished, even when the request throws.
 */
public final class BillingRequest implements Runnable {
    public final Supplier onFinished;
    public final BillingManager billing;
    public final Supplier request;

    public BillingRequest(Supplier onFinished, BillingManager billing, Supplier request, Object unused) {
        this.onFinished = onFinished;
        this.billing = billing;
        this.request = request;
    }

    @Override
    public final void run() {
        try {
            this.request.get();
        } finally {
            this.onFinished.get();
        }
    }
}
