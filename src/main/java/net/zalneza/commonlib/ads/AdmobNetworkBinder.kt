/*
 * Wraps the Google Mobile Ads SDK behind AdNetworkBinder, loading and showing banner, interstitial
 * and rewarded ads. Until the SDK's init callback sets initialized, showBanner, loadInterstitial
 * and loadRewarded only park their latest request in the pending fields, and that callback replays
 * them. Banners live per ad unit id in AdmobBanner objects tied to an activity's lifecycle.
 * Full-screen ads sit in single fields, with one Throttle per kind gating duplicate requests, and
 * dismissal reaches the caller through onDismissed. Most SDK calls are wrapped so exceptions go to
 * CrashReporter instead of propagating.
 */
package net.zalneza.commonlib.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.descendants
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import ads.AdConfig
import ads.AdNetwork
import ads.AdNetworkBinder

import app.core2.CrashReporter
import app.util.Throttle

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

import java.lang.ref.WeakReference
import java.util.HashMap

class AdmobNetworkBinder(
    private val context: Context,
    private val config: AdConfig
) :
    AdNetworkBinder {
    override fun getNetwork() = AdNetwork.Admob

    /**
     * Set only inside the MobileAds init callback and never reset, so once true every request goes
     * straight to the SDK.
     */
    private var initialized = false
    /**
     * Each pending slot holds one request, so a second call before initialization overwrites the
     * first.
     */
    private var pendingBanner: PendingBanner? = null
    private var pendingInterstitialUnit: String? = null
    private var pendingRewardedUnit: String? = null
    private var pendingAction: PendingAction? = null

    override fun initialize() {
        try {
            // Runs when initialization completes: parked interstitial and rewarded loads are
            // replayed first, then the banner. If the banner's activity or container has been
            // collected, that banner is skipped.
            MobileAds.initialize(context) {
                initialized = true
                pendingInterstitialUnit?.let { loadInterstitial(it); pendingInterstitialUnit = null }
                pendingRewardedUnit?.let { loadRewarded(it); pendingRewardedUnit = null }
                pendingBanner?.let { showBanner(it.adUnitId, it.activityRef.get() ?: return@let, it.containerRef.get() ?: return@let, it.adaptive); pendingBanner = null }
            }
        } catch (e: Exception) {
            CrashReporter.report(e)
        }
    }

    override fun isAvailable() = true
    override fun isEnabled() = true
    /**
     * True only while a loaded ad is held; showInterstitial clears the field, so this stays false
     * until the next successful load.
     */
    override fun isInterstitialLoaded() = interstitialAd != null

    private var interstitialAd: InterstitialAd? = null
    private var rewardedAd: RewardedAd? = null

    /**
     * Each limiter is started just before a request and reset in both load callbacks and in the
     * catch, so while one request is outstanding isRunning(30_000L) classes further calls as
     * Loading and no duplicate is sent.
     */
    private val interstitialLimiter = Throttle()
    private val rewardedLimiter = Throttle()

    /**
     * Names the outcome of the nested when in the load methods; only Attempt issues a request.
     */
    private enum class LoadState { Attempt, Loading, Loaded }

    /**
     * Weak references keep a parked request from holding a finished activity or its views in
     * memory.
     */
    private class PendingBanner(val adUnitId: String, val activityRef: WeakReference<AppCompatActivity>, val containerRef: WeakReference<ViewGroup>, val adaptive: Boolean)
    private class PendingAction(val adUnitId: String, val activityRef: WeakReference<AppCompatActivity>, val containerRef: WeakReference<ViewGroup>, val actionCallback: (Any) -> Unit)

    /**
     * One AdView per unit and activity. layoutReady survives destroy, so a later adaptive load
     * sizes itself at once instead of waiting for layout.
     */
    private class AdmobBanner(private val adUnitId: String, val activityRef: WeakReference<Activity>, val containerRef: WeakReference<ViewGroup>, private val adaptive: Boolean, private val binder: AdmobNetworkBinder) {
        var adView: AdView? = null
        var layoutReady = false

        fun load() {
            // An existing view means the banner is already showing or loading, so repeated
            // showBanner calls do not reload it.
            if (adView != null) return
            val activity = activityRef.get()
            // Returns when the activity is null or destroyed, since isDestroyed != false covers
            // both.
            if (activity?.isDestroyed != false) return
            val container = containerRef.get() ?: return

            destroy()
            try {
                adView = AdView(activity)
                adView!!.apply {
                    // In test mode, a fixed test unit id replaces the requested one.
                    adUnitId = if (binder.config.testMode) "ca-app-pub-3940256099942544/6300978111" else this@AdmobBanner.adUnitId
                    // The banner container never lets the ad's inner views take focus.
                    descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    container.addView(this)
                    if (adaptive) {
                        // The adaptive size depends on the container width, so wait for its layout if needed
                        if (layoutReady) applyAdaptiveSize()
                        else containerRef.get()!!.viewTreeObserver.addOnGlobalLayoutListener(binder.GlobalLayoutListener(this@AdmobBanner))
                    }
                    else {
                        // Non-adaptive banners use a fixed size and load immediately, with no wait
                        // for layout.
                        setAdSize(AdSize.SMART_BANNER)
                        loadAd(binder.buildRequest())
                    }
                }
            } catch (e: Exception) {
                // The half-built view is removed and cleared so the next load can build a fresh
                // one.
                CrashReporter.report(e)
                container.removeView(adView)
                adView = null
            }
        }

        /**
         * Called by hideBanner and by the activity's onDestroy observer; clearing adView lets a
         * later load recreate the view.
         */
        fun destroy() {
            adView?.let {
                try {
                    containerRef.get()?.removeView(adView)
                    adView?.destroy()
                    adView = null
                } catch (e: Exception) {
                    CrashReporter.report(e)
                }
            }
        }

        /**
         * Width in dp comes from the container's pixel width, or the screen width when the
         * container is not laid out yet (width 0). For example, 1080 px at density 2.75 gives 392
         * dp. A width of 0, or a collected activity, returns without setting layoutReady, so the
         * layout listener keeps waiting.
         */
        fun applyAdaptiveSize() {
            val activity = activityRef.get()
            val adaptiveSize = if (activity != null) {
                val display = activity.windowManager.defaultDisplay
                val outMetrics = DisplayMetrics()
                @Suppress("DEPRECATION")
                display.getMetrics(outMetrics)

                val containerWidth = containerRef.get()!!.width.toFloat()
                val screenWidth = if (containerWidth == 0f) outMetrics.widthPixels.toFloat() else containerWidth
                val adWidth = (screenWidth / outMetrics.density).toInt()

                if (adWidth > 0) AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth) else null
            } else null

            // Also returns when the banner was destroyed while it waited for layout.
            if (adaptiveSize == null || adView == null) return

            adView!!.setAdSize(adaptiveSize)
            // Set before loadAd so the listener sees it and removes itself in the same layout
            // pass.
            layoutReady = true
            adView!!.loadAd(binder.buildRequest())
        }
    }

    /**
     * The first global layout pass with a width calls applyAdaptiveSize, which sets the size and
     * issues a load request. A size can be set only once on a view, so the listener is removed once
     * it is set or the banner's view is gone.
     */
    private inner class GlobalLayoutListener(private val banner: AdmobBanner) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (!banner.layoutReady && banner.adView != null) banner.applyAdaptiveSize()
            // Checked after the apply call, so the pass that sets the size also unregisters the
            // listener.
            if (banner.layoutReady || banner.adView == null) banner.containerRef.get()?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        }
    }

    /**
     * A dismissal and a failed show both run onDismissed, so the caller's action runs in either
     * case.
     */
    private inner class FullScreenCallback : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            onDismissed?.invoke()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            onDismissed?.invoke()
        }
    }

    /**
     * Only an empty id is rejected; every public entry point returns silently on it.
     */
    private fun isValidAdUnitId(adUnitId: String): Boolean {
        return adUnitId.isNotEmpty()
    }

    override fun showBanner(adUnitId: String, activity: AppCompatActivity, container: ViewGroup, adaptive: Boolean) {
        if (!isValidAdUnitId(adUnitId)) return

        if (!initialized) {
            pendingBanner = PendingBanner(adUnitId, WeakReference(activity), WeakReference(container), adaptive)
            return
        }

        var banner = banners[adUnitId]
        // A new banner is made when none exists for the unit or the stored one belongs to another
        // or a collected activity. It replaces the old map entry. A call from the same activity
        // reuses the existing banner with its original container and adaptive flag. The observer
        // forwards resume and pause to the AdView and destroys it with the activity.
        if (banner?.activityRef?.get() != activity) {
            banner = AdmobBanner(adUnitId, WeakReference(activity), WeakReference(container), adaptive, this@AdmobNetworkBinder).apply {
                activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onResume(owner: LifecycleOwner) { adView?.resume() }
                    override fun onPause(owner: LifecycleOwner) { adView?.pause() }
                    override fun onDestroy(owner: LifecycleOwner) { destroy() }
                })
            }
            banners[adUnitId] = banner
        }
        try {
            banner!!.load()
        } catch (e: Exception) {
            CrashReporter.report(e)
        }
    }
    /**
     * Keyed by ad unit id, so each unit has at most one banner at a time.
     */
    private val banners = HashMap<String, AdmobBanner>()

    override fun hideBanner(adUnitId: String) {
        // Before initialization, hiding only drops the parked banner.
        if (!initialized) { pendingBanner = null; return }

        // The banner stays in the map, so a later showBanner from the same activity reloads into
        // its original container.
        banners[adUnitId]?.destroy()
    }

    override fun loadInterstitial(adUnitId: String) {
        if (!isValidAdUnitId(adUnitId)) return

        if (!initialized) {
            pendingInterstitialUnit = adUnitId
            return
        }

        // Only start a new request when no ad is loaded and no recent request is still running
        when (when {
            interstitialAd != null -> LoadState.Loaded
            interstitialLimiter.isRunning(30_000L) -> LoadState.Loading
            else -> LoadState.Attempt
        }) {
            LoadState.Attempt -> {
                try {
                    // Ads are muted before every request attempt; muteAds reports its own errors
                    // and never throws.
                    muteAds()
                    interstitialLimiter.start()

                    val unitId = if (config.testMode) "ca-app-pub-3940256099942544/1033173712" else adUnitId
                    // The binder's context is the application context AdManager was built with.
                    InterstitialAd.load(context, unitId, buildRequest(), object : InterstitialAdLoadCallback() {
                        override fun onAdLoaded(ad: InterstitialAd) {
                            // All interstitials share one callback object, which reads whatever
                            // onDismissed holds when the ad closes.
                            ad.fullScreenContentCallback = fullScreenCallback
                            this@AdmobNetworkBinder.interstitialAd = ad
                            // Resetting on both outcomes lets the next call request again at once;
                            // after a failure the ad field stays null, so that call retries.
                            interstitialLimiter.reset()
                        }

                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            this@AdmobNetworkBinder.interstitialAd = null
                            interstitialLimiter.reset()
                        }
                    })
                } catch (e: Exception) {
                    // A synchronous throw also resets the limiter, so a failed attempt does not
                    // block the next try.
                    interstitialLimiter.reset()
                    CrashReporter.report(e)
                }
            }
            else -> {}
        }
    }

    override fun loadRewarded(adUnitId: String) {
        if (!isValidAdUnitId(adUnitId)) return

        if (!initialized) {
            pendingRewardedUnit = adUnitId
            return
        }

        // Follows the same flow as loadInterstitial: a held ad or a running limiter skips the
        // request.
        when (when {
            rewardedAd != null -> LoadState.Loaded
            rewardedLimiter.isRunning(30_000L) -> LoadState.Loading
            else -> LoadState.Attempt
        }) {
            LoadState.Attempt -> {
                try {
                    muteAds()
                    rewardedLimiter.start()

                    val unitId = if (config.testMode) "ca-app-pub-3940256099942544/5224354917" else adUnitId
                    RewardedAd.load(context, unitId, buildRequest(), object : RewardedAdLoadCallback() {
                        override fun onAdLoaded(ad: RewardedAd) {
                            // Each rewarded ad gets its own callback object built with this binder
                            // and the unit id.
                            ad.fullScreenContentCallback = RewardedFullScreenCallback(this@AdmobNetworkBinder, adUnitId)
                            this@AdmobNetworkBinder.rewardedAd = ad
                            rewardedLimiter.reset()
                        }

                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            this@AdmobNetworkBinder.rewardedAd = null
                            rewardedLimiter.reset()
                        }
                    })
                } catch (e: Exception) {
                    rewardedLimiter.reset()
                    CrashReporter.report(e)
                }
            }
            else -> {}
        }
    }

    /**
     * Returns false without storing the callback when nothing is loaded, so the caller must run
     * its action itself.
     */
    override fun showInterstitial(adUnitId: String, activity: AppCompatActivity, actionCallback: () -> Unit): Boolean {
        if (!isInterstitialLoaded()) return false

        // The callback is stored before show because it runs from the dismissal callback, or from
        // the failure callback when the show fails.
        onDismissed = actionCallback
        interstitialAd?.show(activity)
        // Cleared right after show so the same ad is never shown twice; a new ad needs another
        // loadInterstitial call.
        interstitialAd = null

        return true
    }
    /**
     * Overwritten on each show and never cleared.
     */
    private var onDismissed: (()->Unit)? = null

    /**
     * Hides the container, then removes and destroys the first NativeAdView among its descendants;
     * with none found the whole container is emptied. Nulling nativeContainer makes a second call
     * return early.
     */
    override fun destroyNativeAd() {
        if (!initialized) { pendingAction = null; return }

        val container = nativeContainer ?: return
        container.visibility = View.GONE
        (container.descendants.firstOrNull { it is NativeAdView } as? NativeAdView).let { adView ->
            if (adView == null) {
                CrashReporter.reportMessage("Can't destroy native ad: NativeAdView not found")

                nativeContainer?.removeAllViews()
            }
            else {
                try {
                    nativeContainer?.removeView(adView)

                    adView.destroy()
                } catch (e: Exception) {
                    CrashReporter.report(e)
                }
            }
        }
        nativeContainer = null
    }
    private var nativeContainer: ViewGroup? = null

    /**
     * The content rating goes in as an AdMob network extra only when non-empty; null or empty
     * yields a plain request.
     */
    private fun buildRequest(): AdRequest {
        return AdRequest.Builder().apply {
            config.contentRating?.takeIf { it.isNotEmpty() }?.let {
                addNetworkExtrasBundle(AdMobAdapter::class.java, Bundle().apply { putString("max_ad_content_rating", config.contentRating) })
            }
        }.build()
    }

    /**
     * Mute and zero volume apply to the whole SDK and are set before each full-screen load.
     */
    private fun muteAds() {
        try {
            MobileAds.setAppMuted(true)
            MobileAds.setAppVolume(0f)
        } catch (e: Exception) {
            CrashReporter.report(e)
        }
    }

    /**
     * One instance serves every interstitial, paired with the single onDismissed field.
     */
    private val fullScreenCallback = FullScreenCallback()
}
