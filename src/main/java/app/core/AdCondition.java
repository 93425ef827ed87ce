/*
 * Decides whether an ad may show by comparing a counter kept in the app's preferences with a limit
 * read from remote config. The kind picks the counter and the comparison, and the three shared
 * instances expose that answer through Supplier.get.
 */
package app.core;

import app.functions.Supplier;
import app.services.ServiceLocator;
import app.util.AppHelper;

import kotlin.jvm.internal.Lambda;

/** Display condition of an ad placement; {@link #kind} selects which check is made. */
public final class AdCondition extends Lambda implements Supplier {
    public final int kind;
    public static final AdCondition LAUNCH_AD = new AdCondition(0);
    public static final AdCondition PUZZLE_AD = new AdCondition(1);
    public static final AdCondition FALLBACK_AD = new AdCondition(2);

    public AdCondition(int kind) {
        super(0);
        this.kind = kind;
    }

    /**
     * Kind 0 is true only while launches stay below show_native_ad_at_launch_count. Kind 1 turns
     * true once solved puzzles reach min_puzzles_before_interstitials, and any other kind,
     * including 2, turns true one puzzle earlier. With a minimum of 3, kind 1 becomes true at 3
     * solved puzzles and kind 2 at 2.
     */
    public final Boolean shouldShowAd() {
        switch (this.kind) {
            case 0: {
                final long launchCount = AppHelper.getPrefs().getMainScreenLaunchCount();
                long maxLaunches = ServiceLocator.getRemoteConfig().getLong("show_native_ad_at_launch_count");
                return launchCount < maxLaunches;
            }
            case 1: {
                final int puzzleCount = AppHelper.getPrefs().getTotalPuzzleSolvedEvents();
                int minPuzzles = ServiceLocator.getRemoteConfig().getInt("min_puzzles_before_interstitials");
                return puzzleCount >= minPuzzles;
            }
            default: {
                final int puzzleCount = AppHelper.getPrefs().getTotalPuzzleSolvedEvents();
                int minPuzzles = ServiceLocator.getRemoteConfig().getInt("min_puzzles_before_interstitials");
                return puzzleCount >= minPuzzles - 1;
            }
        }
    }

    @Override
    public final Object get() {
        // Every branch makes the same call, so the kind is only checked inside shouldShowAd.
        switch (this.kind) {
            case 0: {
                return this.shouldShowAd();
            }
            case 1: {
                return this.shouldShowAd();
            }
            case 2: {
                return this.shouldShowAd();
            }
            default: {
                return this.shouldShowAd();
            }
        }
    }
}
