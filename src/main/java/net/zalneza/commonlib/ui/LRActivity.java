/*
 * Provides an abstract base activity that runs startup work as a queue of tasks, connects billing,
 * handles consent and privacy status, sets up the toolbar, starts ads once and can show an in-app
 * promotion dialog. onCreate fills a TaskQueue that runs on the main looper; setContentView and
 * onResume each advance it with runNext. setContentView uses taskQueue, so a subclass must call it
 * only after super.onCreate has run. Purchase and consent events reach the activity only between
 * onStart and onStop, while it is registered on the event bus. Most state is shared through
 * BaseApp.instance and ServiceLocator singletons, so one activity's actions affect the others.
 */
package net.zalneza.commonlib.ui;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ads.AdConfig;
import ads.AdManager;
import ads.AdNetworkBinder;
import ads.AdPlacement;
import ads.BannerRequest;

import app.datastore.WrappedHandler;

import app.util.Throttle;

import billing.BillingManager;
import billing.LaunchFlowTask;
import billing.UnitTask;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;

import callbacks.ActivityCallback;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Ref;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.consent.ConsentStep;

import app.core2.BaseApp;
import app.core2.CrashReporter;

import app.events.ConsentChangedEvent;
import app.events.ConsentSourceEvent;
import app.events.PurchaseRequestEvent;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.zalneza.commonlib.api.models.UserPrivacyStatus;
import net.zalneza.commonlib.views.DrawShadowFrameLayout;
import net.zalneza.wordfit.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ui.InAppMessageManager;
import app.ui.LocalizedText;
import app.ui.MessageImage;
import app.ui.PrivacyManager;
import app.ui.PrivacyStatusCallback;
import app.ui.StoreConfig;
import app.ui.StoreOption;
import app.ui.StoreOptionClickListener;
import app.ui.StoreType;

import app.services.ServiceLocator;

import tasks.ActivityTask;
import tasks.ConsentTask;
import tasks.PremiumCheckTask;
import tasks.QueuedTask;
import tasks.TaskQueue;

import app.common.GameUtils;

/**
 * Subclasses change behaviour by overriding the boolean and placement hooks; setContentView,
 * onStart, onStop, onPause, onDestroy and the event handlers are final and always run as written
 * here.
 */
public abstract class LRActivity extends AppCompatActivity {
    public static final int DEFAULT_INT = 0;
    public Toolbar toolbar;
    /**
     * Created in onCreate and cleared in onDestroy; setContentView, onResume and the event
     * handlers dereference it, so they depend on onCreate having run.
     */
    public TaskQueue taskQueue;
    /**
     * Stays null unless onCreate decides to queue the notification permission step.
     */
    public ActivityResultLauncher notificationPermissionLauncher;
    public FirebaseAnalytics analyticsHelper;
    /**
     * Written in setContentView; true whenever usesConsentFlow is false.
     */
    public boolean adsDisabled;
    /**
     * Set by tryShowConsentPrompt after a successful prompt and cleared by each
     * ConsentChangedEvent.
     */
    public boolean consentPromptShown;
    /**
     * showPromoDialog does nothing unless this is true, and this class never sets it.
     */
    public boolean promoEnabled;
    /**
     * Both flags are always true here. Subclasses change the behaviour by overriding showsHomeAsUp
     * and hasToolbarShadow.
     */
    public final boolean homeAsUp;
    public final boolean toolbarShadow;

    public LRActivity() {
        homeAsUp = true;
        toolbarShadow = true;
    }

    public final void tryShowConsentPrompt() {
        // Nothing happens while a ConsentTask is still queued. consentPromptShown is set only when
        // showIfRequired returns true, so a false result allows another attempt on the next
        // resume.
        if (usesConsentFlow() && !this.consentPromptShown && canShowAdsNow()) {
            // Only the pending queue is scanned, not the task held in taskQueue.current.
            boolean hasConsentTask = false;
            for (QueuedTask task : this.taskQueue.queue) {
                if (task instanceof ConsentTask) {
                    hasConsentTask = true;
                    break;
                }
            }
            if (!hasConsentTask && BaseApp.instance.consentManager.showPrompt(this, false)) {
                this.consentPromptShown = true;
            }
        }
    }

