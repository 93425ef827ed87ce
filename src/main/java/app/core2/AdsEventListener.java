/*
 * Relays each ConsentChangedEvent on the main thread to BaseApp.initAdSdks, so ad SDK start-up is
 * retried whenever consent changes.
 */
package app.core2;

import app.events.ConsentChangedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class AdsEventListener {
    public final BaseApp app;

    public AdsEventListener(BaseApp baseApp) {
        this.app = baseApp;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(ConsentChangedEvent event) {
        this.app.initAdSdks();
    }
}
