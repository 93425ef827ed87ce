package ads;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.datastore.DataStoreFactory;

/**
 * Reports nothing available or loaded, so canShowInterstitial and maybeShowFor never show through
 * it, and showInterstitial always takes its failure path.
 */
public final class NoOpAdBinder implements AdNetworkBinder {
    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public final boolean isLoaded() {
        return false;
    }

    @Override
    public final boolean isShowing() {
        return false;
    }

    @Override
    public final void showAd(String adUnitId) {
    }

    @Override
    public final void showInContainer(String adUnitId, AppCompatActivity activity, ViewGroup container, boolean showFlag) {
    }

    @Override
    public final void onAdClosed() {
    }

    @Override
    public final void onAdDismissed(String adUnitId) {
    }

    @Override
    public final void onAdFailed(String adUnitId) {
    }

    @Override
    public final boolean showWithCallback(String adUnitId, AppCompatActivity activity, DataStoreFactory onInterstitialShown) {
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
