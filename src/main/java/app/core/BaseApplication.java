/*
 * Sets up shared application state when the process starts: preference defaults, notification
 * settings, font and theme registries, pack titles and downloaded daily puzzles. Ad placements,
 * interstitial timing and the placement manager are built lazily through AdConfigFactory on first
 * use. It also fills in the unlock-all-packs offer view from pack lock state and the stored price,
 * and wires its button to post a purchase request.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.core2.BaseApp;
import app.core2.CrashReporter;
import app.packs.DailyPuzzles;
import app.packs.FontEntry;
import app.packs.FontRegistry;
import app.packs.GameDatabase;
import app.packs.GameSettings;
import app.packs.PackDownloadManager;
import app.theme.ThemeInfo;
import app.theme.ThemeRegistry;
import app.ui.PlacementManager;
import app.util.AppHelper;

import billing.BillingManager;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Lazy;
import kotlin.LazyKt;

import net.zalneza.commonlib.notifications.NotificationScheduler;
import net.zalneza.wordfit.R;
import net.zalneza.wordgameslib.notifications.DailyNotificationReceiver;

public abstract class BaseApplication extends BaseApp {
    /**
     * This single-thread executor is shared by the whole process, so submitted tasks run one at a
     * time in submission order.
     */
    public static final ExecutorService BACKGROUND_EXECUTOR = Executors.newSingleThreadExecutor();

    public HashMap packTitles;
    public GameDatabase progressDatabase;
    public DailyPuzzles downloadedPuzzles;
    public ThemeRegistry themes;
    public FontRegistry fonts;
    public PackDownloadManager packDownloadManager;
    public AppHelper appHelper;
    public GameSettings statistics;

    public final int remoteConfigPlatform;
    /**
     * 21600 seconds is six hours.
     */
    public final int cacheTtlSeconds;
    /**
     * Kotlin lazy values compute on the first getValue call and, in the default mode, synchronise
     * so that only one value is built.
     */
    public final Lazy placementManager;
    public final Lazy remoteAdConfig;
    public final Lazy adPlacements;

    public BaseApplication() {
        this.remoteConfigPlatform = 3;
        this.cacheTtlSeconds = 21600;
        // placementManager gets kind 2 (placement manager), remoteAdConfig kind 1 (interstitial
        // timing config), adPlacements kind 0 (ad placement array). The factories only capture
        // this application; nothing is built in the constructor.
        this.placementManager = LazyKt.lazy(new AdConfigFactory(this, 2)::get);
        this.remoteAdConfig = LazyKt.lazy(new AdConfigFactory(this, 1)::get);
        this.adPlacements = LazyKt.lazy(new AdConfigFactory(this, 0)::get);
    }

    /**
     * The first call builds the manager, which reads inAppSettings and screenRules from the
     * application, so those must be set before then. Later calls return the same instance.
     */
    @Override
    public final PlacementManager getRateAppController() {
        return (PlacementManager) this.placementManager.getValue();
    }

    /** Shows the "unlock all packs" offer while at least five packs are still locked. */
    public final void updateUnlockAllBanner(View rootView, boolean isPremiumOwner) {
        View itemContainer = rootView.findViewById(R.id.aap_item_container);
        // Premium owners get the container hidden, and nothing else on the view is touched.
        if (isPremiumOwner) {
            itemContainer.setVisibility(View.GONE);
            return;
        }
        Button buyButton = rootView.findViewById(R.id.btn_buy);
        TextView discountText = rootView.findViewById(R.id.txt_discount);
        ArrayList visiblePacks = AppHelper.getPackRepository().visiblePackKeys;
        ArrayList<Object> lockedPacks = new ArrayList<>();
        for (Object packId : visiblePacks) {
            AppHelper.getPrefs().getClass();
            if (!GameSettings.isPackUnlocked((String) packId)) {
                lockedPacks.add(packId);
            }
        }
        // With 4 locked packs the offer stays hidden; with 5 or more it shows.
        boolean shouldShow = lockedPacks.size() >= 5;
        BillingManager billingManager = BaseApp.instance.gdprManager;
        // The price is looked up by the billing manager's prefixed product id. A missing entry
        // becomes an empty string, and the button then falls back to the generic buy label.
        String priceText = (String) billingManager.purchaseTokens.get(billingManager.prefixedId("unlock_all_packs"));
        if (priceText == null) {
            priceText = "";
        }
        // The discount shown is fixed at 50 and formatted into the store_discount string.
        int discount = 50;
        discountText.setText(this.getString(R.string.store_discount, discount));
        itemContainer.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        buyButton.setText((priceText.length() > 0) ? priceText : this.getString(R.string.buy));
        // Kind 0 posts the unlock_all_packs purchase request on the event bus.
        buyButton.setOnClickListener(new BuyClickListener(0));
    }

    @Override
    public void onCreate() {
        // Base setup runs before any of the app state below is created.
        super.onCreate();
        // Defaults are applied on every start, and the marker flag is written only after
        // setDefaultValues has run.
        SharedPreferences prefs = this.getSharedPreferences("_has_set_default_values", Context.MODE_PRIVATE);
        PreferenceManager.setDefaultValues(this, R.xml.preferences, true);
        prefs.edit().putBoolean("_has_set_default_values", true).apply();
        // Notification setup sits in its own try block, so a failure there is reported and the
        // fonts, puzzles and themes below are still set up.
        try {
            NotificationScheduler.receiverClass = DailyNotificationReceiver.class;
            SharedPreferences notificationPrefs = this.getSharedPreferences("_lr_ntman2", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = notificationPrefs.edit();
            // Both notification flags, kept in two separate preference files, are set to true on
            // every start.
            editor.putBoolean("SHOW_LATEST_NOTIFICATIONS_ONLY", true);
            editor.apply();
            prefs = this.getSharedPreferences("_lrlib_schnotres", Context.MODE_PRIVATE);
            prefs.edit().putBoolean("RESTORE_SCHEDULED_NOTIFICATIONS", true).apply();
            String channelTitle = this.getString(R.string.notification_channel_title);
            String channelDesc = this.getString(R.string.notification_channel_description);
            NotificationScheduler.createChannel(this, channelTitle, channelDesc);
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        // Fonts are registered under fixed keys. The first uses the no-argument entry, and some
        // entries pass a third float argument while others leave it out.
        FontRegistry fontRegistry = new FontRegistry();
        this.fonts = fontRegistry;
        FontEntry font = new FontEntry();
        fontRegistry.register("default_regular", font);
        font = new FontEntry("Roboto (Bold)", "fonts/Roboto-Bold.ttf", 0.91F);
        fontRegistry.register("roboto_bold", font);
        font = new FontEntry("Quicksand (Bold)", "fonts/Quicksand-Bold.ttf", 0.95F);
        fontRegistry.register("quicksand_bold", font);
        font = new FontEntry("Alegreya Sans", "fonts/AlegreyaSans-Medium.ttf");
        fontRegistry.register("alegreyasans_medium", font);
        font = new FontEntry("Crimson (Semi-Bold)", "fonts/CrimsonText-Semibold.ttf");
        fontRegistry.register("crimson_semibold", font);
        font = new FontEntry("Nawabiat", "fonts/NawabiatBold.ttf", 1.05F);
        fontRegistry.register("Nawabiat", font);
        font = new FontEntry("Stay Writer", "fonts/StayWriterBold.ttf", 1.1F);
        fontRegistry.register("Stay_Writer", font);
        // Only the numbers pack has a title string registered here.
        HashMap<String, Integer> packTitles = new HashMap<>();
        this.packTitles = packTitles;
        packTitles.put("numbers", R.string.pack_numbers);
        // Downloaded daily puzzles keep their data in the dlpuz preference file.
        this.downloadedPuzzles = new DailyPuzzles(this, this.getSharedPreferences("dlpuz", Context.MODE_PRIVATE));
        ThemeInfo light = new ThemeInfo("light", R.style.WFAppTheme_Light, R.string.app_theme_default, false);
        ThemeInfo night = new ThemeInfo("night", R.style.WFAppTheme_Night, R.string.app_theme_default_night, false);
        ThemeInfo winter = new ThemeInfo("polar_winter", R.style.WFAppTheme_PolarWinter, R.string.app_theme_polar_winter, false);
        ThemeInfo island = new ThemeInfo("island", R.style.WFAppTheme_Island, R.string.app_theme_island, false);
        ThemeInfo nightlife = new ThemeInfo("nightlife", R.style.WFAppTheme_Nightlife, R.string.app_theme_nightlife, false);
        ThemeInfo pink = new ThemeInfo("pink", R.style.WFAppTheme_Pink, R.string.app_theme_pink, false);
        ThemeInfo pumpkin = new ThemeInfo("pumpkin", R.style.WFAppTheme_Pumpkin, R.string.app_theme_pumpkin, true);
        ThemeInfo christmas = new ThemeInfo("christmas", R.style.WFAppTheme_Christmas, R.string.app_theme_christmas, false);
        ThemeInfo rosewood = new ThemeInfo("rosewood", R.style.WFAppTheme_Rosewood, R.string.app_theme_rosewood, false);
        ThemeInfo provence = new ThemeInfo("provence", R.style.WFAppTheme_Provence, R.string.app_theme_provence, false);
        ThemeInfo leaves = new ThemeInfo("autumn_leaves", R.style.WFAppTheme_AutumnLeaves, R.string.app_theme_autumn_leaves, false);
        ThemeInfo aloe = new ThemeInfo("aloe", R.style.WFAppTheme_Aloe, R.string.app_theme_aloe, false);
        // Twelve themes are registered in this order, and pumpkin is the only one built with its
        // last flag set to true.
        ThemeInfo[] themeList = {light, night, winter, island, nightlife, pink, pumpkin, christmas, rosewood, provence, leaves, aloe};
        this.themes = new ThemeRegistry(themeList);
        // The helper is created last, after every registry above exists.
        this.appHelper = new AppHelper();
    }
}
