/*
 * Holds the current session id and start time. It starts a fresh session when constructed and
 * whenever ActivityLifecycleTracker sees a long enough gap in the background. Each new session
 * gets a random id and a new start time, runs every registered Supplier listener and posts a
 * SessionStartedEvent.
 */
package app.ui;

import android.app.Application;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.random.Random;

import net.zalneza.commonlib.ui.LRActivity;

import app.events.SessionStartedEvent;
import app.functions.Supplier;
import app.services.ServiceLocator;

public final class SessionManager {
    public Long backgroundTime;
    public LRActivity currentActivity;
    public final ArrayList listeners;
    public String sessionId = "";
    public long sessionStart;

    public SessionManager(Application application) {
        // Created before newSession, which iterates it; it is still empty at construction, so the
        // first session reaches only the event bus and no listener.
        this.listeners = new ArrayList();
        newSession();
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
    }

    public final void newSession() {
        // Random 16-character alphanumeric session id
        StringBuilder builder = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            // 62 is the length of the alphabet string, so every index nextInt returns is in range.
            builder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".charAt(Random.Default.nextInt(62)));
        }
        this.sessionId = builder.toString();
        Random.Default.nextDouble();
        this.sessionStart = System.currentTimeMillis();
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((Supplier) it.next()).get();
        }
        ServiceLocator.getEventBus().post(new SessionStartedEvent());
    }
}