    /**
     * Read only in onCreate, so changing the result later has no effect on the current activity.
     */
    public boolean shouldRequestNotificationPermission() {
        return false;
    }

    /**
     * A non-null placement makes setContentView register a banner for the
     * admob_banner_ad_container view.
     */
    public String getBannerPlacement() {
        return null;
    }

    /**
     * When true, onCreate may queue a PremiumCheckTask, and canShowAdsNow also refuses when
     * AdManager.shouldSuppressAds is true.
     */
    public boolean shouldSkipAdGate() {
        return false;
    }

    public boolean showsHomeAsUp() {
        return homeAsUp;
    }

    /**
     * Gates consent preload, the ConsentTask, the consent prompt and whether ads can be enabled in
     * setContentView.
     */
    public boolean usesConsentFlow() {
        return false;
    }

    /**
     * Enables both the queued ActivityTask with code 2 and the check in showPromoDialog.
     */
    public boolean showsPromotions() {
        return false;
    }

    public boolean hasToolbarShadow() {
        return toolbarShadow;
    }

    /**
     * Passed unchanged into the BannerRequest built in setContentView.
     */
    public boolean isBannerOnTop() {
        return false;
    }

    public void onInterstitialClosed() {
    }

    public void onAdsReady() {
    }

    /**
     * Requires a consent manager whose state is 1; after that, suppression only counts when the
     * gate is not skipped. For example, with state 1, shouldSkipAdGate true and shouldSuppressAds
     * true the result is false; with shouldSkipAdGate false it is true whatever shouldSuppressAds
     * returns. A null consent manager gives false.
     */
    public final boolean canShowAdsNow() {
        ConsentStep consentManager = BaseApp.instance.consentManager;
        if (consentManager != null && consentManager.state == 1) {
            if (!shouldSkipAdGate() || !AdManager.shouldSuppressAds()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called from setContentView only when usesConsentFlow is true, and receives true when ads are
     * allowed.
     */
    public void onAdBlockChanged(boolean enabled) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void lrActivityOnEvent(PurchaseRequestEvent event) {
        // The BillingManager is read from the gdprManager field; without one the event is dropped,
        // and no analytics event is logged either.
        BillingManager billingManager = BaseApp.instance.gdprManager;
        if (billingManager != null) {
            String productId = event.productId;
            try {
                // Details are looked up under the prefixed id. When they are not cached yet, a
                // product query is started instead of a purchase, and this method does not try
                // again once the query finishes.
                ProductDetails productDetails = (ProductDetails) billingManager.productDetails.get(billingManager.prefixedId(productId));
                if (productDetails == null) {
                    billingManager.queryProductDetails();
                } else {
                    BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                    paramsBuilder.setProductDetails(productDetails);
                    // build() throws for a subscription without an offer token. These throws are
                    // caught below and only printed, so the analytics event is still logged.
                    List<BillingFlowParams.ProductDetailsParams> singletonList = Collections.singletonList(paramsBuilder.build());
                    BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
                    flowParamsBuilder.setProductDetailsParamsList(new ArrayList<>(singletonList));
                    BillingFlowParams flowParams = flowParamsBuilder.build();
                    // The purchase flow runs through the billing manager's launchCoroutine, with
                    // this activity passed to LaunchFlowTask as the host.
                    billingManager.launchCoroutine(new LaunchFlowTask(billingManager, this, flowParams), UnitTask.INSTANCE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The bundle filled by invoke becomes the parameters of request_purchase, which is
            // logged whether or not the purchase flow was launched.
            WrappedHandler eventParams = new WrappedHandler(6, event);
            Bundle bundle = new Bundle();
            eventParams.invoke(bundle);
            try {
                FirebaseAnalytics.getInstance(BaseApp.instance).logEvent("request_purchase", bundle);
            } catch (Exception e) {
                CrashReporter.report(e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            getWindow().getDecorView();
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        // Billing and the task queue are set up after super.onCreate, so the activity is fully
        // created before any task is queued.
        super.onCreate(savedInstanceState);
        BillingManager billingManager = BaseApp.instance.gdprManager;
        if (billingManager != null) {
            // Called on every activity creation, not only the first one.
            billingManager.connect();
        }
        // Tasks run in the order they are added: premium check, consent, ActivityTask 0, then the
        // optional permission and promotion steps.
        this.taskQueue = new TaskQueue(this, new Handler(Looper.getMainLooper()));
        if (usesConsentFlow()) {
            BaseApp.instance.consentManager.preload(this);
            if (shouldSkipAdGate()) {
                BillingManager billingManager2 = BaseApp.instance.gdprManager;
                // The premium check is queued only while the billing manager's refreshedFlag still
                // reads false.
                if (billingManager2 != null && !(Boolean) billingManager2.refreshedFlag.get()) {
                    this.taskQueue.queue.addLast(new PremiumCheckTask());
                }
            }
            this.taskQueue.queue.addLast(new ConsentTask(this));
        }
        this.taskQueue.queue.addLast(new ActivityTask(this, 0));
        // The permission flow is queued only when the subclass asks for it, the user has not
        // rejected the rationale, the permission is not granted and no rationale should be
        // shown.
        if (shouldRequestNotificationPermission() && !getSharedPreferences("_lr_ntman2", Context.MODE_PRIVATE).getBoolean("PERMISSION_RATIONALE_REJECTED", false)
                && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.POST_NOTIFICATIONS")) {
            // registerForActivityResult must be called before the activity reaches STARTED, which
            // is why the launcher is registered here in onCreate together with queuing its step.
            this.notificationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityCallback(this));
            this.taskQueue.queue.addLast(new ActivityTask(this, 1));
        }
        if (showsPromotions()) {
            this.taskQueue.queue.addLast(new ActivityTask(this, 2));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops every task still pending so none of them is started after destruction.
        this.taskQueue.queue.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The Up button finishes this activity instead of navigating to a declared parent.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BillingManager billingManager = BaseApp.instance.gdprManager;
        if (billingManager != null) {
            // Purchases are queried on every resume; product details are queried only when the
            // cache is empty while the config lists at least one product.
            billingManager.queryPurchases();
            if (billingManager.productDetails.size() == 0 && !((List) billingManager.config.products.getValue()).isEmpty()) {
                billingManager.queryProductDetails();
            }
        }
        // The queue is advanced before tryShowConsentPrompt, whose check for a pending ConsentTask
        // therefore sees the queue after this step.
        this.taskQueue.runNext();
        tryShowConsentPrompt();
        showPromoDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here and unregistration in onStop limit event delivery to the time the
        // activity is started.
        ServiceLocator.getEventBus().register(this);
        ServiceLocator.getRemoteConfig().fetch();
        PrivacyManager privacyManager = BaseApp.instance.privacyManager;
        Throttle fetchLimiter = privacyManager.fetchLimiter;
        // The limiter is started just before each request and checked with 150000 ms, 150 seconds,
        // so a quick series of starts does not send repeated requests.
        if (!fetchLimiter.isRunning(150000L)) {
            // A missing fetch date reads as 0, which makes elapsed very large and forces a
            // refetch.
            long elapsed = System.currentTimeMillis() - privacyManager.prefs.getLong("_prm_privacy_status_fetch_date", 0L);
            UserPrivacyStatus userPrivacyStatus = privacyManager.privacyStatus;
            // Refetch when nothing is known yet or the cached status is older than 15 days
            if (userPrivacyStatus == null || userPrivacyStatus.getGdpr() == null || elapsed >= 1296000000L) {
                fetchLimiter.start();
                // The request runs asynchronously; PrivacyStatusCallback receives the
                // PrivacyManager to handle the result.
                privacyManager.backend.service.getUserPrivacyStatus().enqueue(new PrivacyStatusCallback(privacyManager));
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        ServiceLocator.getEventBus().unregister(this);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The toolbar is optional; a layout without R.id.toolbar leaves this.toolbar null and
        // skips the shadow setup.
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.toolbar = toolbar;
        if (toolbar != null) {
            // Installs the toolbar as the support action bar
            setSupportActionBar(toolbar);
            if (hasToolbarShadow()) {
                View shadowOverlay = findViewById(R.id.toolbar_shadow_overlay);
                DrawShadowFrameLayout shadowFrame = shadowOverlay instanceof DrawShadowFrameLayout ? (DrawShadowFrameLayout) shadowOverlay : null;
                if (shadowFrame != null) {
                    // The shadow is reset to hidden with any running animation cancelled, so
                    // setWillNotDraw below always receives true.
                    shadowFrame.shadowVisible = false;
                    Animator animator = shadowFrame.shadowAnimator;
                    if (animator != null) {
                        animator.cancel();
                    }
                    shadowFrame.shadowAnimator = null;
                    shadowFrame.postInvalidateOnAnimation();
                    shadowFrame.setWillNotDraw(!shadowFrame.shadowVisible || shadowFrame.shadowDrawable == null);
                }
            }
        }
        // With no toolbar and no action bar from the theme, getSupportActionBar returns null and
        // the Up arrow is not set.
        if (showsHomeAsUp()) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        if (usesConsentFlow()) {
            canShowAdsNow();
            AdManager.shouldSuppressAds();
            boolean disabled;
            // Unlike canShowAdsNow alone, this also checks suppression when the ad gate is not
            // skipped. With consent state 1 and suppression on, adsDisabled becomes true here even
            // though canShowAdsNow returns true.
            if (canShowAdsNow() && !AdManager.shouldSuppressAds()) {
                disabled = false;
            } else {
                disabled = true;
            }
            this.adsDisabled = disabled;
            onAdBlockChanged(!disabled);
        } else {
            this.adsDisabled = true;
        }
        AdManager adManager = ServiceLocator.getAdManager();
        // The shared AdManager is initialized only once, by whichever activity first reaches this
        // point; later activities skip the whole block.
        if (!adManager.initialized) {
            adManager.initialized = true;
            ServiceLocator.getEventBus().register(adManager);
            try {
                // A failure while applying remote config is reported, and initialization continues
                // with the placements as they are.
                adManager.applyRemoteConfig(ServiceLocator.getRemoteConfig());
            } catch (Exception e) {
                CrashReporter.report(e);
            }
            adManager.refreshAllPlacements();
            ArrayList<AdPlacement> autoLoadUnits = new ArrayList<>();
            for (AdPlacement unit : adManager.placements) {
                if (unit.enabled && unit.autoLoad) {
                    autoLoadUnits.add(unit);
                }
            }
            for (AdPlacement unit : autoLoadUnits) {
                // Ordinal (type - 1) 0, a banner, is skipped and 1 loads an interstitial. Ordinal 2 loads only when the
                // existing unit is enabled, has a loaded ad and its loader can load. Any other
                // ordinal is ignored.
                int ordinal = unit.type - 1;
                if (ordinal != 0) {
                    String unitName = unit.placementId;
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            continue;
                        }
                        // The type 3 placement is first looked up with false; only when that unit
                        // is enabled, has an ad unit and an enabled binder is it fetched again
                        // with true and its rewarded ad loaded by adId.
                        AdPlacement existingUnit = adManager.getPlacementOfType(unitName, 3, false);
                        if (!existingUnit.enabled || existingUnit.adUnit == null) {
                            continue;
                        }
                        AdNetworkBinder loader = existingUnit.binder;
                        if (loader == null || !loader.isEnabled()) {
                            continue;
                        }
                        AdPlacement createdUnit = adManager.getPlacementOfType(unitName, 3, true);
                        createdUnit.binder.loadRewarded(createdUnit.adUnit.adId);
                        continue;
                    }
                    adManager.maybeShowFor(unitName);
                }
            }
            // The test mode warning is shown on the session's current activity, which may not be
            // this one, and only during this one-time initialization.
            AdConfig debugConfig = adManager.config.admobConfig;
            if (debugConfig != null && debugConfig.testMode) {
                if (ServiceLocator.getSessionManager().currentActivity != null) {
                    AlertDialog.Builder warningDialog = new AlertDialog.Builder(ServiceLocator.getSessionManager().currentActivity);
                    warningDialog.setMessage("Warning: Using Admob test unit IDs");
                    warningDialog.setPositiveButton("OK", null);
                    warningDialog.show();
                }
            }
        }
        String bannerPlacement = getBannerPlacement();
        if (bannerPlacement != null) {
            ViewGroup container = findViewById(R.id.admob_banner_ad_container);
            boolean bannerOnTop = isBannerOnTop();
            ArrayList<BannerRequest> banners = adManager.pendingShows;
            // Each activity may own only one auto-managed banner, so a second setContentView call
            // with a banner placement throws while the first request is still pending.
            for (BannerRequest existing : banners) {
                if (GameUtils.areEqual(existing.owner, this)) {
                    throw new RuntimeException("Activity already auto-manages banner ad");
                }
            }
            AdPlacement bannerUnit = adManager.getPlacementOfType(bannerPlacement, 1, true);
            // The activity and container are held by WeakReference, so the pending request does
            // not keep them from being garbage collected.
            BannerRequest request = new BannerRequest(bannerUnit, new WeakReference<>(this), new WeakReference<>(container), bannerOnTop);
            banners.add(request);
            AdManager.tryShowPending(request);
        }
        // Runs the queue again once the layout, toolbar and ads are in place.
        this.taskQueue.runNext();
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
        // Pending banner requests are cleaned up every time fragments resume.
        ServiceLocator.getAdManager().cleanupPendingShows();
    }

    public final void showPromoDialog() {
        if (showsPromotions() && this.promoEnabled) {
            String language = getResources().getConfiguration().locale.getLanguage();
            // Only the first two letters of the language code are used for matching and text; for
            // example, a three-letter code such as haw becomes ha.
            if (language.length() > 2) {
                language = language.substring(0, 2);
            }
            InAppMessageManager messageManager = BaseApp.instance.inAppMessageManager;
            long now = System.currentTimeMillis();
            Date date = new Date(now);
            ArrayList<StoreConfig> candidates = new ArrayList<>();
            // viewCount and lastViewDate belong to the message manager, so the limits are shared
            // by all messages rather than kept per message.
            for (Object obj : messageManager.messages) {
                StoreConfig inAppMessage = (StoreConfig) obj;
                // Messages with a format version above 1, or marked debug only, are never offered. A
                // null languages list accepts every language.
                if (inAppMessage.formatVersion <= 1 && !inAppMessage.debugOnly) {
                    String[] languages = inAppMessage.languages;
                    // For example, with minIntervalSeconds 3600 at least 3,600,000 ms must have
                    // passed since the last view, and viewCount must still be below maxViews. A
                    // null stores list accepts any store; otherwise it must contain GooglePlay.
                    if ((languages == null || ArraysKt.contains(languages, language)) && messageManager.viewCount < inAppMessage.maxViews
                            && now - messageManager.lastViewDate >= inAppMessage.minIntervalSeconds * 1000L) {
                        List stores = inAppMessage.stores;
                        if (stores != null && !stores.contains(StoreType.GooglePlay)) {
                            continue;
                        }
                        Date startDate = inAppMessage.startDate;
                        // Both the start and end dates are inclusive: a message whose date equals
                        // either bound still qualifies.
                        if (startDate == null || date.compareTo(startDate) >= 0) {
                            Date endDate = inAppMessage.endDate;
                            if (endDate == null || date.compareTo(endDate) <= 0) {
                                candidates.add(inAppMessage);
                            }
                        }
                    }
                }
            }
            if (!candidates.isEmpty()) {
                // Only the first qualifying message, in the manager's list order, is shown.
                StoreConfig shownMessage = candidates.get(0);
                // One flag is shared by all of the dialog's button listeners.
                Ref.BooleanRef clickFlag = new Ref.BooleanRef();
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                LocalizedText title = shownMessage.title;
                if (title != null) {
                    dialogBuilder.setTitle(title.resolve(this, language));
                }
                LocalizedText message = shownMessage.message;
                if (message != null) {
                    dialogBuilder.setMessage(message.resolve(this, language));
                }
                List buttons = shownMessage.buttons;
                // The message must have at least one button, since index 0 is read without a size
                // check. Buttons 0, 1 and 2 map to the positive, negative and neutral buttons; any
                // further buttons are ignored.
                dialogBuilder.setPositiveButton(((StoreOption) buttons.get(0)).label.resolve(this, language), new StoreOptionClickListener(clickFlag, this, shownMessage, 0));
                if (buttons.size() > 1) {
                    String label = ((StoreOption) buttons.get(1)).label.resolve(this, language);
                    StoreOptionClickListener listener = new StoreOptionClickListener(clickFlag, this, shownMessage, 1);
                    dialogBuilder.setNegativeButton(label, listener);
                }
                if (buttons.size() > 2) {
                    String label = ((StoreOption) buttons.get(2)).label.resolve(this, language);
                    StoreOptionClickListener listener = new StoreOptionClickListener(clickFlag, this, shownMessage, 2);
                    dialogBuilder.setNeutralButton(label, listener);
                }
                MessageImage image = shownMessage.image;
                if (image != null) {
                    ViewGroup frameLayout = new FrameLayout(this);
                    ImageView imageView = new ImageView(this);
                    try {
                        // Location ordinal 0 loads the path from assets, and ordinal 1 looks it up
                        // as a drawable resource name. Any other location leaves the image empty,
                        // and a load failure is reported while the dialog is still shown.
                        int ordinal = image.location.ordinal();
                        if (ordinal == 0) {
                            InputStream stream = getAssets().open(image.path);
                            // Closes the stream like Kotlin's use {}
                            try {
                                imageView.setImageDrawable(Drawable.createFromStream(stream, null));
                            } catch (Throwable e) {
                                GameUtils.closeFinally(stream, e);
                                throw e;
                            }
                            GameUtils.closeFinally(stream, null);
                        } else if (ordinal == 1) {
                            imageView.setImageResource(getResources().getIdentifier(image.path, "drawable", getPackageName()));
                        }
                    } catch (Exception e) {
                        CrashReporter.report(e);
                    }
                    // A missing or non-positive size makes the image fill the frame.
                    if (image.width <= 0 || image.height <= 0) {
                        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    } else {
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Converts dp to pixels; for example, densityDpi 480 and width 100 give
                        // 480 / 160 * 100 = 300 px.
                        int widthPx = GameUtils.roundToInt(getResources().getDisplayMetrics().densityDpi / 160.0F * image.width);
                        int heightPx = GameUtils.roundToInt(getResources().getDisplayMetrics().densityDpi / 160.0F * image.height);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthPx, heightPx);
                        // A sized image sits in the middle of the frame.
                        layoutParams.gravity = Gravity.CENTER;
                        imageView.setLayoutParams(layoutParams);
                    }
                    frameLayout.addView(imageView);
                    dialogBuilder.setView(frameLayout);
                }
                dialogBuilder.setCancelable(shownMessage.cancelable);
                dialogBuilder.show();
                // The counters are updated right after show and saved with apply, so the next
                // showPromoDialog call sees the new view immediately.
                messageManager.viewCount++;
                messageManager.lastViewDate = System.currentTimeMillis();
                messageManager.prefs.edit().putInt("view_count", messageManager.viewCount).putLong("last_view_date", messageManager.lastViewDate).apply();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void lrActivityOnEvent(ConsentChangedEvent event) {
        // Clearing the flag lets tryShowConsentPrompt try again after every consent change.
        this.consentPromptShown = false;
        tryShowConsentPrompt();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void lrActivityOnEvent(ConsentSourceEvent event) {
        // Only the ConsentTask currently running is cancelled when ads cannot be shown;
        // ConsentTasks still waiting in the queue are not touched.
        if (!canShowAdsNow()) {
            QueuedTask currentTask = this.taskQueue.current;
            ConsentTask consentTask = currentTask instanceof ConsentTask ? (ConsentTask) currentTask : null;
            if (consentTask != null) {
                consentTask.cancel();
            }
        }
    }
}
