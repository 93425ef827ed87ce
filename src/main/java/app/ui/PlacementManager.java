/*
 * Gates rate-prompt display across caller-supplied placements and two built-in ones, "global" and
 * "gp_inapp". tryShow finds a placement by id and calls canShow. canShow first resets session
 * counts if the session id changed, then checks the canShowRateDialog flag, and finally requires
 * both the global placement and the requested one to pass shouldShow. After a prompt is shown, a
 * display is recorded on both. loadSettings overlays remote config JSON onto each placement's
 * mutable settings, and onEvent reruns it on config changes.
 */
package app.ui;

import android.content.Context;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.internal.Ref;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.core2.CrashReporter;
import app.events.ConfigChangedEvent;
import app.functions.Supplier;
import app.util2.MapUtils;
import app.common.GameUtils;
import app.services.ServiceLocator;
import remoteconfig.AppPreferences;

public final class PlacementManager {
    public final Placement globalPlacement;
    public final Placement inAppPlacement;

    /**
     * Holds only the caller-supplied placements; the built-in global and in-app placements are not
     * added to it.
     */
    public final Map placementsById;

    /**
     * Holds the supplied placements in insertion order followed by global and gp_inapp. If a
     * supplied id equals gp_inapp, the put replaces it with the built-in one but keeps its
     * position.
     */
    public final LinkedHashMap orderedPlacements;
    /**
     * The same object the in-app placement holds, so loadSettings changes are seen through both.
     */
    public final PlacementSettings inAppSettings;
    public ReviewManager reviewManager;
    public String lastSessionId;
    public ReviewInfo reviewInfo;

    public PlacementManager(PlacementSettings globalSettings, PlacementSettings inAppSettings, Placement[] placementsConfig) {
        this.inAppSettings = inAppSettings;
        this.globalPlacement = new Placement("global", globalSettings);
        this.inAppPlacement = new Placement("gp_inapp", inAppSettings);

        ArrayList entries = new ArrayList(placementsConfig.length);
        for (Placement placement : placementsConfig) {
            entries.add(new Pair(placement.placementId, placement));
        }
        // The size comparison below treats any difference between the array length and the map
        // size as duplicated ids.
        this.placementsById = MapUtils.toMap(entries);

        LinkedHashMap allPlacements = new LinkedHashMap(placementsById);
        allPlacements.put("global", globalPlacement);
        allPlacements.put("gp_inapp", inAppPlacement);
        this.orderedPlacements = allPlacements;

        // Unless the session id is itself empty, the first canShow call sees a different id and
        // resets the session counts.
        this.lastSessionId = "";
        if (placementsConfig.length == placementsById.size()) {
            int count = placementsConfig.length;
            boolean containsGlobal = false;
            int idx = 0;
            while (idx < count) {
                Placement placement = placementsConfig[idx];
                if (GameUtils.areEqual(placement.placementId, "global")) {
                    containsGlobal = true;
                    break;
                }
                idx++;
            }
            // "global" is reserved for the built-in global placement.
            if (containsGlobal) {
                throw new RuntimeException("Placements contain duplicated IDs");
            }
        } else {
            throw new RuntimeException("Placements contain duplicated IDs");
        }
    }

    public final boolean tryShow(String placementId, Context context, PromptShower promptShower, Supplier promptDismissed) {
        Map placementsById = this.placementsById;
        Placement placement = (Placement) placementsById.get(placementId);
        boolean displaying = false;

        // Unknown ids and refused placements fall through, and promptDismissed then runs at once,
        // so callers get the dismissal callback either way.
        if (placement != null && canShow(placement)) {
            Ref.BooleanRef clickReported = new Ref.BooleanRef();

            // One clickReported flag is created per prompt. Displays are recorded as soon as show
            // returns, not when the user answers.
            promptShower.show(context, new PromptResultHandler(context, clickReported, promptDismissed, placementId));
            ((Placement) placementsById.get(placementId)).recordDisplay();
            this.globalPlacement.recordDisplay();
            displaying = true;
        }

        // When a prompt is shown, the handler runs promptDismissed after the user's answer instead
        // of here.
        if (!displaying && promptDismissed != null) {
            promptDismissed.get();
        }
        return displaying;
    }

