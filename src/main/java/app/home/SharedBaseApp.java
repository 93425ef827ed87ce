package app.home;

import androidx.fragment.app.Fragment;

import app.core2.BaseApp;

/**
 * Base fragment of the app's screens. A subclass that returns true from isEventBusSubscriber is
 * registered on the app's EventBus while it is started, so its @Subscribe methods receive events.
 */
public class SharedBaseApp extends Fragment {

    public boolean isEventBusSubscriber() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isEventBusSubscriber())
            BaseApp.instance.eventBus.register(this);
    }

    @Override
    public void onStop() {
        if (isEventBusSubscriber())
            BaseApp.instance.eventBus.unregister(this);
        super.onStop();
    }
}
