/*
 * Tracks how often one prompt placement has been shown and decides whether it may show again.
 * Session displays are counted in memory, while lifetime displays and the last display time are
 * stored in app preferences keyed by the placement id. recordDisplay updates all three. shouldShow
 * applies its gates in order: settings present and enabled, no earlier in-app review for
 * non-in-app placements, session and lifetime caps, minimum interval, time since first launch,
 * session length, then custom conditions.
 */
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

public final class Placement {

    /**
     * Displays in the current session; PlacementManager sets this back to zero when the session id
     * changes.
     */
    public int sessionDisplays;
    public final String placementId;
    /**
     * Null means no limits at all, and shouldShow then returns true at once.
     */
    public final PlacementSettings settings;

    public Placement(String placementId, PlacementSettings settings) {
        this.placementId = placementId;
        this.settings = settings;
    }

    public final void recordDisplay() {
        this.sessionDisplays++;

        AppPreferences preferences = ServiceLocator.getAppPreferences();
        long now = System.currentTimeMillis();

        String key = placementId;
        List countWriteKey = Collections.singletonList(key);
        List countReadKey = Collections.singletonList(key);
        KeyedPreference displayCount = preferences.rateDialogDisplays;
        // Reads the stored lifetime count for this id, using the preference's default when absent,
        // and adds one, so a stored 2 becomes 3.
        Integer lifetimeCount = ((Number) displayCount.type.reader.invoke(
                displayCount.prefs, displayCount.keyOf(countReadKey), displayCount.defaultValue)).intValue() + 1;

        SharedPreferences.Editor countEditor = displayCount.prefs.edit();
        displayCount.type.writer.invoke(countEditor, displayCount.keyOf(countWriteKey), lifetimeCount);
        // apply writes to disk in the background, but the in-memory preferences update at once, so
        // an immediate shouldShow sees the new count.
        countEditor.apply();

        List timeKey = Collections.singletonList(key);
        KeyedPreference lastDisplayTime = preferences.rateDialogLastDisplayTime;
        SharedPreferences.Editor timeEditor = lastDisplayTime.prefs.edit();
        // Stores the wall-clock time of this display, which the interval check in shouldShow
        // measures from.
        lastDisplayTime.type.writer.invoke(timeEditor, lastDisplayTime.keyOf(timeKey), now);
        timeEditor.apply();
    }

    public final boolean shouldShow(boolean isInAppPlacement, long now) {
        PlacementSettings settings = this.settings;
        if (settings == null) {
            return true;
        } else if (!settings.enabled) {
            return false;
        }
        // A placement other than the in-app review one is blocked once an in-app review has been
        // launched at least once.
        if (!isInAppPlacement) {
            if (ServiceLocator.getAppPreferences().getGpInAppReviewLaunches() > 0) {
                ServiceLocator.getAppPreferences().getGpInAppReviewLaunches();
                return false;
            }
        }

        AppPreferences preferences = ServiceLocator.getAppPreferences();
        String key = placementId;
        List countKey = Collections.singletonList(key);
        KeyedPreference displayCount = preferences.rateDialogDisplays;
        int lifetimeCount = ((Number) displayCount.type.reader.invoke(
                displayCount.prefs, displayCount.keyOf(countKey), displayCount.defaultValue)).intValue();
        // multiplier is sessionMultiplier^sessionDisplays times lifetimeMultiplier^lifetimeCount.
        // With multipliers 2 and 1.5, one session display and two lifetime displays, it is 2 ×
        // 2.25 = 4.5, and it scales the minimum session time.
        double lifetimeFactor = Math.pow(settings.lifetimeMultiplier, Math.max(0, lifetimeCount));
        double multiplier = Math.pow(settings.sessionMultiplier, Math.max(0, sessionDisplays)) * lifetimeFactor;
        // Both caps use >=, so a cap of 3 allows the first three displays and blocks the fourth.
        if (sessionDisplays >= settings.maxSessionDisplays) {
            return false;
        }
        if (lifetimeCount >= settings.maxLifetimeDisplays) {
            return false;
        }
        // The interval uses exponents one lower, because it covers the time since the previous
        // display. Max with 0 keeps them at zero before any display. In the example above,
        // previousMultiplier is 2^0 × 1.5^1 = 1.5.
        double previousLifetimeFactor = Math.pow(settings.lifetimeMultiplier, Math.max(0, lifetimeCount - 1));
        double previousMultiplier = Math.pow(settings.sessionMultiplier, Math.max(0, sessionDisplays - 1)) * previousLifetimeFactor;

        List timeKey = Collections.singletonList(key);
        KeyedPreference lastDisplayTime = ServiceLocator.getAppPreferences().rateDialogLastDisplayTime;
        long lastShown = ((Number) lastDisplayTime.type.reader.invoke(
                lastDisplayTime.prefs, lastDisplayTime.keyOf(timeKey), lastDisplayTime.defaultValue)).longValue();
        // With minSecondsInterval 180 and previousMultiplier 1.5, at least 180 × 1000 × 1.5 =
        // 270000 ms must have passed since the last display.
        double minInterval = settings.minSecondsInterval * 1000L * previousMultiplier;
        double elapsed = now - lastShown;
        if (elapsed < minInterval) {
            GameUtils.round(elapsed / 1000.0);
            GameUtils.round(minInterval / 1000.0);
            return false;
        }

        // Integer division turns milliseconds since first launch into whole seconds before the
        // comparison.
        if ((now - ((Number) ServiceLocator.getAppPreferences().firstLaunchTime.get()).longValue()) / 1000L < settings.minSecondsSinceFirstLaunch) {
            return false;
        }

        SessionManager session = ServiceLocator.getSessionManager();
        // Session length uses a fresh clock reading rather than now. minSessionTime is in seconds
        // and is scaled by multiplier, so 60 seconds with multiplier 4.5 requires 270 seconds.
        if (System.currentTimeMillis() - session.sessionStart < settings.minSessionTime * 1000L * multiplier) {
            return false;
        }

        // Each condition receives the counts and the settings' customValues, and every one must
        // return true.
        PromptContext context = new PromptContext(sessionDisplays, lifetimeCount, settings.customValues);
        for (Function1 condition : (ArrayList<Function1>) settings.conditions) {
            if (!(Boolean) condition.invoke(context)) {
                return false;
            }
        }
        return true;
    }
}
