/*
 * Click handler that, for kind 0, posts a purchase request for the unlock-all-packs product on the
 * event bus; any other kind does nothing.
 */
package app.core;

import android.view.View;

import app.events.PurchaseRequestEvent;
import app.services.ServiceLocator;

public final class BuyClickListener implements View.OnClickListener {
    public final int kind;

    public BuyClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ServiceLocator.getEventBus().post(new PurchaseRequestEvent("unlock_all_packs"));
                break;
        }
    }
}
