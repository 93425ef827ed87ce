package app.datastore;

import android.content.SharedPreferences;

import androidx.lifecycle.c1_2;
import androidx.lifecycle.r0_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * kind selects what b() produces, and the type of source depends on it.
 */
public final class DataStoreFactory extends d8.i_2 implements c8.a_2 {
    public final int kind;
    public final Object source;

    public DataStoreFactory(int i, Object obj) {
        super(0);
        this.kind = i;
        this.source = obj;
    }

    public final File createFile() {
        switch (this.kind) {
            case 0:
                File file = (File) ((DataStoreImpl) this.source).produceFile.b();
                String absolutePath = file.getAbsolutePath();
                // The check and the add run under activeFilesLock, the lock WrappedHandler uses
                // when removing the path, so only one caller can register a given path.
                synchronized (DataStoreImpl.activeFilesLock) {
                    Set set = DataStoreImpl.activeFiles;
                    // A second store on the same absolute path fails at once instead of sharing
                    // the file.
                    if (!set.contains(absolutePath)) {
                        set.add(absolutePath);
                    } else {
                        throw new IllegalStateException(("There are multiple DataStores active for the same file: " + file + ". You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled).").toString());
                    }
                }
                return file;
            default:
                File file2 = (File) ((c8.a_2) this.source).b();
                String name = file2.getName();
                int lastIndex = j8.i_2.e0(name);
                // The extension is the text after the last '.': "settings.preferences_pb" gives
                // "preferences_pb"; a name without a dot has an empty extension and is rejected.
                int dotIndex = name.lastIndexOf(46, lastIndex);
                String extension = "";
                if (dotIndex != -1) {
                    extension = name.substring(dotIndex + 1, name.length());
                }
                if (l7.a_2.e(extension, "preferences_pb")) {
                    return file2;
                }
                throw new IllegalStateException(("File extension for file: " + file2 + " does not match required extension for Preferences file: preferences_pb").toString());
        }
    }

    @Override
    public final Object b() {
        int kind = this.kind;
        Object source = this.source;
        switch (kind) {
            case 0:
                return createFile();
            case 1:
                return createFile();
            case 2:
                return r0_2.d((c1_2) source);
            case 3:
                return new i7.q_2((DataUpdater) source);
            case 4: {
                SharedPreferences prefs = ((ads.AdManager) source).prefs;
                if (prefs == null) {
                    prefs = null;
                }
                app.ads.AdSettings settings = app.ads.AdSettings.INSTANCE;
                float value = -1.0F;
                try {
                    // A read failure leaves -1, so a new value is generated.
                    value = prefs.getFloat("_nrminsid", -1.0F);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Negative means unset: a new value comes from nextFloat and is stored, so later
                // calls return the same one.
                if (value < 0.0F) {
                    e8.d_2.r.getClass();
                    value = e8.d_2.s.a().nextFloat();
                    prefs.edit().putFloat("_nrminsid", value).apply();
                }
                return value;
            }
            case 5: {
                app.interstitial.InterstitialManager manager = (app.interstitial.InterstitialManager) source;
                manager.handler.post(new androidx.activity.d_2(15, manager));
                SharedPreferences prefs = manager.prefs;
                // Increments the stored display count, starting from 0 when the key is absent.
                prefs.edit().putInt("lft_interstitials_displayed", prefs.getInt("lft_interstitials_displayed", 0) + 1)
                        .apply();
                return t7.h_2.a;
            }
            default: {
                app.shop.ShopViewModel viewModel = (app.shop.ShopViewModel) source;
                viewModel.getClass();
                ExecutorService service = app.core.BaseApplication.executor;
                ArrayList levels = app.util.AppHelper.getConfig().levels;
                ArrayList list = new ArrayList<>();
                // Only levels that are not free get a product; the two bundle products are always
                // appended after them.
                for (Object level : levels) {
                    if (!((app.model.LevelConfig) level).free) {
                        list.add(level);
                    }
                }
                ArrayList products = new ArrayList<>();
                for (app.model.LevelConfig level : (ArrayList<app.model.LevelConfig>) list) {
                    products.add(new app.purchase.PurchaseItem(level.getProductId()));
                }
                viewModel.billing.getClass();
                products.add(new app.purchase.PurchaseItem("unlock_all_packs"));
                products.add(new app.purchase.PurchaseItem("remove_all_ads"));
                return products;
            }
        }
    }
}
