/*
 * Tracks when the app goes to the background and comes back for SessionManager, by counting
 * started activities. When the count drops to zero it stamps the background time. When the next
 * activity starts from zero, a gap of at least the session timeout starts a new session, and the
 * stamp is cleared either way. It also keeps SessionManager's current activity pointing at the
 * most recently resumed LRActivity, and clears it when that activity stops. All of this state sits
 * in public fields of the shared SessionManager.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import net.zalneza.commonlib.ui.LRActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities between onStart and onStop; zero means no activity of the app is
     * visible.
     */
    public int startedCount;
    public final SessionManager session;

    public ActivityLifecycleTracker(SessionManager sessionManager) {
        this.session = sessionManager;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        if (activity instanceof LRActivity) {
            SessionManager sessionManager = this.session;
            // Only fills an empty slot; a later onActivityResumed overwrites it regardless.
            if (sessionManager.currentActivity == null) {
                sessionManager.currentActivity = (LRActivity) activity;
            }
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (activity instanceof LRActivity) {
            this.session.currentActivity = (LRActivity) activity;
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // Only the change from zero to one started activity can end a session, so starting a
        // second activity while one is visible never does. Example: a restart 31 minutes after the
        // last stop gives a new session, and a restart after 10 minutes keeps the old one.
        if (this.startedCount == 0) {
            SessionManager sessionManager = this.session;
            if (sessionManager.backgroundTime != null) {
                // A new session starts after 30 minutes in the background
                if (System.currentTimeMillis() - sessionManager.backgroundTime.longValue() >= 1800000) {
                    sessionManager.newSession();
                }
                // Cleared on both paths, so the timeout check runs once per stay in the
                // background.
                sessionManager.backgroundTime = null;
            }
        }
        this.startedCount++;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        int count = this.startedCount - 1;
        this.startedCount = count;
        SessionManager sessionManager = this.session;
        if (count == 0) {
            sessionManager.backgroundTime = Long.valueOf(System.currentTimeMillis());
        }
        // Cleared only when the stopping activity is the recorded one; an older activity that
        // stops after a newer one resumed leaves the newer one in place.
        if (Intrinsics.areEqual(sessionManager.currentActivity, activity)) {
            sessionManager.currentActivity = null;
        }
    }
}
