package app.core;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.core2.BaseApp;
import app.core2.CrashReporter;
import app.data.DailyPuzzles;
import app.data.FontEntry;
import app.data.FontRegistry;
import app.data.GameSettings;
import app.data.PackSource;
import app.data.TextStyles;
import app.lazy.LazyValue;
import app.prefs.PreferenceLoader;
import app.stats.Statistics;
import app.themes.ThemeEntry;
import app.ui.PlacementManager;
import app.util.AppHelper;

import billing.BillingManager;

import com.google.android.gms.internal.measurement.g7_2;
import com.google.android.gms.internal.play_billing.x2_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.zalneza.commonlib.notifications.ScheduledNotificationsRestorer;
import net.zalneza.wordfit.R;
import net.zalneza.wordgameslib.notifications.DailyNotificationReceiver;

/**
 * Application base that sets up preferences, notifications, fonts, pack titles, themes and the
 * deferred ad and placement configs.
 */
public abstract class BaseApplication extends BaseApp {
    /**
     * A single worker thread, so tasks submitted here run one at a time in submission order.
     */
    public static final ExecutorService BACKGROUND_EXECUTOR = Executors.newSingleThreadExecutor();

    public HashMap packTitles;
    public PackSource packSource;
    public DailyPuzzles downloadedPuzzles;
    public g7_2 themes;
    public FontRegistry fonts;
    public TextStyles textStyles;
    public AppHelper settings;
    public Statistics statistics;

    public final int maxRetries;
    public final int cacheTtlSeconds;
    public final LazyValue puzzleConfigCache;
    public final LazyValue adConfigCache;
    public final LazyValue themeConfigCache;

    public BaseApplication() {
        this.maxRetries = 3;
        // 21600 seconds is six hours.
        this.cacheTtlSeconds = 21600;
        // puzzleConfigCache gets kind 2 (placement manager), adConfigCache kind 1 (interstitial
        // timing config), themeConfigCache kind 0 (ad placement array). The factories only capture
        // this application; nothing is built in the constructor.
        AdConfigFactory factory1 = new AdConfigFactory(this, 2);
        this.puzzleConfigCache = new LazyValue(factory1);
        AdConfigFactory factory2 = new AdConfigFactory(this, 1);
        this.adConfigCache = new LazyValue(factory2);
        AdConfigFactory factory3 = new AdConfigFactory(this, 0);
        this.themeConfigCache = new LazyValue(factory3);
    }

    @Override
    public final PlacementManager getRateAppSettings() {
        // The cast holds because this cache was given the kind 2 factory, which returns a
        // PlacementManager.
        return (PlacementManager) this.puzzleConfigCache.getValue();
    }