    public final boolean canShow(Placement placement) {
        // Must run before the gates, so that counts from an earlier session cannot block this one.
        resetSessionCountsIfNeeded();
        AppPreferences preferences = ServiceLocator.getAppPreferences();

        // Once cleared by an OK or NoMorePrompts answer, this blocks every placement.
        if (!(Boolean) preferences.canShowRateDialog.get()) {
            return false;
        }

        long now = System.currentTimeMillis();
        boolean isInAppPlacement = GameUtils.areEqual(placement.placementId, "gp_inapp");
        // Global is checked first and short-circuits, and both checks use the same now.
        return globalPlacement.shouldShow(isInAppPlacement, now) && placement.shouldShow(isInAppPlacement, now);
    }

    public final void loadSettings() {
        for (Placement placement : (Collection<Placement>) this.orderedPlacements.values()) {
            PlacementSettings settings = placement.settings;
            // Placements without settings have nothing to update and are skipped.
            if (settings == null) continue;

            try {
                // A placement with id level_end reads the key rate_app_settings_level_end.
                String configKey = "rate_app_settings_" + placement.placementId;
                String json = ServiceLocator.getRemoteConfig().getString(configKey);
                if (json != null && json.length() != 0) {
                    JSONObject jsonObject = new JSONObject(json);

                    // Each field keeps its current value when its key is absent, so a partial JSON
                    // changes only the fields it names.
                    settings.enabled = jsonObject.optBoolean("enabled", settings.enabled);
                    settings.minSecondsInterval = jsonObject.optLong("minSecondsInterval", settings.minSecondsInterval);
                    settings.maxSessionDisplays = jsonObject.optInt("maxSessionDisplays", settings.maxSessionDisplays);
                    settings.maxLifetimeDisplays = jsonObject.optInt("maxLifetimeDisplays", settings.maxLifetimeDisplays);
                    settings.minSecondsSinceFirstLaunch = jsonObject.optLong("minSecondsSinceFirstLaunch", settings.minSecondsSinceFirstLaunch);
                    settings.minSessionTime = jsonObject.optLong("minSessionTime", settings.minSessionTime);
                    // The two multipliers are read from keys named
                    // globalMultiplierPerSessionDisplay and globalMultiplierPerLifetimeDisplay.
                    settings.sessionMultiplier = jsonObject.optDouble("globalMultiplierPerSessionDisplay", settings.sessionMultiplier);
                    settings.lifetimeMultiplier = jsonObject.optDouble("globalMultiplierPerLifetimeDisplay", settings.lifetimeMultiplier);

                    JSONObject customValues = jsonObject.optJSONObject("customValues");
                    if (customValues != null) {
                        Iterator<String> keys = customValues.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            Object value = customValues.opt(key);
                            // Values are added or overwritten, never removed, so a key dropped
                            // from config keeps its last value.
                            if (value != null) {
                                settings.customValues.put(key, value);
                            }
                        }
                    }
                }
            } catch (Exception exception) {
                // A failure is reported and the loop moves on to the next placement. Fields set
                // before the failure stay changed.
                exception.printStackTrace();
                CrashReporter.report(exception);
            }
        }
    }

    /**
     * Session counts reset whenever the session id changes.
     */
    public final void resetSessionCountsIfNeeded() {
        SessionManager sessionMgr = ServiceLocator.getSessionManager();

        if (!GameUtils.areEqual(this.lastSessionId, sessionMgr.sessionId)) {
            sessionMgr = ServiceLocator.getSessionManager();

            // Storing the new id makes later calls in the same session skip the reset.
            this.lastSessionId = sessionMgr.sessionId;

            this.globalPlacement.sessionDisplays = 0;

            for (Object placement : this.placementsById.values()) {
                ((Placement) placement).sessionDisplays = 0;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(ConfigChangedEvent event) {
        // Reapplies remote settings on the main thread whenever the config changes.
        loadSettings();
    }
}
