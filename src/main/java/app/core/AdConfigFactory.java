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

/**
 * Keeps the application so each kind reads its ad unit ids, session timing and screen rules when
 * get is called, not when the factory is built.
 */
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
        AdPlacement containerAdPlacement;
        BaseApplication baseApplication;
        int kind = this.kind;
        switch (kind) {
            case 0: {
                AdPlacement[] elements = new AdPlacement[3];
                baseApplication = this.app;
                // The application is cast to WFApp to read its ad unit ids; any other application
                // type throws ClassCastException here.
                PlatformAdUnits platformAdUnits1 = new PlatformAdUnits(
                        2,
                        new AdUnitId(
                                AdNetwork.Admob,
                                ((WFApp) baseApplication).adUnits.mainBannerId
                                ));
                ArrayList platformAdUnits2 = GameUtils.arrayListOf(platformAdUnits1);
                // The main banner is gated by the launch-count condition.
                Supplier[] supplierArr1 = { AdCondition.LAUNCH_AD };
                AdPlacement adPlacement1 = new AdPlacement("BANNER_MAIN_SCREEN", 1, platformAdUnits2, supplierArr1, null, 70);
                elements[0] = adPlacement1;

                PlatformAdUnits platformAdUnits4 = new PlatformAdUnits(
                        2,
                        new AdUnitId(
                                AdNetwork.Admob,
                                ((WFApp) baseApplication).adUnits.puzzleListBannerId
                                ));
                ArrayList platformAdUnits2c = GameUtils.arrayListOf(platformAdUnits4);
                // The puzzle-list banner is built with null in both condition slots.
                containerAdPlacement = new AdPlacement("BANNER_PUZZLE_LIST", 1, platformAdUnits2c, null, null, 102);
                elements[1] = containerAdPlacement;

                PlatformAdUnits platformAdUnits6 = new PlatformAdUnits(
                        2,
                        new AdUnitId(
                                AdNetwork.Admob,
                                ((WFApp) baseApplication).adUnits.interstitialId
                                ));
                ArrayList platformAdUnits2e = GameUtils.arrayListOf(platformAdUnits6);
                // The interstitial takes the puzzle-count condition in the first slot and the
                // one-puzzle-earlier condition in the second.
                Supplier[] supplierArr2a = { AdCondition.PUZZLE_AD };
                Supplier[] supplierArr2b = { AdCondition.FALLBACK_AD };
                AdPlacement adPlacement2 = new AdPlacement("INTERSTITIAL", 2, platformAdUnits2e, supplierArr2a, supplierArr2b, 6);
                elements[2] = adPlacement2;

                // The returned order is main banner, puzzle list, interstitial.
                return elements;
            }
            case 1: {
                int[] timings = { 220, 270, 320, 370 };
                AdConfig config1 = new AdConfig();
                String token = ((WFApp) this.app).buildToken;
                AppHelper queryHelper = new AppHelper();
                // The timing list and numbers are fixed here; only the key names are handed over
                // with them.
                return new RemoteAdConfig(
                        timings,
                        200,
                        8,
                        config1,
                        queryHelper,
                        "interstitial_timings",
                        "first_lifetime_interstitial_delay",
                        "interstitial_max_session_displays"
                        );
            }
            default: {
                PlacementSettings settings1 = new PlacementSettings(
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
                // Session timing and screen rules are read from the application at this point, so
                // their current values go into the manager.
                baseApplication = this.app;
                PlacementSettings settings2 = ((WFApp) baseApplication).sessionTiming;
                Placement[] placements = ((WFApp) baseApplication).screenRules;
                return new PlacementManager(settings1, settings2, placements);
            }
        }
    }
}