    /** Shows the "unlock all packs" offer while at least five packs are still locked. */
    public final void updateUnlockAllBanner(View rootView, boolean isPremiumOwner) {
        View itemContainer = rootView.findViewById(R.id.aap_item_container);
        // Premium owners get the container hidden, and the method returns before the button text
        // or listener are touched.
        if (isPremiumOwner) {
            itemContainer.setVisibility(View.GONE);
            return;
        }
        Button buyButton = (Button) rootView.findViewById(R.id.btn_buy);
        TextView discountText = (TextView) rootView.findViewById(R.id.txt_discount);
        ArrayList nonUnlockablePacks = AppHelper.getPackRepository().packIds;
        ArrayList<Object> unlockablePacks = new ArrayList<>();
        // Collects the ids of packs that are still locked.
        for (Object packId : nonUnlockablePacks) {
            AppHelper.getPrefs().getClass();
            if (!GameSettings.isPackUnlocked((String) packId)) {
                unlockablePacks.add(packId);
            }
        }
        // With four locked packs the offer stays hidden; with five or more it shows.
        boolean shouldShow = unlockablePacks.size() >= 5;
        BillingManager billingManager = BaseApp.instance.billingManager;
        String priceText = (String) billingManager.prices.get(billingManager.getSkuKey("unlock_all_packs"));
        // A missing price becomes empty, and an empty price makes the button show the generic buy
        // label.
        if (priceText == null) {
            priceText = "";
        }
        // The discount shown is fixed at 50 and does not come from billing data.
        int discount = 50;
        discountText.setText(this.getString(R.string.store_discount, discount));
        itemContainer.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        buyButton.setText((priceText.length() > 0) ? priceText : this.getString(R.string.buy));
        // Kind 0 posts the unlock_all_packs purchase request when tapped.
        View.OnClickListener listener = new BuyClickListener(0);
        buyButton.setOnClickListener(listener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Defaults are applied on every start, and the marker flag is written only after
        // applyDefaults has run.
        String defaultsName = PreferenceLoader.getDefaultName(this);
        SharedPreferences prefs = this.getSharedPreferences("_has_set_default_values", 0);
        PreferenceLoader settings = new PreferenceLoader(this);
        settings.name = defaultsName;
        settings.mode = 0;
        settings.preferences = null;
        settings.applyDefaults(this);
        prefs.edit().putBoolean("_has_set_default_values", true).apply();
        CrashReporter reporter = CrashReporter.INSTANCE;
        // Any notification setup failure is reported and swallowed, so startup still goes on to
        // register fonts, pack titles and themes.
        try {
            x2_2.a = DailyNotificationReceiver.class;
            SharedPreferences config = this.getSharedPreferences("_lr_ntman2", 0);
            SharedPreferences.Editor editor = config.edit();
            editor.putBoolean("SHOW_LATEST_NOTIFICATIONS_ONLY", true);
            // apply writes asynchronously and does not block startup.
            editor.apply();
            int schKey = ScheduledNotificationsRestorer.restoreMode;
            prefs = this.getSharedPreferences("_lrlib_schnotres", 0);
            prefs.edit().putBoolean("RESTORE_SCHEDULED_NOTIFICATIONS", true).apply();
            String channelTitle = this.getString(R.string.notification_channel_title);
            String channelDesc = this.getString(R.string.notification_channel_description);
            x2_2.h(this, channelTitle, channelDesc);
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        FontRegistry fontReg = new FontRegistry();
        this.fonts = fontReg;
        FontEntry def = new FontEntry();
        fontReg.register("default_regular", def);
        def = new FontEntry("Roboto (Bold)", "fonts/Roboto-Bold.ttf", 0.91F);
        fontReg.register("roboto_bold", def);
        def = new FontEntry("Quicksand (Bold)", "fonts/Quicksand-Bold.ttf", 0.95F);
        fontReg.register("quicksand_bold", def);
        def = new FontEntry("Alegreya Sans", "fonts/AlegreyaSans-Medium.ttf");
        fontReg.register("alegreyasans_medium", def);
        def = new FontEntry("Crimson (Semi-Bold)", "fonts/CrimsonText-Semibold.ttf");
        fontReg.register("crimson_semibold", def);
        def = new FontEntry("Nawabiat", "fonts/NawabiatBold.ttf", 1.05F);
        fontReg.register("Nawabiat", def);
        def = new FontEntry("Stay Writer", "fonts/StayWriterBold.ttf", 1.1F);
        fontReg.register("Stay_Writer", def);
        HashMap<String, Integer> packTitles = new HashMap<>();
        this.packTitles = packTitles;
        // Only the numbers pack is given a title resource here.
        packTitles.put("numbers", R.string.pack_numbers);
        this.downloadedPuzzles = new DailyPuzzles(this, this.getSharedPreferences("dlpuz", 0));
        ThemeEntry light = new ThemeEntry("light", R.style.WFAppTheme_Light, R.string.app_theme_default, false);
        ThemeEntry night = new ThemeEntry("night", R.style.WFAppTheme_Night, R.string.app_theme_default_night, false);
        ThemeEntry winter = new ThemeEntry("polar_winter", R.style.WFAppTheme_PolarWinter, R.string.app_theme_polar_winter, false);
        ThemeEntry island = new ThemeEntry("island", R.style.WFAppTheme_Island, R.string.app_theme_island, false);
        ThemeEntry nightlife = new ThemeEntry("nightlife", R.style.WFAppTheme_Nightlife, R.string.app_theme_nightlife, false);
        ThemeEntry pink = new ThemeEntry("pink", R.style.WFAppTheme_Pink, R.string.app_theme_pink, false);
        ThemeEntry pumpkin = new ThemeEntry("pumpkin", R.style.WFAppTheme_Pumpkin, R.string.app_theme_pumpkin, true);
        ThemeEntry christmas = new ThemeEntry("christmas", R.style.WFAppTheme_Christmas, R.string.app_theme_christmas, false);
        ThemeEntry rosewood = new ThemeEntry("rosewood", R.style.WFAppTheme_Rosewood, R.string.app_theme_rosewood, false);
        ThemeEntry provence = new ThemeEntry("provence", R.style.WFAppTheme_Provence, R.string.app_theme_provence, false);
        ThemeEntry leaves = new ThemeEntry("autumn_leaves", R.style.WFAppTheme_AutumnLeaves, R.string.app_theme_autumn_leaves, false);
        ThemeEntry aloe = new ThemeEntry("aloe", R.style.WFAppTheme_Aloe, R.string.app_theme_aloe, false);
        // Themes are passed in this order; pumpkin is the only entry built with true as its last
        // argument.
        ThemeEntry[] themeList = {light, night, winter, island, nightlife, pink, pumpkin, christmas, rosewood, provence, leaves, aloe};
        this.themes = new g7_2(18, themeList);
        this.settings = new AppHelper();
    }
}
