/*
 * Turns a tap into a PurchaseRequestEvent carrying the pack key; it does not start billing itself
 * and leaves that to whoever subscribes on the bus.
 */
package app.home;

import android.view.View;

import app.events.PurchaseRequestEvent;
import app.packs.LevelConfig;
import app.services.ServiceLocator;

/**
 * Tap on a locked pack item of the main screen: asks for the purchase of that pack.
 */
public final class LockedPackClickListener implements View.OnClickListener {
    public final LevelConfig level;

    public LockedPackClickListener(LevelConfig level) {
        this.level = level;
    }

    @Override
    public final void onClick(View view) {
        ServiceLocator.getEventBus().post(new PurchaseRequestEvent(level.getKey()));
    }
}
