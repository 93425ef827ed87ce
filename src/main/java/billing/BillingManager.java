/*
 * Keeps one billing client connection and turns its responses into app state. connect() starts
 * setup, and the setup callback queues product-detail and purchase queries. Both queries run
 * through launchCoroutine on the main handler, and the task that runs when each finishes resets
 * the throttle that blocked repeats. Detail responses fill productDetails and purchaseTokens.
 * Purchase responses and updates reach processPurchases, which checks each signature against the
 * configured RSA key, queues saves for unprefixed product ids in one PurchaseStore batch,
 * acknowledges new purchases, commits and posts PurchasesChanged. billingClient must be assigned
 * before connect or an acknowledgement uses it.
 */
package billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import app.config.BillingConfig;
import app.core2.BaseApp;
import app.events.PurchasesChanged;
import app.functions.Supplier;
import app.prefs.PrefKeys;
import app.prefs.PreferenceProperty;
import app.services.ServiceLocator;
import app.util.Throttle;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.Charsets;

import org.json.JSONObject;

/**
 * Connects the billing client, caches product details and prices by product id, and saves
 * verified purchases through purchaseStore.
 */
public final class BillingManager implements ProductDetailsResponseListener, PurchasesResponseListener, PurchasesUpdatedListener {
    /**
     * Not set by the constructor; connect and the acknowledgement step dereference it, so it must
     * be assigned before either runs.
     */
    public BillingClient billingClient;
    public final BillingConfig config;
    /**
     * Boolean preference stored under "_has_refreshed_pchs", false until written.
     */
    public final PreferenceProperty refreshedFlag;
    public final ArrayList pendingListeners;
    /**
     * Maps each product id as returned by the billing service, which carries the config prefix, to
     * its latest ProductDetails; a later response for the same id overwrites the entry.
     */
    public final HashMap productDetails;
    /**
     * Blocks queryPurchases from starting again within 1000 ms of its last start.
     */
    public final Throttle productThrottle;
    /**
     * Blocks queryPurchases for 15000 ms after a start, unless BillingTask 1 resets it when the
     * request finishes.
     */
    public final Throttle refreshThrottle;
    /**
     * Guards queryProductDetails for 20000 ms; both onProductDetailsResponse and BillingTask 0
     * reset it.
     */
    public final Throttle detailsThrottle;
    public final Throttle purchaseThrottle;
    /**
     * Spaces connection attempts 8000 ms apart; SetupCallback resets it when setup finishes,
     * whatever the result.
     */
    public final Throttle connectThrottle;
    public final PurchaseStore purchaseStore;
    public final AtomicInteger serviceState;
    /**
     * Maps each product id to the formatted one-time offer price string from the latest details
     * response.
     */
    public final HashMap purchaseTokens;
    public static final KProperty[] properties;
    /**
     * When true, a refresh run of processPurchases queues one extra store action ahead of all
     * saves.
     */
    public boolean triedRefreshPurchases;

    public BillingManager(Context context, SharedPreferences sharedPreferences, BillingConfig billingConfig) {
        this.config = billingConfig;
        this.refreshedFlag = new PreferenceProperty(sharedPreferences, "_has_refreshed_pchs", Boolean.FALSE, PrefKeys.BOOLEAN_PREF);
        this.pendingListeners = new ArrayList();
        this.productDetails = new HashMap();
        new ArrayList();
        this.purchaseStore = new PurchaseStore(sharedPreferences);
        this.purchaseThrottle = new Throttle();
        this.productThrottle = new Throttle();
        this.refreshThrottle = new Throttle();
        this.detailsThrottle = new Throttle();
        this.connectThrottle = new Throttle();
        this.serviceState = new AtomicInteger(1);
        this.purchaseTokens = new HashMap();
    }

    /**
     * Builds the id the billing service knows: prefix "pro_" and id "gold" give "pro_gold".
     * processPurchases strips it again by length.
     */
    public final String prefixedId(String productId) {
        return this.config.productPrefix + productId;
    }

    public final void connect() {
        BillingClient client = this.billingClient;
        // A ready client needs no setup, so nothing is started or throttled.
        if (client.isReady()) {
            return;
        }
        Throttle throttle = this.connectThrottle;
        // Only one attempt per 8000 ms window. SetupCallback resets the throttle, so the next call
        // after any setup result may try again at once.
        if (!throttle.isRunning(8000L)) {
            throttle.start();
            client.startConnection(new SetupCallback(this));
        }
    }

