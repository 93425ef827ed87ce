package app.ui;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.functions.Function1;
import app.common.GameUtils;
import app.services.ServiceLocator;
import remoteconfig.AppPreferences;
import remoteconfig.KeyedPreference;

/**
 * A prompt location. The session display count lives in memory, while the lifetime count and last
 * shown time are persisted under placementId.
 */
public final class Placement {

    public int sessionDisplays;
    public final String placementId;
    public final PlacementSettings settings;

    public Placement(String placementId, PlacementSettings settings) {
        this.placementId = placementId;
        this.settings = settings;
    }

    /**
     * Increments the in-memory session count and persists lifetime count + 1 and the current time.
     */
    public final void recordDisplay() {
        this.sessionDisplays++;

        AppPreferences preferences = ServiceLocator.getAppPreferences();
        long now = System.currentTimeMillis();

        String key = placementId;
        List list = Collections.singletonList(key);
        List list1 = Collections.singletonList(key);
        KeyedPreference entry = preferences.rateDialogDisplays;
        Integer lifetimeCount = ((Number) entry.type.reader.invoke(
                (SharedPreferences) entry.prefs, entry.keyOf(list1), entry.defaultValue)).intValue() + 1;

        SharedPreferences.Editor editor = ((SharedPreferences) entry.prefs).edit();
        entry.type.writer.invoke(editor, entry.keyOf(list), lifetimeCount);
        editor.apply();

        List list2 = Collections.singletonList(key);
        Long nowValue = now;
        KeyedPreference entry1 = preferences.rateDialogLastDisplayTime;
        SharedPreferences.Editor editor1 = ((SharedPreferences) entry1.prefs).edit();
        entry1.type.writer.invoke(editor1, entry1.keyOf(list2), nowValue);
        editor1.apply();
    }

    /**
     * Null settings always allow the prompt. Otherwise each check below can veto it, and
     * conditions are evaluated last.
     */
    public final boolean shouldShow(boolean isInAppPlacement, long now) {
        PlacementSettings settings = this.settings;
        if (settings == null) {
            return true;
        } else if (!settings.enabled) {
            return false;
        }
        // For any placement other than gp_inapp, one successful in-app review launch blocks it
        // from then on.
        if (!isInAppPlacement) {
            if (ServiceLocator.getAppPreferences().getGpInAppReviewLaunches() > 0) {
                ServiceLocator.getAppPreferences().getGpInAppReviewLaunches();
                return false;
            }
        }

        AppPreferences preferences = ServiceLocator.getAppPreferences();
        String key = placementId;
        List list = Collections.singletonList(key);
        KeyedPreference entry = preferences.rateDialogDisplays;
        int lifetimeCount = ((Number) entry.type.reader.invoke(
                (SharedPreferences) entry.prefs, entry.keyOf(list), entry.defaultValue)).intValue();
        // Backoff grows with displays. For example, sessionMultiplier 2 with 3 session displays
        // and lifetimeMultiplier 1 gives multiplier 8.
        double lifetimeFactor = Math.pow(settings.lifetimeMultiplier, Math.max(0, lifetimeCount));
        double multiplier = Math.pow(settings.sessionMultiplier, Math.max(0, sessionDisplays)) * lifetimeFactor;
        if (sessionDisplays >= settings.maxSessionDisplays) {
            return false;
        }
        if (lifetimeCount >= settings.maxLifetimeDisplays) {
            return false;
        }
        // The interval uses exponents one lower. With minSecondsInterval 180, sessionMultiplier 2
        // and 3 session displays, previousMultiplier is 4 and the gap must be at least 720 s.
        double previousLifetimeFactor = Math.pow(settings.lifetimeMultiplier, Math.max(0, lifetimeCount - 1));
        double previousMultiplier = Math.pow(settings.sessionMultiplier, Math.max(0, sessionDisplays - 1)) * previousLifetimeFactor;

        AppPreferences preferences1 = ServiceLocator.getAppPreferences();
        List list1 = Collections.singletonList(key);
        KeyedPreference entry1 = preferences1.rateDialogLastDisplayTime;
        long lastShown = ((Number) entry1.type.reader.invoke(
                (SharedPreferences) entry1.prefs, entry1.keyOf(list1), entry1.defaultValue)).longValue();
        double minInterval = settings.minSecondsInterval * 1000L * previousMultiplier;
        double elapsed = now - lastShown;
        if (elapsed < minInterval) {
            GameUtils.round(elapsed / 1000.0);
            GameUtils.round(minInterval / 1000.0);
            return false;
        }

        AppPreferences preferences2 = ServiceLocator.getAppPreferences();
        // Whole seconds since firstLaunchTime, because integer division truncates.
        if ((now - ((Number) preferences2.firstLaunchTime.get()).longValue()) / 1000L < settings.minSecondsSinceFirstLaunch) {
            return false;
        }

        SessionManager session = ServiceLocator.getSessionManager();
        // The minimum session time scales with the current multiplier, not the previous one, and
        // is measured against the wall clock rather than now.
        if (System.currentTimeMillis() - session.sessionStart < settings.minSessionTime * 1000L * multiplier) {
            return false;
        }

        PromptContext context = new PromptContext(sessionDisplays, lifetimeCount, settings.customValues);
        // Every condition must return true, and the first false one stops the loop.
        for (Function1 condition : (ArrayList<Function1>) settings.conditions) {
            if (!(Boolean) condition.invoke(context)) {
                return false;
            }
        }
        return true;
    }
}
