/*
 * Connects crash event handlers and logged bundles to the bridge's current targets. Once the
 * analytics connector is provided, it registers a receiver and moves the bridge onto a new handler
 * source and a blocking logger. Handlers added earlier are both queued and passed to the deferred
 * source. The swap replays the queue under the bridge lock, so every handler added before it
 * reaches the new source.
 */
package analytics;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.internal.measurement.g7_2;
import com.google.android.gms.internal.measurement.r4_2;
import com.google.android.gms.internal.measurement.s5_2;

import connector.AnalyticsConnector;
import connector.AnalyticsConnectorImpl;

import crash.EventHandler;

import eventlog.BlockingEventLogger;
import eventlog.EventLogger;

import events.DeferredEventSource;
import events.EventSource;

import inject.Provider;
import inject.ProviderCallback;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class AnalyticsListener implements EventSource, EventLogger, ProviderCallback {

    public final AnalyticsBridge bridge;

    public AnalyticsListener(AnalyticsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void a(EventHandler event) {
        AnalyticsBridge bridge = this.bridge;
        // Holding the bridge lock keeps the check, the queueing and the forward atomic against the
        // swap in registerListener.
        synchronized (bridge) {
            // queue handlers while analytics is not available yet
            if (bridge.listener instanceof DeferredEventSource) {
                bridge.pendingListeners.add(event);
            }
            bridge.listener.a(event);
        }
    }

    @Override
    public final void logEvent(Bundle bundle) {
        // The volatile read picks the current logger on each call: the starting one before
        // registration, and the BlockingEventLogger after it.
        this.bridge.analyticsListener.logEvent(bundle);
    }

    @Override
    public final void registerListener(Provider provider) {
        AnalyticsBridge bridge = this.bridge;
        Log.isLoggable("FirebaseCrashlytics", 3);
        AnalyticsConnector connector = (AnalyticsConnector) provider.get();
        g7_2 eventForwarder = new g7_2(13, connector);
        s5_2 analyticsReceiver = new s5_2(12, 0);
        AnalyticsConnectorImpl connectorImpl = (AnalyticsConnectorImpl) connector;
        // Tries the "clx" origin first, and "crash" only if that returns null; success on "crash"
        // logs a warning to update the analytics SDK.
        s5_2 registration = connectorImpl.register(analyticsReceiver, "clx");
        if (registration == null) {
            Log.isLoggable("FirebaseCrashlytics", 3);
            registration = connectorImpl.register(analyticsReceiver, "crash");
            if (registration != null) {
                String message = "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.";
                Log.w("FirebaseCrashlytics", message, null);
            }
        }
        if (registration != null) {
            Log.isLoggable("FirebaseCrashlytics", 3);
            r4_2 handlerSource = new r4_2(10);
            BlockingEventLogger blockingLogger = new BlockingEventLogger(eventForwarder, TimeUnit.MILLISECONDS);
            synchronized (bridge) {
                // replay the handlers that were queued before registration
                for (EventHandler event : (ArrayList<EventHandler>) bridge.pendingListeners) {
                    handlerSource.a(event);
                }
                // Receiver and bridge share one source and one logger, so receiver callbacks and
                // later calls to a and logEvent reach the same objects.
                analyticsReceiver.t = handlerSource;
                analyticsReceiver.s = blockingLogger;
                bridge.listener = handlerSource;
                bridge.analyticsListener = blockingLogger;
            }
            return;
        }
        // Reached only when both registrations return null; the bridge keeps its starting source
        // and logger.
        Log.w("FirebaseCrashlytics", "Could not register Firebase Analytics listener; a listener is already registered.", null);
    }
}