    /**
     * True only when purchaseStore holds a positive int under productKey; a missing key reads as
     * 0, which gives false.
     */
    public final boolean hasPurchase(String productKey) {
        return this.purchaseStore.prefs.getInt(productKey, 0) > 0;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult result, List detailsList) {
        // Reset first, so a new details query may start whatever this response holds.
        this.detailsThrottle.reset();
        int code = result.getResponseCode();
        detailsList.size();
        // On failure the cached details and prices stay as they were.
        if (result.getResponseCode() != 0) {
            return;
        }
        Iterator it = detailsList.iterator();
        while (it.hasNext()) {
            ProductDetails info = (ProductDetails) it.next();
            String productId = info.getProductId();
            // Entries with an empty id are skipped entirely.
            if (productId.length() != 0) {
                this.productDetails.put(productId, info);
                // Without an offer, any price stored earlier for this id is kept.
                if (info.getOneTimePurchaseOfferDetails() != null) {
                    ProductDetails.OneTimePurchaseOfferDetails offer = info.getOneTimePurchaseOfferDetails();
                    this.purchaseTokens.put(productId, offer.getFormattedPrice());
                    continue;
                } else {
                    continue;
                }
            }
        }
    }

    @Override
    public final void onPurchasesUpdated(BillingResult result, List list) {
        onQueryPurchasesResponse(result, list);
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult result, List list) {
        int code = result.getResponseCode();
        if (list != null) {
            list.size();
        }
        int responseCode = result.getResponseCode();
        if (responseCode != 0) {
            // Among failures, only code 7 (item already owned) starts a new purchase query, and
            // that query is still subject to both throttles; every other code just returns.
            if (responseCode != 1 && responseCode != 5 && responseCode == 7) {
                queryPurchases();
            }
            return;
        }
        // A successful response without a list neither commits nor posts PurchasesChanged.
        if (list == null) {
            return;
        }
        processPurchases(list, false);
    }

    /**
     * Queues every store change in one batch and commits it once at the end. N verified purchases
     * therefore become one commit followed by one PurchasesChanged post, even when N is 0.
     */
    public final void processPurchases(List list, boolean isRefresh) {
        int purchaseState;
        list.size();
        PurchaseStore store = this.purchaseStore;
        store.getClass();
        PurchaseBatch batch = new PurchaseBatch();
        batch.store = store;
        batch.editor = store.prefs.edit();
        batch.actions = new ArrayList();
        // When queued, this action comes before every save in the batch.
        if (isRefresh && this.triedRefreshPurchases) {
            ((ArrayList) batch.actions).add(new IndexedAction(batch.store, 3, batch));
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Purchase purchase = (Purchase) it.next();
            purchaseState = purchase.getPurchaseState();
            // Only state 1 (PURCHASED) counts; pending or unspecified purchases are neither saved
            // nor acknowledged.
            if (purchaseState != 1) {
                List products = purchase.getProducts();
                if (!products.isEmpty()) {
                    products.get(0);
                    continue;
                } else {
                    continue;
                }
            }
            BillingConfig billingConfig = this.config;
            String publicKey = billingConfig.publicKey;
            String signedData = purchase.getOriginalJson();
            boolean verified = false;
            // Only purchases signed with the configured public key are granted.
            if (signedData.length() != 0 && publicKey.length() != 0) {
                String signatureText = purchase.getSignature();
                if (signatureText.length() != 0) {
                    PublicKey key;
                    try {
                        // A malformed key makes decode or generatePublic throw, which leaves this
                        // method before commit, so no purchase in the list is saved.
                        byte[] keyBytes = Base64.decode(publicKey, 0);
                        key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
                    } catch (NoSuchAlgorithmException e) {
                        throw new RuntimeException(e);
                    } catch (InvalidKeySpecException e) {
                        throw new IllegalArgumentException(e);
                    }
                    byte[] signatureBytes = null;
                    try {
                        // A signature that is not valid Base64 leaves signatureBytes null and the
                        // purchase unverified.
                        signatureBytes = Base64.decode(signatureText, 0);
                    } catch (IllegalArgumentException unused) {
                    }
                    if (signatureBytes != null) {
                        try {
                            // The signature covers the UTF-8 bytes of the original JSON as
                            // received. Key or signature errors leave verified false instead of
                            // throwing.
                            Signature signature = Signature.getInstance("SHA1withRSA");
                            signature.initVerify(key);
                            signature.update(signedData.getBytes(Charsets.UTF_8));
                            verified = signature.verify(signatureBytes);
                        } catch (NoSuchAlgorithmException e) {
                            throw new RuntimeException(e);
                        } catch (InvalidKeyException | SignatureException unused) {
                        }
                    }
                }
            }
            if (!verified) {
                List products = purchase.getProducts();
                if (!products.isEmpty()) {
                    products.get(0);
                }
                continue;
            }
            // A verified purchase may carry several products; each one is queued as a separate
            // save.
            Iterator productIterator = purchase.getProducts().iterator();
            while (productIterator.hasNext()) {
                String productId = (String) productIterator.next();
                String shortId = null;
                int length = billingConfig.productPrefix.length();
                // Only the prefix length is used, so the first characters are dropped: with a
                // 4-character prefix "pro_gold" becomes "gold". An id no longer than the prefix is
                // skipped.
                if (productId.length() > length) {
                    shortId = productId.substring(length);
                }
                if (shortId != null) {
                    ((ArrayList) batch.actions).add(new SavePurchaseAction(batch.store, shortId, batch, 0));
                }
            }
            // Purchases not yet acknowledged are acknowledged with the billing service.
            if (!purchase.isAcknowledged()) {
                BillingClient client = this.billingClient;
                String token = purchase.getPurchaseToken();
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
                // The acknowledge result is not used; the products stay queued in the batch either way.
                client.acknowledgePurchase(params, result -> {
                });
            }
        }
        // The commit and the PurchasesChanged post happen even when no purchase was saved.
        batch.commit();
        BaseApp baseApp = BaseApp.instance;
        ServiceLocator.getMainHandler().post(new PurchasesChanged());
    }

