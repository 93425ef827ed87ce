/*
 * Builds the application's shared services in onCreate in a fixed order: crash reporting (flushing
 * errors queued before start-up), Firebase, a consent-change listener, consent steps, preferences,
 * ad configuration, the ad SDK start flags, game data stores, billing, remote config and the
 * night-mode setting. initAdSdks reads the consent state through the static instance and moves
 * each SDK flag to started at most once. AdsEventListener reruns it whenever consent changes.
 * initRemoteConfig builds default remote values from the rate-app placements and the ad defaults,
 * then picks a fetcher by platform. Most steps report failures through CrashReporter instead of
 * stopping start-up.
 */
package app.core2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import adconfig.AdConfig;

import app.config.BillingConfig;
import app.consent.ConsentOptions;
import app.core.BaseApplication;
import app.consent.CombinedConsentStep;
import app.consent.UmpConsentStep;
import app.consent.VersionConsentStep;
import app.datastore.DataStoreFactory;
import app.packs.GameDatabase;
import app.packs.GameStatistics;
import app.packs.PackDownloadManager;
import app.services.ServiceLocator;
import app.ui.InAppMessageManager;
import app.ui.Placement;
import app.ui.PrivacyManager;
import app.ui.PlacementManager;
import app.ui.SessionManager;

import ads.AdManager;
import ads.AdPlacement;
import ads.RemoteAdConfig;

import billing.BillingManager;

import remoteconfig.AppPreferences;
import remoteconfig.CachedRemoteConfig;
import remoteconfig.ConfigSource;
import remoteconfig.RemoteConfigImpl;

import com.google.ads.mediation.inmobi.InMobiConsent;
import com.android.billingclient.api.BillingClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ironsource.mediationsdk.IronSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import net.zalneza.wordfit.R;
import net.zalneza.wordfit.WFApp;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Application base that sets up consent, ads, billing, remote config and crash reporting at
 * start-up. onCreate and initRemoteConfig cast this to WFApp and BaseApplication, so a subclass must be
 * both or start-up fails with ClassCastException.
 */
public abstract class BaseApp extends Application {
    /**
     * Static handle set in attachBaseContext and again in onCreate. initAdSdks reads the consent
     * manager through it rather than through this.
     */
    public static BaseApp instance;
    /**
     * Each started flag stops its SDK step from repeating when initAdSdks is called again after a
     * consent change.
     */
    public boolean adsStarted;
    public AdConfig adConfig;
    public AdManager adsManager;
    public CombinedConsentStep consentManager;
    public EventBus eventBus;
    /**
     * Holds the BillingManager built in onCreate, which also writes it through the static
     * instance.
     */
    public BillingManager gdprManager;
    public boolean inMobiStarted;
    public boolean interstitialsStarted;
    public boolean ironSourceStarted;
    /**
     * Computed on its first getValue call, not at construction.
     */
    public final Lazy lazyProvider;
    public final String privacyUrl;
    public SharedPreferences prefs;
    public SessionManager sessionManager;
    public AppPreferences appPreferences;
    /**
     * Set only for remote-config platforms 2 and 3 in initRemoteConfig. Otherwise it stays null
     * and is passed to InAppMessageManager as it is.
     */
    public ConfigSource remoteConfigFetcher;
    public InAppMessageManager inAppMessageManager;
    public PrivacyManager privacyManager;

    public BaseApp() {
        this.privacyUrl = "https://www.appmaker.example/privacy";
        new HashMap();
        this.lazyProvider = LazyKt.lazy(new DataStoreFactory(4, this));
    }

    @Override // android.content.ContextWrapper
    public final void attachBaseContext(Context context) {
        // Assigned before onCreate, so the static handle exists from the moment the context is
        // attached.
        instance = this;
        super.attachBaseContext(context);
    }

