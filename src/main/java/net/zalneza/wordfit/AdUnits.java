/*
 * Immutable holder of four ad unit id strings fixed at construction; the constructor assigns each
 * argument as given, so a null id stays null.
 */
package net.zalneza.wordfit;

/**
 * The app's AdMob unit ids, read by AdConfigFactory when it builds the ad placements.
 */
public final class AdUnits {
    public final String mainBannerId;
    public final String puzzleListBannerId;
    public final String interstitialId;
    public final String rewardedId;

    public AdUnits(String mainBannerId, String puzzleListBannerId, String interstitialId, String rewardedId) {
        this.mainBannerId = mainBannerId;
        this.puzzleListBannerId = puzzleListBannerId;
        this.interstitialId = interstitialId;
        this.rewardedId = rewardedId;
    }
}