    /**
     * Builds one inapp product entry per configured id, with the prefix added, and asks for their
     * details. The throttle starts only after the list is built.
     */
    public final void queryProductDetails() {
        Throttle throttle = this.detailsThrottle;
        // Within 20000 ms of a start, repeat calls do nothing unless the response or BillingTask 0
        // has reset the throttle.
        if (throttle.isRunning(20000L)) {
            return;
        }
        Iterable products = (Iterable) (List) this.config.products.getValue();
        ArrayList productList = new ArrayList(CollectionsKt.collectionSizeOrDefault(products, 10));
        Iterator it = products.iterator();
        while (it.hasNext()) {
            String id = ((ProductEntry) it.next()).id;
            String prefixedId = prefixedId(id);
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(prefixedId).setProductType("inapp").build());
        }
        productList.size();
        throttle.start();
        // An empty product list throws here.
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        // Request supplier 1 carries the params; BillingTask 0 resets detailsThrottle when the
        // request finishes.
        launchCoroutine(new IndexedAction(this, 1, params), new BillingTask(this, 0));
    }

    /**
     * Asks for owned inapp purchases. Both throttles must be idle, and both restart together.
     */
    public final void queryPurchases() {
        Throttle refresh = this.refreshThrottle;
        if (refresh.isRunning(15000L)) {
            return;
        }
        Throttle product = this.productThrottle;
        // Even after refreshThrottle is reset, calls within 1000 ms of the last start are dropped.
        if (product.isRunning(1000L)) {
            return;
        }
        refresh.start();
        product.start();
        QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
        launchCoroutine(new IndexedAction(this, 2, queryParams), new BillingTask(this, 1));
    }

    public final void launchCoroutine(Supplier request, Supplier onFinished) {
        // Each call runs on the main thread: the request first, then onFinished.
        ServiceLocator.getMainHandler().post(new BillingRequest(onFinished, this, request, null));
    }

    static {
        // Kotlin property metadata for triedRefreshPurchases, kept in properties.
        MutablePropertyReference1Impl triedRefreshRef = new MutablePropertyReference1Impl(BillingManager.class, "triedRefreshPurchases", "getTriedRefreshPurchases()Z", 0);
        Reflection.mutableProperty1(triedRefreshRef);
        properties = new KProperty[]{triedRefreshRef};
    }
}
