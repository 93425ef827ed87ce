/*
 * Implements AdNetworkBinder with no effects: every query returns false and every load, show,
 * hide, destroy and initialize call returns at once. AdManager.getPlacement creates it for
 * networks with ordinal 2, so those placements never load, show or count as available.
 */
package ads;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NoOpAdBinder implements AdNetworkBinder {
    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final boolean isInterstitialLoaded() {
        return false;
    }

    @Override
    public final void loadInterstitial(String adUnitId) {
    }

    @Override
    public final void showBanner(String adUnitId, AppCompatActivity activity, ViewGroup container, boolean adaptive) {
    }

    @Override
    public final void destroyNativeAd() {
    }

    @Override
    public final void loadRewarded(String adUnitId) {
    }

    @Override
    public final void hideBanner(String adUnitId) {
    }

    @Override
    public final boolean showInterstitial(String adUnitId, AppCompatActivity activity, Function0<Unit> actionCallback) {
        // Returning false sends AdManager.showInterstitial down its failure path; the close
        // callback never runs.
        return false;
    }

    @Override
    public final void initialize() {
    }

    @Override
    public final AdNetwork getNetwork() {
        return AdNetwork.UnityLevelPlay;
    }
}