    /**
     * Every default is put into one map, which is handed to whichever fetcher is created, so keys
     * added after the fetcher is built would not reach it.
     */
    public final void initRemoteConfig() throws IOException {
        HashMap defaults = new HashMap();
        PlacementManager controller = getRateAppController();
        if (controller != null) {
            Iterator it = controller.orderedPlacements.values().iterator();
            while (it.hasNext()) {
                // A placement id "daily" gives the key "rate_app_settings_daily" with an
                // empty-string default, one key per placement in orderedPlacements.
                String key = "rate_app_settings_" + ((Placement) it.next()).placementId;
                defaults.put(key, "");
            }
        }
        RemoteAdConfig adDefaults = (RemoteAdConfig) ((BaseApplication) this).remoteAdConfig.getValue();
        defaults.put("interstitial_max_session_displays", adDefaults.interstitialMaxSessionDisplays);
        defaults.put("first_lifetime_interstitial_delay", adDefaults.firstLifetimeInterstitialDelay);
        int[] timings = adDefaults.interstitialTimings;
        StringBuilder builder = new StringBuilder();
        builder.append("");
        int count = 0;
        // Joins the timings with commas and no brackets: {30, 60, 90} becomes "30,60,90", and an
        // empty array gives "".
        for (int timing : timings) {
            if (++count > 1) {
                builder.append(",");
            }
            builder.append(String.valueOf(timing));
        }
        builder.append("");
        defaults.put("interstitial_timings", builder.toString());
        defaults.put("no_cmp_prompt", Boolean.FALSE);
        defaults.put("min_puzzles_before_interstitials", 3);
        defaults.put("force_interstitial_after_daily_puzzles", Boolean.FALSE);
        defaults.put("use_rate_header", Boolean.FALSE);
        defaults.put("show_native_ad_at_launch_count", 9999999);
        defaults.put("show_app_list", Boolean.TRUE);
        BaseApplication gameApp = (BaseApplication) this;
        // The platform is kept as ordinal + 1, so remoteConfigPlatform 3 selects ordinal 2.
        int platform = gameApp.remoteConfigPlatform - 1;
        // A RuntimeException here or below escapes initRemoteConfig, but onCreate catches and
        // reports it, leaving remoteConfigFetcher null.
        if (platform == 0) {
            throw new RuntimeException("A RemoteConfig platform must be specified");
        }
        if (platform == 1) {
            throw new RuntimeException("Mock RC in release build");
        }
        // Platform 2 builds the Firebase-backed fetcher and platform 3 the cached one; any other
        // value creates no fetcher.
        if (platform != 2) {
            if (platform == 3) {
                // The cached fetcher keeps its data in the private preferences file "_lrrc" and
                // uses cacheTtlSeconds as its lifetime.
                SharedPreferences sharedPreferences = getSharedPreferences("_lrrc", Context.MODE_PRIVATE);
                this.remoteConfigFetcher = new CachedRemoteConfig(this, sharedPreferences, this.adConfig, gameApp.cacheTtlSeconds, defaults);
            }
        } else {
            long interval = gameApp.cacheTtlSeconds;
            // Negative intervals are rejected before the builder sees them; -1 gives the message
            // "-1 is an invalid argument".
            if (interval < 0L) {
                throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number. " + interval + " is an invalid argument");
            }
            // Fetches time out after 60 seconds, and the minimum refetch interval equals the cache
            // TTL.
            FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().setFetchTimeoutInSeconds(60L).setMinimumFetchIntervalInSeconds(interval).build();
            this.remoteConfigFetcher = new RemoteConfigImpl(defaults, settings);
        }
    }

    public final void initAdSdks() {
        CombinedConsentStep consentManager = instance.consentManager;
        // With no consent manager the state is 0. Only states 3 and 5 survive the next check; any
        // other state becomes 0, so state 4, for example, starts nothing consent-gated.
        int state = consentManager != null ? consentManager.getState() : 0;
        if (state != 3) {
            consentManager = instance.consentManager;
            if (!(consentManager != null && consentManager.getState() == 5)) {
                state = 0;
            }
        }
        if (!this.adsStarted && state != 0) {
            try {
                // The flag is set inside the try so a failure goes to CrashReporter instead of out
                // of initAdSdks.
                this.adsStarted = true;
            } catch (Exception e) {
                CrashReporter.report(e);
            }
        }
        if (!this.interstitialsStarted && state != 0) {
            try {
                this.interstitialsStarted = true;
            } catch (Exception e) {
                CrashReporter.report(e);
            }
        }
        if (!this.ironSourceStarted && state != 0) {
            try {
                IronSource.INSTANCE.getClass();
            } catch (Exception e) {
                CrashReporter.report(e);
            }
        }
        // This block has no consent check, so the first call sets ironSourceStarted even when
        // state is 0. After that, the consent-gated IronSource block above is skipped on every
        // later call.
        if (!this.ironSourceStarted) {
            try {
                this.ironSourceStarted = true;
            } catch (Exception e) {
                CrashReporter.report(e);
            }
        }
        // The flag is set only after the consent update succeeds, so a JSON or SDK failure leaves
        // it false and the next call tries again.
        if (!this.inMobiStarted && state != 0) {
            try {
                JSONObject consent = new JSONObject();
                consent.put("", true);
                consent.put("gdpr", "1");
                InMobiConsent.updateGDPRConsent(consent);
                this.inMobiStarted = true;
            } catch (Exception e) {
                CrashReporter.report(e);
            }
        }
    }

