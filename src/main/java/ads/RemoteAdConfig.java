/*
 * Carries interstitial pacing values and per-network settings as public fields: the timings and
 * the three limits can be overwritten after construction, while the two configs and the remote key
 * names are final.
 */
package ads;

/**
 * The interstitial timing limits and the per-network settings; applyRemoteConfig overwrites the
 * limits from the remote keys named here.
 */
public final class RemoteAdConfig {
    public int[] interstitialTimings;
    public int firstLifetimeInterstitialDelay;
    public int interstitialMaxSessionDisplays;
    public final AdConfig admobConfig;
    public final Object unityConfig;
    public final String timingsKey;
    public final String firstDelayKey;
    public final String maxSessionDisplaysKey;

    public RemoteAdConfig(int[] interstitialTimings, int firstLifetimeInterstitialDelay, int interstitialMaxSessionDisplays, AdConfig admobConfig,
            Object unityConfig, String timingsKey, String firstDelayKey, String maxSessionDisplaysKey) {
        // The timings array is stored as given, not copied, so later changes to the caller's array
        // show here too.
        this.interstitialTimings = interstitialTimings;
        this.firstLifetimeInterstitialDelay = firstLifetimeInterstitialDelay;
        this.interstitialMaxSessionDisplays = interstitialMaxSessionDisplays;
        this.admobConfig = admobConfig;
        // unityConfig is typed Object, so readers must cast it.
        this.unityConfig = unityConfig;
        this.timingsKey = timingsKey;
        this.firstDelayKey = firstDelayKey;
        this.maxSessionDisplaysKey = maxSessionDisplaysKey;
    }
}
