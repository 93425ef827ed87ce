/*
 * Chooses, binds and displays ad units for a fixed set of placements. applyRemoteConfig fills
 * per-platform unit choices into each AdPlacement. refreshPlacement picks one unit from those
 * choices using stored TCF consent strings and the app's privacy status, and getPlacement then
 * attaches a network binder cached per network. Interstitials go through canShowInterstitial,
 * showInterstitial and onInterstitialClosed, which share the pending callback, activity and
 * placement fields, while banners wait in pendingShows until tryShowPending can show or hide them.
 * EventBus handlers on the main thread rerun refresh and retry work when consent, privacy, config
 * or session change.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.consent.CombinedConsentStep;
import app.core2.BaseApp;
import app.core2.CrashReporter;
import app.common.GameUtils;
import app.functions.Supplier;
import app.functions.Function1;

import billing.BillingManager;

import app.datastore.DataStoreFactory;

import app.events.BannerReadyEvent;
import app.events.ConsentChangedEvent;
import app.events.PrivacyUpdatedEvent;
import app.events.ConfigChangedEvent;
import app.events.SessionStartedEvent;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import net.zalneza.commonlib.ads.AdmobNetworkBinder;
import net.zalneza.commonlib.api.models.UserPrivacyStatus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import remoteconfig.ConfigSource;

import app.services.ServiceLocator;

import helpers.ConsentPrefs;

public final class AdManager {
    public static final int NO_PRIORITY = 0;

    /**
     * Fixed set searched linearly by placementId in getPlacement and applyRemoteConfig; the first
     * match wins, so ids are expected to be unique.
     */
    public final AdPlacement[] placements;

    public final Context context;

    public final SharedPreferences prefs;

    public final RemoteAdConfig config;

    /**
     * One binder per AdNetwork, shared by every placement whose unit is on that network;
     * getPlacement fills it lazily.
     */
    public final HashMap binders;

    /**
     * Binders created while consent state is 1; the ConsentChangedEvent handler initializes and
     * removes them once that state changes.
     */
    public final ArrayList pendingBinders;

    /**
     * BannerRequest entries for banner placements. cleanupPendingShows drops an entry once its
     * activity or container is gone, and refreshPlacement retries the first entry for a placement
     * after reselecting its unit.
     */
    public final ArrayList pendingShows;

    public final Handler mainHandler;

    /**
     * Per-session display count and time of the last shown interstitial; canShowInterstitial reads
     * them for the cap and the gap, and showInterstitial advances them.
     */
    public LoadAttempt session;
    public boolean initialized;
    /**
     * Lets canShowInterstitial skip the time gap but not the session cap; cleared after each
     * successful show.
     */
    public boolean forceNextShow;
    public boolean loading;
    /**
     * This field and the two below hold the result callback, activity and placement id of the
     * interstitial on screen; onInterstitialClosed consumes them and a failed show clears them.
     */
    public Function1 resultCallback;
    public String pendingPlacementId;
    public WeakReference activityRef;

    public AdManager(Context context, SharedPreferences sharedPreferences, RemoteAdConfig remoteAdConfig, AdPlacement[] placements) {
        this.context = context;
        this.prefs = sharedPreferences;
        this.config = remoteAdConfig;
        this.placements = placements;
        this.binders = new HashMap<>();
        this.pendingBinders = new ArrayList<>();
        this.pendingShows = new ArrayList<>();
        // The session record is stamped with the construction time, so the first interstitial gap
        // is measured from here until a SessionStartedEvent replaces it.
        this.session = new LoadAttempt(System.currentTimeMillis());
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Owning any purchased item suppresses every ad type.
     */
    public static boolean shouldSuppressAds() {
        // A missing billing manager means ads are not suppressed.
        BillingManager billingManager = BaseApp.instance.gdprManager;
        return billingManager != null && ((HashSet) billingManager.purchaseStore.ownedItems).size() > 0;
    }

    /**
     * refreshPlacement calls this only for its side effect of rebinding the placement's binder to
     * the network of its new unit.
     */
    public static AdPlacement fetchPlacement(AdManager adManager, String placementId) {
        return adManager.getPlacement(placementId, false);
    }

    /**
     * beforeShow runs first whether or not the show succeeds. The close-path state is stored
     * before the binder call so the close callback can find it. On success the session timestamp
     * and count advance, which restarts the gap and moves to the next timing step. On failure the
     * callback gets false and maybeShowFor starts loading another interstitial. The placement's
     * binder and adUnit are dereferenced, so callers must pass a placement with both set, which
     * canShowInterstitial checks.
     */
    public final boolean showInterstitial(AdPlacement adPlacement, AppCompatActivity activity, Supplier beforeShow, Function1 callback) {
        if (beforeShow != null) {
            beforeShow.get();
        }
        this.resultCallback = callback;
        this.activityRef = new WeakReference<>(activity);
        // Kept in a local so the reload after a failed show still has the id once the field is
        // cleared.
        String placementId = this.pendingPlacementId = adPlacement.placementId;
        // Lambda id 5 calls back into this manager once the interstitial is closed
        boolean shown = adPlacement.binder.showInterstitial(adPlacement.adUnit.adId, activity, new DataStoreFactory(5, this));
        if (shown) {
            this.session.timestampMillis = System.currentTimeMillis();
            this.session.attemptCount++;
            this.forceNextShow = false;
        } else {
            this.resultCallback = null;
            this.activityRef = null;
            this.pendingPlacementId = null;
            if (callback != null) {
                callback.invoke(Boolean.FALSE);
            }
            maybeShowFor(placementId);
        }
        return shown;
    }

    /**
     * The event handlers call this before retrying banners, so the retry sees the newly selected
     * units.
     */
    public final void refreshAllPlacements() {
        for (AdPlacement adPlacement : this.placements) {
            refreshPlacement(adPlacement);
        }
    }

    /**
     * An IAB TCF bit string holds one '0' or '1' per id, starting at id 1.
     */
    public static boolean hasConsent(int id, String bits) {
        // hasConsent(3, "101") gives true because the length is 3 and the char at index 2 is '1';
        // hasConsent(3, "10") gives false because the string is too short; an empty string gives
        // false for any positive id.
        return bits.length() >= id && bits.charAt(id - 1) == '1';
    }

    /**
     * Returns null without a report when network is missing or empty, and returns null after a
     * crash-report message when the name is unknown. "unityLP" and "ironSource" both map to
     * UnityLevelPlay, and "admob" maps to Admob. A missing adId becomes "". Example:
     * {"network":"admob","adId":"x"} gives AdUnitId(Admob, "x"), while {"network":"foo"} is
     * reported and gives null.
     */
    public static AdUnitId parseAdUnit(JSONObject json) throws JSONException {
        AdNetwork adNetwork;
        String networkName = json.has("network") ? json.getString("network") : null;
        if (networkName == null || networkName.length() == 0) {
            adNetwork = null;
        } else {
            // Switches on the string hash first and confirms each candidate with equals, so
            // another name sharing a hash still leaves None and is reported.
            int hash = networkName.hashCode();
            adNetwork = AdNetwork.None;
            if (hash != -1843522813) {
                if (hash != -286500935) {
                    if (hash == 92668925 && networkName.equals("admob")) {
                        adNetwork = AdNetwork.Admob;
                    }
                } else if (networkName.equals("unityLP")) {
                    adNetwork = AdNetwork.UnityLevelPlay;
                }
            } else if (networkName.equals("ironSource")) {
                adNetwork = AdNetwork.UnityLevelPlay;
            }
            if (adNetwork == AdNetwork.None) {
                CrashReporter.reportMessage("Unknown ad network ID: ".concat(networkName));
                return null;
            }
        }
        String adId = json.has("adId") ? json.optString("adId") : "";
        if (adNetwork != null) {
            return new AdUnitId(adNetwork, adId);
        }
        return null;
    }

    /**
     * tryShowPending returns false only when the activity is gone or destroyed or the container is
     * gone; those requests are removed through the iterator so the list isn't changed under the
     * loop.
     */
    public final void cleanupPendingShows() {
        Iterator it = this.pendingShows.iterator();
        while (it.hasNext()) {
            BannerRequest bannerRequest = (BannerRequest) it.next();
            if (!tryShowPending(bannerRequest)) {
                it.remove();
            }
        }
    }

    /**
     * Throws if "INTERSTITIAL" isn't found or isn't type 2. Returns false if the placement is
     * disabled, has no unit or binder, has nothing loaded, its binder is unavailable, ads are
     * suppressed, the session cap is reached, the gap hasn't elapsed, or any condition is false.
     */
    public final boolean canShowInterstitial() {
        AdPlacement placement = getPlacementOfType("INTERSTITIAL", 2, false);
        if (!placement.enabled) {
            return false;
        }
        int attemptCount = this.session.attemptCount;
        RemoteAdConfig remoteAdConfig = this.config;
        int[] timings = remoteAdConfig.interstitialTimings;
        // The gap step is indexed by displays this session and clamped to the last entry: with
        // timings {30, 60, 120} and 5 displays, index min(5, 2) = 2 gives 120 s = 120000 ms.
        int gapMillis = timings[Math.min(attemptCount, timings.length - 1)] * 1000;
        long elapsedMillis = System.currentTimeMillis() - this.session.timestampMillis;
        // Before any lifetime display the extra delay is added: with
        // firstLifetimeInterstitialDelay 60, the example gap grows to 180000 ms.
        if (this.prefs.getInt("lft_interstitials_displayed", 0) == 0) {
            gapMillis += remoteAdConfig.firstLifetimeInterstitialDelay * 1000;
        }
        if (placement.adUnit == null) {
            return false;
        }
        AdNetworkBinder adNetworkBinder = placement.binder;
        if (adNetworkBinder == null) {
            return false;
        }
        if (!adNetworkBinder.isInterstitialLoaded()) {
            return false;
        }
        if (!placement.binder.isAvailable()) {
            return false;
        }
        if (shouldSuppressAds()) {
            return false;
        }
        if (this.session.attemptCount >= remoteAdConfig.interstitialMaxSessionDisplays) {
            return false;
        }
        // forceNextShow bypasses only this time check; the session cap above still applies.
        if (!this.forceNextShow && elapsedMillis < gapMillis) {
            return false;
        }
        // Conditions are checked last, so a condition supplier runs only when every other test
        // allows a show.
        for (Supplier condition : placement.conditions) {
            if (!(Boolean) condition.get()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Updates config in place, then patches placements. Fields are written as they are read, so a
     * JSONException from a later step leaves the earlier fields already changed; the
     * ConfigChangedEvent handler reports it and still refreshes. Placement ids and platform keys
     * that don't match are reported and skipped.
     */
    public final void applyRemoteConfig(ConfigSource configSource) throws JSONException {
        RemoteAdConfig remoteAdConfig = this.config;
        remoteAdConfig.interstitialMaxSessionDisplays = configSource.getInt("interstitial_max_session_displays");
        remoteAdConfig.firstLifetimeInterstitialDelay = configSource.getInt("first_lifetime_interstitial_delay");
        String timingsValue = configSource.getString("interstitial_timings");
        int[] timings;
        // "30, 60,120" splits on commas and trims each part to {30, 60, 120}. Any part that isn't
        // an integer, such as the empty part in "30,", throws NumberFormatException and the
        // previous timings stay.
        if (timingsValue != null && timingsValue.length() != 0) {
            try {
                Iterable parts = StringsKt.split(timingsValue, new char[]{','}, false, 0);
                ArrayList values = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
                for (String part : (Iterable<String>) parts) {
                    values.add(Integer.valueOf(Integer.parseInt(StringsKt.trim((CharSequence) part).toString())));
                }
                timings = new int[values.size()];
                Iterator iterator = values.iterator();
                int index = 0;
                while (iterator.hasNext()) {
                    timings[index] = ((Number) iterator.next()).intValue();
                    index++;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                timings = null;
            }
        } else {
            timings = null;
        }
        // Null here means absent, empty or unparsable input, so the old array is kept.
        remoteAdConfig.interstitialTimings = timings == null ? remoteAdConfig.interstitialTimings : timings;
        String placementsValue = configSource.getString("ad_placements");
        if (placementsValue.length() > 0) {
            JSONObject placementsJson = new JSONObject(placementsValue);
            Iterator<String> placementKeys = placementsJson.keys();
            while (placementKeys.hasNext()) {
                String placementId = placementKeys.next();
                JSONObject placementJson = placementsJson.getJSONObject(placementId);
                AdPlacement[] adPlacements = this.placements;
                int length = adPlacements.length;
                int index = 0;
                AdPlacement adPlacement;
                while (true) {
                    if (index >= length) {
                        adPlacement = null;
                        break;
                    }
                    adPlacement = adPlacements[index];
                    if (GameUtils.areEqual(adPlacement.placementId, placementId)) {
                        break;
                    }
                    index++;
                }
                if (adPlacement == null) {
                    CrashReporter.reportMessage("Ads RemoteConfig has unknown placement ID: " + placementId);
                } else {
                    // A missing "enabled" keeps the placement's current value.
                    adPlacement.enabled = placementJson.optBoolean("enabled", adPlacement.enabled);
                    JSONObject platformsJson = placementJson.optJSONObject("platforms");
                    if (platformsJson != null) {
                        Iterator<String> platformKeys = platformsJson.keys();
                        while (platformKeys.hasNext()) {
                            String platformKey = platformKeys.next();
                            JSONObject platformJson = platformsJson.getJSONObject(platformKey);
                            int platformId;
                            // Only "googlePlay" (2) and "amazon" (3) are known; 0 marks any other
                            // key for the report and skip below.
                            if (GameUtils.areEqual(platformKey, "googlePlay")) {
                                platformId = 2;
                            } else if (GameUtils.areEqual(platformKey, "amazon")) {
                                platformId = 3;
                            } else {
                                platformId = 0;
                            }
                            if (platformId == 0) {
                                CrashReporter.reportMessage("Unknown platform ID: " + platformKey);
                                continue;
                            }
                            ArrayList platformUnitsList = adPlacement.platformUnits;
                            Iterator unitIterator = platformUnitsList.iterator();
                            Object found;
                            do {
                                if (!unitIterator.hasNext()) {
                                    found = null;
                                    break;
                                }
                                found = unitIterator.next();
                            } while (((PlatformAdUnits) found).platformId != platformId);
                            PlatformAdUnits platformAdUnits = (PlatformAdUnits) found;
                            if (platformAdUnits == null) {
                                // The first config for a platform creates an entry whose default
                                // unit is a placeholder on AdNetwork.None with an empty id; the
                                // assignment just below replaces it when the config yields a unit.
                                platformAdUnits = new PlatformAdUnits(platformId, new AdUnitId(AdNetwork.None, ""));
                                platformUnitsList.add(platformAdUnits);
                            }
                            // Accepts either a nested "defaultAdUnit" object or network and adId
                            // keys directly on the platform object; a null result keeps the
                            // existing default.
                            AdUnitId defaultAdUnit = parseAdUnit(platformJson.has("defaultAdUnit") ? platformJson.optJSONObject("defaultAdUnit")
                                    : platformJson);
                            if (defaultAdUnit != null) {
                                platformAdUnits.defaultAdUnit = defaultAdUnit;
                            }
                            JSONObject noCcmpJson = platformJson.optJSONObject("adUnitNoCCMP");
                            if (noCcmpJson != null) {
                                // Unlike the default, these alternates are overwritten with null
                                // when the object is present but its network is unknown or empty.
                                platformAdUnits.adUnitNoCcmp = parseAdUnit(noCcmpJson);
                            }
                            JSONObject cs0Json = platformJson.optJSONObject("adUnitCS0");
                            if (cs0Json != null) {
                                platformAdUnits.adUnitCs0 = parseAdUnit(cs0Json);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Throws when the found placement's type differs; canShowInterstitial and maybeShowFor ask for
     * type 2.
     */
    public final AdPlacement getPlacementOfType(String placementId, int type, boolean refresh) {
        AdPlacement adPlacement = getPlacement(placementId, refresh);
        if (adPlacement.type != type) {
            throw new RuntimeException("Ad placement " + placementId + " not of type " + type);
        }
        return adPlacement;
    }

    /**
     * Throws if no placement has the id; with refresh true it reselects the unit first. When the
     * placement has a unit and either no binder or one for another network, it takes the shared
     * binder for that network or creates one: ordinal 1 needs admobConfig and builds
     * AdmobNetworkBinder, ordinal 2 needs unityConfig and builds NoOpAdBinder, any other ordinal
     * throws. A placement without a unit keeps its binder unchanged.
     */
    public final AdPlacement getPlacement(String placementId, boolean refresh) {
        AdPlacement[] adPlacements = this.placements;
        int length = adPlacements.length;
        int index = 0;
        AdPlacement adPlacement;
        while (true) {
            if (index >= length) {
                adPlacement = null;
                break;
            }
            adPlacement = adPlacements[index];
            if (GameUtils.areEqual(adPlacement.placementId, placementId)) {
                break;
            }
            index++;
        }
        if (adPlacement == null) {
            throw new RuntimeException("Ad placement " + placementId + " not found");
        }
        if (refresh) {
            refreshPlacement(adPlacement);
        }
        if (adPlacement.adUnit != null) {
            AdNetworkBinder currentBinder = adPlacement.binder;
            if (currentBinder == null || currentBinder.getNetwork() != adPlacement.adUnit.network) {
                AdNetwork adNetwork = adPlacement.adUnit.network;
                HashMap binderMap = this.binders;
                AdNetworkBinder adNetworkBinder = (AdNetworkBinder) binderMap.get(adNetwork);
                if (adNetworkBinder == null) {
                    int ordinal = adNetwork.ordinal();
                    RemoteAdConfig remoteAdConfig = this.config;
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw new RuntimeException("Can't create binder for network " + adNetwork);
                        }
                        if (remoteAdConfig.unityConfig == null) {
                            throw new RuntimeException("UnityLevelPlay settings not defined");
                        }
                        adNetworkBinder = new NoOpAdBinder();
                    } else {
                        if (remoteAdConfig.admobConfig == null) {
                            throw new RuntimeException("Admob settings not defined");
                        }
                        adNetworkBinder = new AdmobNetworkBinder(this.context, remoteAdConfig.admobConfig);
                    }
                    CombinedConsentStep consentManager = BaseApp.instance.consentManager;
                    // Binders are initialized only once the user consent is no longer pending
                    if (consentManager != null && consentManager.state == 1) {
                        this.pendingBinders.add(adNetworkBinder);
                    } else {
                        adNetworkBinder.initialize();
                    }
                    // Cached even while initialization waits, so later placements on the same
                    // network reuse this instance and the consent handler initializes it once.
                    binderMap.put(adNetwork, adNetworkBinder);
                }
                adPlacement.binder = adNetworkBinder;
            }
        }
        return adPlacement;
    }

    /**
     * Loads, and does not show, an interstitial. It reselects the placement's unit, then calls
     * loadInterstitial only if the placement is enabled, has a unit and an enabled binder, and
     * every loadCondition holds. Throws if the id isn't a type 2 placement; nothing loads while
     * purchases suppress ads.
     */
    public final void maybeShowFor(String placementId) {
        if (shouldSuppressAds()) {
            return;
        }
        AdPlacement adPlacement = getPlacementOfType(placementId, 2, true);
        if (adPlacement.enabled && adPlacement.adUnit != null) {
            AdNetworkBinder adNetworkBinder = adPlacement.binder;
            if (adNetworkBinder != null && adNetworkBinder.isEnabled()) {
                for (Supplier condition : adPlacement.loadConditions) {
                    if (!(Boolean) condition.get()) {
                        return;
                    }
                }
                adPlacement.binder.loadInterstitial(adPlacement.adUnit.adId);
            }
        }
    }

    /**
     * Clearing pendingPlacementId first makes a repeated close call a no-op. The callback gets
     * true, and the next interstitial starts loading, only if the activity is still present, not
     * destroyed and not finishing. An IllegalStateException from the callback is reported and
     * loading still proceeds.
     */
    public final void onInterstitialClosed() {
        final String placementId = this.pendingPlacementId;
        this.pendingPlacementId = null;
        if (placementId == null) {
            return;
        }
        Reference currentRef = this.activityRef;
        if ((currentRef != null ? (AppCompatActivity) currentRef.get() : null) != null
                && !((AppCompatActivity) this.activityRef.get()).isDestroyed()
                && !((AppCompatActivity) this.activityRef.get()).isFinishing()) {
            try {
                Function1 callback = this.resultCallback;
                if (callback != null) {
                    callback.invoke(Boolean.TRUE);
                }
            } catch (IllegalStateException e) {
                CrashReporter.report(e);
            }
            this.resultCallback = null;
            maybeShowFor(placementId);
            this.activityRef = null;
        }
    }

    /**
     * Returns whether the request should stay queued: false only when the activity is gone or
     * destroyed or the container has been collected. Otherwise it returns true and does nothing
     * when there is no unit. It shows the banner when ads aren't suppressed, consent state isn't
     * 1, every condition holds and the placement is enabled, and hides it in all other cases.
     */
    public static boolean tryShowPending(BannerRequest bannerRequest) {
        Object activity = bannerRequest.activityRef.get();
        int index = 0;
        if (activity != null) {
            Reference activityReference = bannerRequest.activityRef;
            if (!((AppCompatActivity) activityReference.get()).isDestroyed()) {
                Reference groupReference = bannerRequest.groupRef;
                if (groupReference.get() != null) {
                    AdPlacement adPlacement = bannerRequest.owner;
                    if (adPlacement.adUnit == null) {
                        return true;
                    }
                    if (!shouldSuppressAds()) {
                        CombinedConsentStep consentManager = BaseApp.instance.consentManager;
                        if (consentManager == null || consentManager.state != 1) {
                            Supplier[] conditions = adPlacement.conditions;
                            int length = conditions.length;
                            // Reaching the end of the conditions means all held; a false condition
                            // breaks out to the hide path below.
                            while (true) {
                                if (index >= length) {
                                    if (adPlacement.enabled) {
                                        AdNetworkBinder adNetworkBinder = adPlacement.binder;
                                        if (adNetworkBinder != null) {
                                            adNetworkBinder.showBanner(adPlacement.adUnit.adId, (AppCompatActivity) activityReference.get(),
                                                    (ViewGroup) groupReference.get(), bannerRequest.autoShow);
                                        }
                                        return true;
                                    }
                                    break;
                                }
                                if (!(Boolean) conditions[index].get()) {
                                    break;
                                }
                                index++;
                            }
                        }
                    }
                    AdNetworkBinder adNetworkBinder = adPlacement.binder;
                    if (adNetworkBinder != null) {
                        adNetworkBinder.hideBanner(adPlacement.adUnit.adId);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the placement's platform-2 entry, the id applyRemoteConfig assigns to "googlePlay".
     * With no such entry the placement loses its unit and binder after its banner is hidden or
     * native ad destroyed. Otherwise it picks CS0 when GDPR applies and TCF consent falls short.
     * Failing that, it picks the no-CCMP unit when no consent prompt is usable and the privacy
     * status reports GDPR, and the default unit in all other cases. A banner with a pending
     * request is then rebound and retried.
     */
    public final void refreshPlacement(final AdPlacement adPlacement) {
        Iterator unitIterator = adPlacement.platformUnits.iterator();
        Object found;
        do {
            if (!unitIterator.hasNext()) {
                found = null;
                break;
            }
            found = unitIterator.next();
        } while (((PlatformAdUnits) found).platformId != 2);
        final PlatformAdUnits platformAdUnits = (PlatformAdUnits) found;
        final int type = adPlacement.type;
        final String placementId = adPlacement.placementId;
        BannerRequest bannerRequest;
        // Only banners (type 1) look up a pending request, and only the first request matching
        // this placement id is used.
        if (type == 1) {
            Iterator requestIterator = this.pendingShows.iterator();
            while (true) {
                Object request;
                if (requestIterator.hasNext()) {
                    request = requestIterator.next();
                    if (!GameUtils.areEqual(((BannerRequest) request).owner.placementId, placementId)) {
                        continue;
                    }
                } else {
                    request = null;
                }
                bannerRequest = (BannerRequest) request;
                break;
            }
        } else {
            bannerRequest = null;
        }
        if (platformAdUnits == null) {
            AdUnitId adUnit = adPlacement.adUnit;
            if (adUnit != null && bannerRequest != null) {
                AdNetworkBinder adNetworkBinder = adPlacement.binder;
                if (adNetworkBinder != null) {
                    adNetworkBinder.hideBanner(adUnit.adId);
                }
            }
            if (adPlacement.adUnit != null && type == 4) {
                AdNetworkBinder adNetworkBinder = adPlacement.binder;
                if (adNetworkBinder != null) {
                    adNetworkBinder.destroyNativeAd();
                }
            }
            adPlacement.adUnit = null;
            adPlacement.binder = null;
            return;
        }
        AdUnitId selectedAdUnit;
        selection: {
            consentSufficient: {
                if (platformAdUnits.adUnitCs0 != null) {
                    Lazy tcfPreferences = ConsentPrefs.prefs;
                    // Only a stored value of 1 continues to the consent checks; 0 or a missing
                    // value (-1) go straight to the no-CCMP or default choice below.
                    int gdprApplies = ((SharedPreferences) tcfPreferences.getValue()).getInt("IABTCF_gdprApplies", -1);
                    if (GameUtils.areEqual(gdprApplies != 0 ? gdprApplies != 1 ? null : Boolean.TRUE : Boolean.FALSE, Boolean.TRUE)) {
                        String purposeLegitimateInterests = "";
                        // Null strings become "", which hasConsent treats as no consent for every
                        // id.
                        String purposeConsents = ((SharedPreferences) tcfPreferences.getValue()).getString("IABTCF_PurposeConsents", "");
                        if (purposeConsents == null) {
                            purposeConsents = "";
                        }
                        String vendorConsents = ((SharedPreferences) tcfPreferences.getValue()).getString("IABTCF_VendorConsents", "");
                        if (vendorConsents == null) {
                            vendorConsents = "";
                        }
                        String vendorLegitimateInterests = ((SharedPreferences) tcfPreferences.getValue()).getString("IABTCF_VendorLegitimateInterests", "");
                        if (vendorLegitimateInterests == null) {
                            vendorLegitimateInterests = "";
                        }
                        String storedPurposeLegitimateInterests = ((SharedPreferences) tcfPreferences.getValue()).getString("IABTCF_PurposeLegitimateInterests", "");
                        if (storedPurposeLegitimateInterests != null) {
                            purposeLegitimateInterests = storedPurposeLegitimateInterests;
                        }
                        // Vendor 755 is checked for both consent and legitimate interest
                        boolean vendorConsent = hasConsent(755, vendorConsents);
                        boolean vendorLegitimateInterest = hasConsent(755, vendorLegitimateInterests);
                        Iterable requiredPurposes = Collections.singletonList(1);
                        useCs0: {
                            purposesGranted: {
                                // Purpose 1 must be set in IABTCF_PurposeConsents; if it isn't,
                                // control breaks out to the CS0 choice.
                                if (!(requiredPurposes instanceof Collection) || !((Collection) requiredPurposes).isEmpty()) {
                                    Iterator purposeIterator = requiredPurposes.iterator();
                                    do {
                                        if (!purposeIterator.hasNext()) {
                                            break purposesGranted;
                                        }
                                    } while (hasConsent(((Number) purposeIterator.next()).intValue(), purposeConsents));
                                    break useCs0;
                                }
                            }
                            // Without vendor consent control falls through to CS0. With it, each
                            // of purposes 2, 7, 9 and 10 needs either purpose and vendor
                            // legitimate interest or purpose consent. Example: PurposeConsents
                            // "1111111111" with the vendor bit set passes all and leaves for the
                            // default or no-CCMP choice, while "1000000000" with no
                            // legitimate-interest bits fails at purpose 2 and selects CS0.
                            if (vendorConsent) {
                                Iterable purposes = GameUtils.listOf(new Integer[]{2, 7, 9, 10});
                                if (purposes instanceof Collection && ((Collection) purposes).isEmpty()) {
                                    break consentSufficient;
                                }
                                for (Number number : (Iterable<Number>) purposes) {
                                    int purpose = number.intValue();
                                    if (hasConsent(purpose, purposeLegitimateInterests) && vendorLegitimateInterest
                                            || hasConsent(purpose, purposeConsents) && vendorConsent) {
                                        continue;
                                    }
                                    break useCs0;
                                }
                                break consentSufficient;
                            }
                        }
                        // Required TCF consent is missing: use the CS0 ad unit
                        selectedAdUnit = platformAdUnits.adUnitCs0;
                        break selection;
                    }
                }
            }
            // A null privacy status or a GDPR value other than TRUE falls back to the default
            // unit.
            if (platformAdUnits.adUnitNoCcmp != null) {
                CombinedConsentStep consentManager = BaseApp.instance.consentManager;
                if (consentManager == null || !consentManager.isPromptSupported()) {
                    UserPrivacyStatus userPrivacyStatus = BaseApp.instance.privacyManager.privacyStatus;
                    if (userPrivacyStatus != null && GameUtils.areEqual(userPrivacyStatus.getGdpr(), Boolean.TRUE)) {
                        selectedAdUnit = platformAdUnits.adUnitNoCcmp;
                    } else {
                        selectedAdUnit = platformAdUnits.defaultAdUnit;
                    }
                } else {
                    selectedAdUnit = platformAdUnits.defaultAdUnit;
                }
            } else {
                selectedAdUnit = platformAdUnits.defaultAdUnit;
            }
        }
        AdUnitId currentAdUnit = adPlacement.adUnit;
        // A change means a differing network or adId; with no current unit, or an unchanged one,
        // the selection is stored directly.
        if (currentAdUnit != null && (currentAdUnit.network != selectedAdUnit.network
                || !GameUtils.areEqual(currentAdUnit.adId, selectedAdUnit.adId))) {
            // On a change, an ordinal of 0 first fails the old unit on any pending banner and then
            // switches. An ordinal of 3 keeps a unit once one is set. Every other ordinal switches
            // at once. The ordinal is the type less one: 0 banner, 3 native.
            int typeOrdinal = type - 1;
            if (typeOrdinal != 0) {
                if (typeOrdinal != 3 || adPlacement.adUnit == null) {
                    adPlacement.adUnit = selectedAdUnit;
                }
            } else {
                if (bannerRequest != null) {
                    AdNetworkBinder adNetworkBinder = adPlacement.binder;
                    if (adNetworkBinder != null) {
                        adNetworkBinder.hideBanner(currentAdUnit.adId);
                    }
                }
                adPlacement.adUnit = selectedAdUnit;
            }
        } else {
            adPlacement.adUnit = selectedAdUnit;
        }
        // fetchPlacement rebinds to the new unit's network before tryShowPending shows or hides
        // with it; it passes refresh false, so this cannot recurse back into refreshPlacement.
        if (bannerRequest != null) {
            fetchPlacement(this, placementId);
            tryShowPending(bannerRequest);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(BannerReadyEvent event) {
        // A banner becoming ready retries every pending banner and drops requests whose activity
        // or container is gone.
        cleanupPendingShows();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(ConsentChangedEvent event) {
        // Units are reselected for the new consent before banners are retried, and queued binders
        // are initialized only once state is no longer 1; any still pending stay queued for the
        // next event.
        refreshAllPlacements();
        cleanupPendingShows();
        Iterator it = this.pendingBinders.iterator();
        while (it.hasNext()) {
            AdNetworkBinder adNetworkBinder = (AdNetworkBinder) it.next();
            CombinedConsentStep consentManager = BaseApp.instance.consentManager;
            if (consentManager != null && consentManager.state == 1) {
                continue;
            }
            adNetworkBinder.initialize();
            it.remove();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(PrivacyUpdatedEvent event) {
        // The privacy status feeds the no-CCMP choice in refreshPlacement, so every placement is
        // reselected.
        refreshAllPlacements();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(SessionStartedEvent event) {
        // A fresh session record restarts the per-session cap and the gap origin used by
        // canShowInterstitial.
        this.session = new LoadAttempt(System.currentTimeMillis());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(ConfigChangedEvent event) {
        // A failed apply is reported and not rethrown, so placements are still refreshed with
        // whatever was applied before the failure.
        try {
            applyRemoteConfig(ServiceLocator.getRemoteConfig());
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        refreshAllPlacements();
    }
}
