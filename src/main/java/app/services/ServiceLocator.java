/*
 * A thin static facade: each getter returns a field of the application object at call time, so
 * nothing is cached and the current value is always seen. Only the main Handler is created here,
 * and only on first use.
 */
package app.services;

import android.os.Handler;
import android.os.Looper;

import ads.AdManager;

import app.core2.BaseApp;
import app.ui.SessionManager;

import org.greenrobot.eventbus.EventBus;

import remoteconfig.AppPreferences;
import remoteconfig.ConfigSource;

/**
 * Static access to the singletons that BaseApp.onCreate sets up; every getter reads
 * BaseApp.instance, so none may be called before onCreate has built the value it returns.
 */
public final class ServiceLocator {
    /**
     * Created once and then shared; it posts to the main looper whatever thread asks for it.
     */
    private static Handler mainHandler;

    private ServiceLocator() {
    }

    public static EventBus getEventBus() {
        return BaseApp.instance.eventBus;
    }

    public static AppPreferences getAppPreferences() {
        return BaseApp.instance.appPreferences;
    }

    public static ConfigSource getRemoteConfig() {
        return BaseApp.instance.remoteConfigFetcher;
    }

    public static SessionManager getSessionManager() {
        return BaseApp.instance.sessionManager;
    }

    public static AdManager getAdManager() {
        return BaseApp.instance.adsManager;
    }

    /**
     * synchronized so that two threads asking at the same time get the same Handler.
     */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** The "other apps" list is shown unless remote config turns show_app_list off. */
    public static boolean isAppListHidden() {
        // The flag is read fresh on every call, so a config update takes effect at the next check.
        return !getRemoteConfig().getBoolean("show_app_list");
    }
}
