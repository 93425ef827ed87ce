/*
 * Builds the ad setup objects for the application on demand: the array of ad placements, the
 * interstitial timing config and the placement manager. The kind chosen at construction fixes
 * which one get() returns, and every call to get() builds a new object. Ad unit ids, in-app
 * settings and screen rules are read from the application, which must be a WFApp or the cast
 * fails.
 */
package app.core;

import app.common.GameUtils;
import app.functions.Supplier;
import app.ui.Placement;
import app.ui.PlacementManager;
import app.ui.PlacementSettings;
import app.util.AppHelper;

import java.util.ArrayList;

import kotlin.jvm.internal.Lambda;

import net.zalneza.wordfit.WFApp;

import ads.AdConfig;
import ads.AdNetwork;
import ads.AdPlacement;
import ads.AdUnitId;
import ads.PlatformAdUnits;
import ads.RemoteAdConfig;

public final class AdConfigFactory extends Lambda implements Supplier {
    public final int kind;
    public final BaseApplication app;

    public AdConfigFactory(BaseApplication app, int kind) {
        super(0);
        this.kind = kind;
        this.app = app;
    }

    /**
     * Kind 0 builds the ad placements, kind 1 the interstitial timing config
     * and any other kind the placement manager.
     */
    @Override
    public final Object get() {
        switch (this.kind) {
            case 0: {
                // Three placements are filled in order: main screen banner, puzzle list banner and
                // interstitial. Each wraps a single Admob unit id in a one-element list.
                AdPlacement[] placements = new AdPlacement[3];
                PlatformAdUnits mainBannerUnits = new PlatformAdUnits(
                        2,
                        new AdUnitId(
                                AdNetwork.Admob,
                                ((WFApp) this.app).adUnits.mainBannerId
                                ));
                ArrayList mainBannerUnitList = GameUtils.arrayListOf(mainBannerUnits);
                // The main screen banner is conditioned on LAUNCH_AD, so it only shows while the
                // launch count stays below its remote limit.
                Supplier[] mainBannerConditions = { AdCondition.LAUNCH_AD };
                placements[0] = new AdPlacement("BANNER_MAIN_SCREEN", 1, mainBannerUnitList, mainBannerConditions, null, 70);

                PlatformAdUnits puzzleListBannerUnits = new PlatformAdUnits(
                        2,
                        new AdUnitId(
                                AdNetwork.Admob,
                                ((WFApp) this.app).adUnits.puzzleListBannerId
                                ));
                ArrayList puzzleListBannerUnitList = GameUtils.arrayListOf(puzzleListBannerUnits);
                // No condition arrays are passed here, unlike the other two placements.
                placements[1] = new AdPlacement("BANNER_PUZZLE_LIST", 1, puzzleListBannerUnitList, null, null, 102);

                PlatformAdUnits interstitialUnits = new PlatformAdUnits(
                        2,
                        new AdUnitId(
                                AdNetwork.Admob,
                                ((WFApp) this.app).adUnits.interstitialId
                                ));
                ArrayList interstitialUnitList = GameUtils.arrayListOf(interstitialUnits);
                Supplier[] interstitialConditions = { AdCondition.PUZZLE_AD };
                // The interstitial gets PUZZLE_AD in the first condition array and FALLBACK_AD,
                // which passes one solved puzzle earlier, in the second.
                Supplier[] interstitialLoadConditions = { AdCondition.FALLBACK_AD };
                placements[2] = new AdPlacement("INTERSTITIAL", 2, interstitialUnitList, interstitialConditions, interstitialLoadConditions, 6);

                return placements;
            }
            case 1: {
                // Four timing values, 220 to 370 in steps of 50, are passed together with the
                // three key names below.
                int[] timings = { 220, 270, 320, 370 };
                AdConfig admobConfig = new AdConfig();
                AppHelper appHelper = new AppHelper();
                return new RemoteAdConfig(
                        timings,
                        200,
                        8,
                        admobConfig,
                        appHelper,
                        "interstitial_timings",
                        "first_lifetime_interstitial_delay",
                        "interstitial_max_session_displays"
                        );
            }
            default: {
                // The global settings are fixed literals; only the in-app settings and screen
                // rules come from the application.
                PlacementSettings globalSettings = new PlacementSettings(
                    false,
                    1200L,
                    0,
                    0,
                    0L,
                    0.0,
                    0.0,
                    null,
                    509
                    );
                // The in-app settings and screen rules are read from the application at this point,
                // so their current values go into the manager.
                PlacementSettings inAppSettings = ((WFApp) this.app).inAppSettings;
                Placement[] placements = ((WFApp) this.app).screenRules;
                return new PlacementManager(globalSettings, inAppSettings, placements);
            }
        }
    }
}
