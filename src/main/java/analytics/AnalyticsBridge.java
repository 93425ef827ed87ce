/*
 * Holds the crash handler source and the event logger that analytics traffic goes through. It
 * starts with a DeferredEventSource and a ServiceLocator logger until the provider callback swaps
 * in new ones, and pendingListeners keeps handlers for replay.
 */
package analytics;

import common.ServiceLocator;

import components.LazyProvider;

import eventlog.EventLogger;

import events.DeferredEventSource;
import events.EventSource;

import inject.DeferredProvider;

import java.util.ArrayList;

public final class AnalyticsBridge {

    public volatile EventSource listener;

    public final ArrayList pendingListeners;

    public volatile EventLogger analyticsListener;

    /**
     * The cast requires the provider to be a LazyProvider.
     */
    public AnalyticsBridge(DeferredProvider provider) {
        DeferredEventSource deferredSource = new DeferredEventSource();
        ServiceLocator serviceLocator = new ServiceLocator();
        this.listener = deferredSource;
        this.pendingListeners = new ArrayList();
        this.analyticsListener = serviceLocator;
        AnalyticsListener callback = new AnalyticsListener(this);
        LazyProvider lazyProvider = (LazyProvider) provider;
        lazyProvider.addCallback(callback);
    }
}
