/*
 * Shows the store: a ListView with a header view above one row for each visible pack that is not
 * yet unlocked, with a price read from the billing manager's map. onViewCreated creates the header
 * and adapter, and refreshItems fills the adapter. refreshItems runs on every start and on each
 * StoreChangedEvent delivered on the main thread. The options menu offers restoring purchases,
 * which queries the billing manager only when its throttle allows.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.core.BaseApplication;
import app.core2.BaseApp;
import app.util.AppHelper;

import billing.BillingManager;

import app.events.StoreChangedEvent;

import java.util.ArrayList;

import net.zalneza.wordfit.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.packs.GameSettings;
import app.packs.LevelConfig;

public final class StoreFragment extends SharedBaseApp {
    /**
     * This value is returned from isEventBusSubscriber, and onEvent is the method annotated for
     * the event bus.
     */
    public final boolean subscribesToEvents;
    public View headerView;
    public StoreAdapter adapter;
    public final AppHelper billing = new AppHelper();

    public StoreFragment() {
        subscribesToEvents = true;
    }

    @Override
    public final boolean isEventBusSubscriber() {
        return subscribesToEvents;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The fragment lifecycle calls onViewCreated before onStart, so headerView and adapter are
        // set by the time refreshItems runs here.
        refreshItems();
    }

    public final void refreshItems() {
        AppHelper.getCurrentLanguage();
        ArrayList packsInOrder = AppHelper.getPackRepository().visiblePackKeys;

        // Packs are kept in the repository's visible order; unlocked ones are dropped.
        ArrayList unlockablePacks = new ArrayList();
        for (Object key : packsInOrder) {
            String packId = (String) key;
            AppHelper.getPrefs();
            if (!GameSettings.isPackUnlocked(packId)) {
                unlockablePacks.add(key);
            }
        }
        ArrayList allItems = new ArrayList(unlockablePacks.size());
        for (Object key : unlockablePacks) {
            String packId = (String) key;

            LevelConfig packInfo = AppHelper.getPackRepository().getPack(packId);

            BillingManager billingManager = BaseApp.instance.gdprManager;
            // The price is looked up by the manager's prefixed form of the pack id; a missing
            // entry becomes "".
            String price = (String) billingManager.purchaseTokens.get(billingManager.prefixedId(packId));
            if (price == null) {
                price = "";
            }
            allItems.add(new LevelKey(price, packInfo));
        }

        ((BaseApplication) BaseApp.instance).updateUnlockAllBanner(headerView, false);
        // The whole list is replaced and the adapter notified, so rows for packs unlocked
        // meanwhile disappear.
        adapter.items = allItems;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Any other menu item goes to the superclass.
        if (item.getItemId() != R.id.menu_restore_purchases) {
            return super.onOptionsItemSelected(item);
        }

        BillingManager billingManager = BaseApp.instance.gdprManager;
        // When the throttle refuses with 2000, the tap is still reported as handled, but no query
        // is made.
        if (!billingManager.purchaseThrottle.tryAcquire(2000L)) {
            return true;
        }

        billingManager.queryPurchases();
        return true;
    }

    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // This call is needed for the framework to call onCreateOptionsMenu and
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_store, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView list = view.findViewById(R.id.list);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_product_all_access_pass, null);
        // The header is added before setAdapter, which older Android releases require for ListView
        // headers.
        list.addHeaderView(headerView);
        StoreAdapter adapter = new StoreAdapter(requireContext());
        this.adapter = adapter;
        // The fragment shares its helper instance with the adapter.
        adapter.billing = this.billing;
        list.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(StoreChangedEvent event) {
        refreshItems();
    }
}