    @Override
    public void onCreate() {
        // Reassigned in case onCreate is reached without attachBaseContext having set it.
        instance = this;
        super.onCreate();
        // Setting app first makes report send to Crashlytics instead of appending to
        // pendingErrors. This matters because the loop below iterates that same list and would
        // otherwise grow it while reading it.
        CrashReporter.app = this;
        ArrayList pendingErrors = CrashReporter.pendingErrors;
        for (Exception exc : (ArrayList<Exception>) pendingErrors) {
            CrashReporter.report(exc);
        }
        pendingErrors.clear();
        try {
            // A Firebase failure is only reported, so the services built below still start.
            FirebaseApp.initializeApp(this);
            FirebaseAnalytics.getInstance(this).setUserProperty("app_store", "google_play");
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        EventBus bus = EventBus.getDefault();
        this.eventBus = bus;
        // Registered before consent exists, so any later ConsentChangedEvent reruns initAdSdks for
        // this instance.
        bus.register(new AdsEventListener(this));
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.sessionManager = new SessionManager(this);
        WFApp app = (WFApp) this;
        // Consent is the combination of the UMP step and a version step whose state lives in the
        // private preferences file "_prvhlp".
        this.consentManager = new CombinedConsentStep(new UmpConsentStep(), new VersionConsentStep(app, app.getSharedPreferences("_prvhlp", Context.MODE_PRIVATE), new ConsentOptions()));
        AppPreferences appPreferences = new AppPreferences(getSharedPreferences("_lrlib", Context.MODE_PRIVATE));
        this.appPreferences = appPreferences;
        // First launch time is recorded once: only while the stored value is zero or negative.
        if (((Number) appPreferences.firstLaunchTime.get()).longValue() <= 0) {
            appPreferences.firstLaunchTime.set(Long.valueOf(System.currentTimeMillis()));
        }
        // adConfig must exist before initRemoteConfig runs, because the cached fetcher takes it as
        // an argument.
        AdConfig config = this.adConfig = new AdConfig();
        this.privacyManager = new PrivacyManager(this.prefs, config);
        BaseApplication gameApp = (BaseApplication) this;
        this.adsManager = new AdManager(this, getSharedPreferences("_adsmgr", Context.MODE_PRIVATE), (RemoteAdConfig) gameApp.remoteAdConfig.getValue(), (AdPlacement[]) gameApp.adPlacements.getValue());
        // Called after consentManager and adsManager exist, since initAdSdks reads the consent
        // manager's state.
        initAdSdks();
        gameApp.statistics = new GameStatistics(app, PreferenceManager.getDefaultSharedPreferences(gameApp));
        gameApp.progressDatabase = new GameDatabase(gameApp, "progress.db", null, 8);
        gameApp.packDownloadManager = new PackDownloadManager(gameApp, gameApp.getSharedPreferences("lvmnprefs", Context.MODE_PRIVATE), app.firebaseProjectId, app.levelPacks, app.dailyPuzzles, app.languageChoices);
        BillingConfig purchaseHandler = new BillingConfig(app);
        BillingManager billingManager = new BillingManager(this, getSharedPreferences("_gppm", 0), purchaseHandler);
        this.gdprManager = billingManager;
        // Written through the static instance, which at this point refers to this same object.
        instance.gdprManager.triedRefreshPurchases = true;
        // The BillingManager is its own purchase listener. The client must be built before
        // queryPurchases uses it.
        billingManager.billingClient = BillingClient.newBuilder(this).setListener(billingManager).enablePendingPurchases().build();
        try {
            this.gdprManager.queryPurchases();
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        try {
            // Runs before InAppMessageManager is created, because that manager receives
            // remoteConfigFetcher as it stands after this call.
            initRemoteConfig();
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        try {
            // A null controller skips placement settings and bus registration, just as
            // initRemoteConfig skips its rate-app keys.
            PlacementManager controller = getRateAppController();
            if (controller != null) {
                controller.loadSettings();
                controller.resetSessionCountsIfNeeded();
                ServiceLocator.getEventBus().register(controller);
            }
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        this.inAppMessageManager = new InAppMessageManager(this, this.remoteConfigFetcher);
        try {
            String darkMode = this.prefs.getString(getString(R.string.lr_pref_key_dark_mode), null);
            // Only "dark" turns night mode on; "light", any other value, or a missing preference
            // all select MODE_NIGHT_NO.
            if (Intrinsics.areEqual(darkMode, "dark")) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else if (Intrinsics.areEqual(darkMode, "light")) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    /**
     * May return null, and both callers skip rate-app work in that case.
     */
    public abstract PlacementManager getRateAppController();
}
