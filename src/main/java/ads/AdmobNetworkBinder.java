/*
 * Binds the AdMob SDK to the app's ad interface: it loads and shows interstitial, rewarded and
 * banner ads and tears down native ads. Until the initialized flag is set, banner, load and native
 * teardown calls only store or drop a pending request instead of reaching the SDK; initialize()
 * starts MobileAds with an InitializationListener. Interstitial and rewarded loads each pass
 * through their own RateLimiter, mute ads first, and hand results to listener objects built with
 * this binder. Banners are kept per unit id and tied to the activity they were shown in.
 * Exceptions from loads, banner display, native teardown, muting and initialization are caught and
 * sent to CrashReporter.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AbstractAdRequestBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;

import app.functions.Action;

import d.RateLimiter;

import d8.ObjectRef;

import f2.AdUnits;

import f4.PendingBanner;
import f4.ServiceLocator;

import i8.ViewTreeIterator;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import k0.ViewGroupSequence;

import l7.GameUtils;

import net.zalneza.commonlib.ads.AdmobNetworkBinder$showBanner$1;
import net.zalneza.commonlib.ui.LRActivity;

import s.IntRanges;

import app.datastore.DataStoreFactory;

import app.core2.CrashReporter;

public final class AdmobNetworkBinder implements AdNetworkBinder {
    public final Context context;
    public final AdConfig config;
    /**
     * Banner controllers keyed by ad unit id, one per unit, replaced when that unit is shown in a
     * different activity.
     */
    public final HashMap banners;
    /**
     * Non-null means an interstitial is ready; showInterstitial clears it, so a loaded ad is shown
     * once.
     */
    public InterstitialAd interstitialAd;
    public RewardedAd rewardedAd;
    public boolean initialized;
    /**
     * Unit ids remembered while not initialized; a later call overwrites an earlier one.
     */
    public String pendingInterstitialUnitId;
    public String pendingRewardedUnitId;
    public AdUnits pendingNativeRequest;
    /**
     * Only the latest banner request made before initialization is kept.
     */
    public PendingBanner pendingBanner;
    public Action interstitialCallback;
    /**
     * Separate limiters, so interstitial and rewarded loads are throttled independently.
     */
    public final RateLimiter interstitialLimiter;
    public final RateLimiter rewardedLimiter;
    /**
     * Container of the current native ad; destroyNativeAd hides and empties it, then clears this
     * reference.
     */
    public ViewGroup nativeAdContainer;
    public final AdNetwork network;
    public boolean nativeAdPending;
    public final boolean available;
    public final boolean enabled;
    public final AdStateListener listener;
    public static final int STABLE = 0;

    public AdmobNetworkBinder(Context context, AdConfig adConfig) {
        this.context = context;
        this.config = adConfig;
        this.banners = new HashMap<>();
        this.interstitialLimiter = new RateLimiter();
        this.rewardedLimiter = new RateLimiter();
        // available and enabled are fixed to true, and the network is always Admob.
        this.network = AdNetwork.Admob;
        this.available = true;
        this.enabled = true;
        this.listener = new AdStateListener(this);
    }

    @Override
    public final boolean isAvailable() {
        return this.available;
    }

    @Override
    public final boolean showInterstitial(String string, AppCompatActivity appCompatActivity, DataStoreFactory dataStoreFactory) {
        // With no interstitial held, nothing is shown and false is returned.
        if (!isInterstitialLoaded()) {
            return false;
        }
        // The caller's callback is kept as the interstitial callback for the ad about to be shown.
        this.interstitialCallback = dataStoreFactory;
        InterstitialAd interstitialAd = this.interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.show(appCompatActivity);
        }
        // Dropping the reference makes isInterstitialLoaded false, so a new load is needed before
        // the next show.
        this.interstitialAd = null;
        return true;
    }

    @Override
    public final void showBanner(String string, AppCompatActivity appCompatActivity, ViewGroup viewGroup, boolean bl) {
        // An empty unit id is ignored.
        if (string.length() == 0) {
            return;
        }
        // Weak references keep the pending request from holding the activity or view group alive,
        // and a newer request replaces it.
        if (!this.initialized) {
            // Remember the request until the SDK has finished initializing
            this.pendingBanner = new PendingBanner(string, new WeakReference(appCompatActivity), new WeakReference(viewGroup), bl);
            return;
        }
        ObjectRef objectRef = new ObjectRef();
        HashMap banners = this.banners;
        // The lookup result sits in an ObjectRef, so the observer created below shares whichever
        // controller ends up stored.
        StatsDialogFragment existing = (StatsDialogFragment) (objectRef.value = banners.get(string));
        Reference activityRef;
        Activity activity;
        // activity stays null when there is no entry, no activity reference, or the referenced
        // activity has been collected, which forces a new controller below.
        if (existing != null && (activityRef = existing.activityRef) != null) {
            activity = (Activity) activityRef.get();
        } else {
            activity = null;
        }
        // A banner bound to another activity is replaced by a new one
        if (!GameUtils.areEqual(appCompatActivity, activity)) {
            objectRef.value = new StatsDialogFragment(string, new WeakReference<>(appCompatActivity), new WeakReference<>(viewGroup), bl, this);
            AdmobNetworkBinder$showBanner$1 observer = new AdmobNetworkBinder$showBanner$1(objectRef);
            // Registers an observer holding the same ObjectRef with appCompatActivity.u.
            appCompatActivity.u.a(observer);
            // Replaces any older controller for this unit id.
            banners.put(string, objectRef.value);
        }
        // Show runs for reused and new controllers alike; a failure is reported instead of
        // propagated.
        try {
            ((StatsDialogFragment) objectRef.value).show();
        }
        catch (Exception exception) {
            CrashReporter.report(exception);
        }
    }

    @Override
    public final void loadInterstitial(String string) {
        if (string.length() == 0) {
            return;
        }
        if (!this.initialized) {
            this.pendingInterstitialUnitId = string;
            return;
        }
        RateLimiter limiter = this.interstitialLimiter;
        // The raw state is 3 when an ad is already held, otherwise 2 or 1 depending on
        // limiter.isAllowed(30000L); loading continues only when the coerced value is neither 1
        // nor 2.
        int n = IntRanges.coerce(this.interstitialAd != null ? 3 : (limiter.isAllowed(30000L) ? 2 : 1));
        if (n == 1 || n == 2) {
            return;
        }
        try {
            this.muteAds();
            // The attempt is marked before the SDK call and rolled back in the catch, so a load
            // that throws does not count against the limit.
            limiter.markAttempt();
            // Test mode swaps the caller's id for a fixed interstitial unit id.
            String string2 = this.config.testMode ? "ca-app-pub-3940256099942544/1033173712" : string;
            LRActivity currentActivity = ServiceLocator.current().currentActivity;
            // Loads with the current activity from ServiceLocator when one is set, falling back to
            // the stored context.
            InterstitialAd.load(currentActivity == null ? this.context : currentActivity, string2, this.buildAdRequest(), new InterstitialLoadListener(this));
        }
        catch (Exception exception) {
            limiter.rollback();
            CrashReporter.report(exception);
        }
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final boolean isInterstitialLoaded() {
        return this.interstitialAd != null;
    }

    @Override
    public final void loadRewarded(String string) {
        if (string.length() == 0) {
            return;
        }
        if (!this.initialized) {
            this.pendingRewardedUnitId = string;
            return;
        }
        RateLimiter limiter = this.rewardedLimiter;
        // Same gating as interstitial loads, using the rewarded ad and its own limiter.
        int n = IntRanges.coerce(this.rewardedAd != null ? 3 : (limiter.isAllowed(30000L) ? 2 : 1));
        if (n == 1 || n == 2) {
            return;
        }
        try {
            this.muteAds();
            limiter.markAttempt();
            String string2 = this.config.testMode ? "ca-app-pub-3940256099942544/5224354917" : string;
            // Unlike interstitials, this always loads with the stored context; the listener
            // receives the caller's original unit id, not the test id.
            RewardedAd.load(this.context, string2, this.buildAdRequest(), new RewardedLoadListener(this, string));
        }
        catch (Exception exception) {
            limiter.rollback();
            CrashReporter.report(exception);
        }
    }

    @Override
    public final void hideBanner(String string) {
        // After initialization only the matching banner is hidden; an unknown id does nothing.
        if (this.initialized) {
            StatsDialogFragment statsDialogFragment = (StatsDialogFragment) this.banners.get(string);
            if (statsDialogFragment != null) {
                statsDialogFragment.hide();
            }
            return;
        }
        // Before initialization any pending banner is dropped, whatever its unit id.
        this.pendingBanner = null;
    }

    @Override
    public final void destroyNativeAd() {
        if (!this.initialized) {
            // Before initialization only a pending native request exists, so dropping it is
            // enough.
            this.pendingNativeRequest = null;
            return;
        }
        View container = this.nativeAdContainer;
        if (container == null) {
            return;
        }
        // 8 is View.GONE; the container is hidden before its ad view is removed.
        container.setVisibility(8);
        ViewGroup viewGroup = this.nativeAdContainer;
        ViewGroupSequence sequence = new ViewGroupSequence(viewGroup, null);
        ViewTreeIterator iterator = new ViewTreeIterator();
        iterator.nextStep = GameUtils.createCoroutine(iterator, iterator, sequence);
        // Search the container's view tree for the NativeAdView
        Object found;
        do {
            if (!iterator.hasNext()) {
                found = null;
                break;
            }
            found = iterator.next();
        } while (!((View) found instanceof NativeAdView));
        NativeAdView nativeAdView;
        if (found instanceof NativeAdView) {
            nativeAdView = (NativeAdView) found;
        } else {
            nativeAdView = null;
        }
        // Without a NativeAdView the whole container is emptied instead.
        if (nativeAdView == null) {
            CrashReporter.reportMessage("Can't destroy native ad: NativeAdView not found");
            this.nativeAdContainer.removeAllViews();
        } else {
            try {
                this.nativeAdContainer.removeView(nativeAdView);
                // The view leaves the container before the SDK's destroy is called.
                nativeAdView.destroy();
            }
            catch (Exception exception) {
                CrashReporter.report(exception);
            }
        }
        // Cleared on both paths, so a repeat call returns early at the null check.
        this.nativeAdContainer = null;
    }

    @Override
    public final void initialize() {
        try {
            // The listener is built with this binder; failure to start the SDK is only reported.
            MobileAds.initialize(this.context, new InitializationListener(this));
        }
        catch (Exception exception) {
            CrashReporter.report(exception);
        }
    }

    @Override
    public final AdNetwork getNetwork() {
        return this.network;
    }

    public final AdRequest buildAdRequest() {
        AbstractAdRequestBuilder<AdRequest.Builder> builder = new AdRequest.Builder();
        AdConfig config = this.config;
        CharSequence contentRating = config.contentRating;
        // The content rating extra is added only for a non-empty configured rating; otherwise a
        // plain request is built.
        if (contentRating != null && contentRating.length() != 0) {
            Bundle bundle = new Bundle();
            bundle.putString("max_ad_content_rating", config.contentRating);
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }
        return ((AdRequest.Builder) builder).build();
    }

    public final void muteAds() {
        try {
            // Called before every interstitial and rewarded load, so ads play muted at zero
            // volume.
            MobileAds.setAppMuted(true);
            MobileAds.setAppVolume(0.0f);
        }
        catch (Exception exception) {
            CrashReporter.report(exception);
        }
    }
}
