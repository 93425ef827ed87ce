/*
 * Defines the operations AdManager drives on one network: setup and state checks, then banner,
 * interstitial, rewarded and native handling, where each load, show and hide call is addressed by
 * unit id.
 */
package ads;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One binder per ad network. AdManager keeps one instance per network and shares it between
 * placements.
 */
public interface AdNetworkBinder {
    AdNetwork getNetwork();

    void initialize();

    boolean isAvailable();

    boolean isEnabled();

    boolean isInterstitialLoaded();

    void showBanner(String adUnitId, AppCompatActivity activity, ViewGroup container, boolean adaptive);

    void hideBanner(String adUnitId);

    void loadInterstitial(String adUnitId);

    void loadRewarded(String adUnitId);

    /**
     * actionCallback is a Kotlin function that takes no argument.
     */
    boolean showInterstitial(String adUnitId, AppCompatActivity activity, Function0<Unit> actionCallback);

    void destroyNativeAd();
}
