/*
 * Zero-argument lambda whose kind picks one of three jobs on source. Kind 4 yields a per-install
 * random float kept in preferences, kind 5 records that an interstitial closed, and every other
 * kind builds the billing product list. Each branch casts source, so a source of the wrong type
 * fails with ClassCastException.
 */
package app.datastore;

import android.content.SharedPreferences;

import java.util.ArrayList;

import ads.AdManager;
import app.config.BillingConfig;
import app.core2.BaseApp;
import app.packs.LevelConfig;
import app.util.AppHelper;
import billing.ProductEntry;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.random.Random;

/**
 * kind selects what invoke() produces, and the type of source depends on it.
 */
public final class DataStoreFactory extends Lambda implements Function0 {
    public final int kind;
    public final Object source;

    public DataStoreFactory(int kind, Object source) {
        super(0);
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        Object source = this.source;
        switch (this.kind) {
            case 4: {
                SharedPreferences prefs = ((BaseApp) source).prefs;
                float value = -1.0F;
                try {
                    // A read failure, such as the key holding a non-float value, is logged and
                    // leaves -1, which the next step treats as missing.
                    value = prefs.getFloat("_nrminsid", -1.0F);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any negative value means nothing is stored yet. Random.nextFloat gives a number
                // in [0, 1), so if the first call saves 0.42, later calls read 0.42 back; apply
                // writes in the background, but the in-memory preferences see the value at once.
                if (value < 0.0F) {
                    value = Random.Default.nextFloat();
                    prefs.edit().putFloat("_nrminsid", value).apply();
                }
                return value;
            }
            case 5: {
                AdManager manager = (AdManager) source;
                manager.mainHandler.post(manager::onInterstitialClosed);
                SharedPreferences prefs = manager.prefs;
                // A missing counter counts as 0, so the first close stores 1.
                prefs.edit().putInt("lft_interstitials_displayed", prefs.getInt("lft_interstitials_displayed", 0) + 1)
                        .apply();
                return Unit.INSTANCE;
            }
            default: {
                BillingConfig billingConfig = (BillingConfig) source;
                billingConfig.getClass();
                ArrayList levels = AppHelper.getPackRepository().allPacks;
                ArrayList paidLevels = new ArrayList<>();
                // Keeps repository order, so packs A (free), B and C give [B, C, unlock_all_packs,
                // remove_all_ads].
                for (Object level : levels) {
                    if (!((LevelConfig) level).isFree) {
                        paidLevels.add(level);
                    }
                }
                ArrayList products = new ArrayList<>();
                for (LevelConfig level : (ArrayList<LevelConfig>) paidLevels) {
                    products.add(new ProductEntry(level.getKey()));
                }
                billingConfig.app.getClass();
                products.add(new ProductEntry("unlock_all_packs"));
                products.add(new ProductEntry("remove_all_ads"));
                return products;
            }
        }
    }
}
