/*
 * Robolectric tests that drive the store from the home screen and check the billing side against
 * it. Each test starts home through startHome, reaches the store through openStore, and reads rows
 * back through listedKeys and row. Purchases and product details are pushed straight into the
 * shared billing manager's callbacks, and the list is then checked to see if it follows them. The
 * tests share the app's BillingManager, its throttles and the unlocked-pack settings. Because of
 * that, every check first builds the state it needs and then reads the result.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.core2.BaseApp;
import app.packs.GameSettings;
import app.util.Throttle;

import billing.BillingManager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.zalneza.wordfit.R;
import net.zalneza.wordgameslib.activities.MainActivity;
import net.zalneza.wordgameslib.activities.StoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * Response code 0 is the billing library's OK code, so callbacks fed this result take their
     * success path.
     */
    static final BillingResult OK = BillingResult.newBuilder().setResponseCode(0).build();
    ActivityController<MainActivity> home;
    StoreActivity store;
    BillingManager billing;

    /**
     * The main looper is paused under Robolectric, so posted work only runs when the test idles
     * it. Idling for 3 s also moves the clock forward, which lets delayed tasks that fall within
     * that window run.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** A later start, straight to the home screen. */
    @Before
    public void startHome() {
        BaseApp app = BaseApp.instance;
        app.getSharedPreferences("_prvhlp", Context.MODE_PRIVATE).edit().putInt("consent_version", 1).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("start_loading_displays", 1).commit();
        home = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The billing manager is read after setup, because the home start is what brings up the
        // billing client that the tests then inspect.
        billing = app.gdprManager;
    }

    /** The home store button opens the store; the home screen goes to the background. */
    void openStore() {
        home.get().findViewById(R.id.btn_store).performClick();
        // Robolectric records the started intent but does not launch the activity, so the test
        // builds StoreActivity itself from that same intent.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        // Pausing and stopping home first keeps the lifecycle order of a real switch, with home in
        // the background before the store resumes.
        home.pause().stop();
        store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        idle();
    }

    StoreFragment fragment() {
        // The store's content is a StoreFragment in the fragment container, and its adapter is the
        // source every helper reads.
        return (StoreFragment) store.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    List<String> listedKeys() {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < fragment().adapter.getCount(); i++) {
            // Adapter items are LevelKey entries, and the pack key is what GameSettings and the
            // billing SKUs use.
            keys.add(((LevelKey) fragment().adapter.getItem(i)).pack.getKey());
        }
        return keys;
    }

    View row(int position) {
        // Passing null as convertView inflates a fresh row on each call, so each assertion reads
        // the values the adapter binds at that moment.
        return fragment().adapter.getView(position, null, store.findViewById(R.id.list));
    }

    Purchase purchase(String productId, KeyPair signer) throws Exception {
        // The purchase JSON carries a state of 0 and acknowledged true, and its token is derived
        // from the product id, so each product gets its own token.
        String json = "{\"productId\":\"" + productId + "\",\"purchaseState\":0,\"purchaseToken\":\"t" + productId + "\",\"acknowledged\":true}";
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signer.getPrivate());
        signature.update(json.getBytes(StandardCharsets.UTF_8));
        // The signature covers the exact UTF-8 bytes of the JSON and is Base64-encoded without
        // line breaks. Verification therefore only passes against the public key of the same pair.
        return new Purchase(json, Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
    }

    /** The store, under its title, lists the locked volumes; tapping one reaches the billing flow, which answers unavailable. */
    @Test
    public void storeListsLockedVolumesAndBuyingRunsIntoUnavailableBilling() {
        openStore();
        assertEquals("Store", store.getSupportActionBar().getTitle().toString());
        List<String> keys = listedKeys();
        assertEquals("level_1_ext1", keys.get(0)); // level_1, the free first volume, is not sold
        // No product details are known in this test, so the price field stays empty.
        assertEquals("", ((TextView) row(0).findViewById(R.id.txt_price)).getText().toString());
        assertEquals(store.getString(R.string.buy), ((Button) store.findViewById(R.id.btn_buy)).getText().toString());
        ShadowLog.clear();
        row(0).performClick();
        idle();
        // get(0) is the first analytics log since the clear, so the tap must log the purchase
        // request before anything else.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("request_purchase Bundle[{sku=level_1_ext1}]"));
        // The billing client never connects under Robolectric, and this is what makes the launched
        // flow answer unavailable.
        assertFalse(billing.billingClient.isReady());
        assertFalse(GameSettings.isPackUnlocked("level_1_ext1"));
        // Nothing was bought, so the list keeps the same keys in the same order.
        assertEquals(keys, listedKeys());
    }

    /** Prices billing knows (recorded by the test) show on the rows and the unlock-all button, which launches the flow. */
    @Test
    public void knownPricesShowAndLaunchTheFlow() throws Exception {
        // The JSON constructor of ProductDetails is not accessible from the test, so it is called
        // through reflection.
        Constructor<ProductDetails> details = ProductDetails.class.getDeclaredConstructor(String.class);
        details.setAccessible(true);
        List<ProductDetails> list = new ArrayList<>();
        for (String id : new String[] {"level_1_ext1", "unlock_all_packs"}) {
            list.add(details.newInstance("{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"oneTimePurchaseOfferDetails\":"
                    + "{\"formattedPrice\":\"0,99 €\",\"priceAmountMicros\":990000,\"priceCurrencyCode\":\"EUR\"}}"));
        }
        // The details are delivered before the store opens, so the rows and the button pick up the
        // prices when they are built.
        billing.onProductDetailsResponse(OK, list);
        openStore();
        assertEquals("0,99 €", ((TextView) row(0).findViewById(R.id.txt_price)).getText().toString());
        // Only level_1_ext1 and unlock_all_packs received details, so the second row has no price
        // to show.
        assertEquals("", ((TextView) row(1).findViewById(R.id.txt_price)).getText().toString());
        // With a known unlock_all_packs price, the button shows that price instead of the buy
        // string checked in the first test.
        assertEquals("0,99 €", ((Button) store.findViewById(R.id.btn_buy)).getText().toString());
        ShadowLog.clear();
        store.findViewById(R.id.btn_buy).performClick();
        idle(); // the flow is launched; billing answers unavailable
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("{sku=unlock_all_packs}"));
        assertFalse(GameSettings.isPackUnlocked("level_1_ext1"));
    }

    /** A purchase signed with the configured key unlocks its pack, unlock_all every pack; a bad signature is not stored. */
    @Test
    public void signedPurchasesUnlockAndBadSignaturesDoNot() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair key = generator.generateKeyPair();
        // The store is given the X.509 encoding of the test key in Base64, and signatures are then
        // verified against it.
        billing.config.publicKey = Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP);
        openStore();
        int listed = listedKeys().size();
        // This purchase is signed by a freshly generated, different key pair, so its signature
        // fails against the configured key.
        billing.onPurchasesUpdated(OK, Collections.singletonList(purchase("level_2_ext3", generator.generateKeyPair())));
        idle();
        assertFalse(GameSettings.isPackUnlocked("level_2_ext3"));
        // The rejected purchase leaves the list length unchanged.
        assertEquals(listed, listedKeys().size());
        billing.onPurchasesUpdated(OK, Collections.singletonList(purchase("level_2_ext3", key)));
        idle();
        assertTrue(GameSettings.isPackUnlocked("level_2_ext3"));
        // Only the bought pack unlocks; its neighbour level_2_ext4 stays locked.
        assertFalse(GameSettings.isPackUnlocked("level_2_ext4"));
        assertFalse(listedKeys().contains("level_2_ext3"));
        // Exactly one row drops out: the unlocked pack is removed and nothing else is.
        assertEquals(listed - 1, listedKeys().size());
        billing.onPurchasesUpdated(OK, Collections.singletonList(purchase("unlock_all_packs", key)));
        idle();
        // visiblePackKeys is iterated as plain Objects, hence the cast to String.
        for (Object packKey : app.util.AppHelper.getPackRepository().visiblePackKeys) {
            assertTrue(GameSettings.isPackUnlocked((String) packKey));
        }
        assertEquals(0, listedKeys().size());
        // Once every pack is owned, the unlock-all container is hidden as well as the list
        // emptied.
        assertEquals(View.GONE, store.findViewById(R.id.aap_item_container).getVisibility());
    }

    /** Dates every started throttle back, as if it had started the given time before now. */
    void startedAgo(long millis) {
        long now = System.currentTimeMillis();
        for (Throttle throttle : new Throttle[]{billing.purchaseThrottle, billing.productThrottle, billing.refreshThrottle}) {
            // Throttles whose startedAt is 0 are left at 0. For example, with now = 10,000 and
            // millis = 1,100, a started throttle becomes 8,900.
            if (throttle.startedAt != 0) {
                throttle.startedAt = now - millis;
            }
        }
    }

    /** Restore purchases (home menu and store menu) queries purchases at most once per 2 s; the throttles are dated back instead of waiting. */
    @Test
    public void restorePurchasesIsThrottled() {
        // A change in productThrottle.startedAt shows that a query was started; an equal value
        // shows that the click was held back.
        startedAgo(1100);
        long started = billing.productThrottle.startedAt;
        shadowOf(home.get()).clickMenuItem(R.id.menu_restore_purchases);
        // The first click comes from the home menu, 1,100 ms after the start dated back.
        assertNotEquals(started, billing.productThrottle.startedAt);
        openStore();
        startedAgo(2100);
        started = billing.productThrottle.startedAt;
        shadowOf(store).clickMenuItem(R.id.menu_restore_purchases);
        assertNotEquals(started, billing.productThrottle.startedAt);
        idle(); // the purchase query runs
        // The query just run restarted the throttles, so at 1,050 ms the next click must be held
        // back.
        startedAgo(1050);
        started = billing.productThrottle.startedAt;
        shadowOf(store).clickMenuItem(R.id.menu_restore_purchases);
        assertEquals(started, billing.productThrottle.startedAt);
        // At 2,050 ms, past the 2 s window, the click starts a new query again.
        startedAgo(2050);
        started = billing.productThrottle.startedAt;
        shadowOf(store).clickMenuItem(R.id.menu_restore_purchases);
        assertNotEquals(started, billing.productThrottle.startedAt);
    }
}
