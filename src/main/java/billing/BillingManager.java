package billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.Base64;

import androidx.emoji2.text.u_2;

import app.actions.IndexedAction;
import app.callbacks.CompletionCallback;
import app.collections.CollectionUtils;
import app.config.BillingConfig;
import app.core2.BaseApp;
import app.coroutines.DispatcherSet;
import app.coroutines.RootJob;
import app.delegates.PrefProperty;
import app.dispatch.BackgroundDispatcher;
import app.encoding.Encodings;
import app.events.PurchasesChanged;
import app.functions.Supplier;
import app.game.GameUtils;
import app.params.ProductListBuilder;
import app.payments.ClientTask;
import app.payments.PaymentClient;
import app.payments.PaymentLogEntries;
import app.payments.PaymentLogger;
import app.payments.PaymentResult;
import app.payments.PaymentResults;
import app.payments.PaymentServiceConnection;
import app.payments.ProductDetailsListener;
import app.payments.ProductDetailsParams;
import app.payments.ProductInfo;
import app.payments.ProductOffer;
import app.payments.ProductQuery;
import app.payments.ProductQueryBuilder;
import app.payments.PurchasesListener;
import app.payments.PurchasesQueryBuilder;
import app.prefs.PrefKeys;
import app.reflect.PropertyInfo;
import app.runtime.PropertyRef;
import app.runtime.Reflect;
import app.services.ServiceLocator;
import app.store.PurchaseBatch;
import app.tasks.CallbackTask;
import app.threads.MainContext;
import app.util.BillingEventLogger;
import app.util.Throttle;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.measurement.s5_2;
import com.google.android.gms.internal.play_billing.a3_2;
import com.google.android.gms.internal.play_billing.r_2;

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

import org.json.JSONObject;

/**
 * Connects the billing client, caches product details and offer tokens by product id, and saves
 * verified purchases through purchaseStore.
 */
public final class BillingManager extends a3_2 implements ProductDetailsListener, PurchasesListener {
    public PaymentClient billingClient;
    public final BillingConfig config;
    public final PrefProperty refreshedFlag;
    public final ArrayList pendingListeners;
    public final HashMap productDetails;
    public final Throttle productThrottle;
    public final Throttle refreshThrottle;
    public final Throttle detailsThrottle;
    public final Throttle purchaseThrottle;
    public final Throttle connectThrottle;
    public final s5_2 purchaseStore;
    public final AtomicInteger serviceState;
    public final HashMap purchaseTokens;
    public static final PropertyInfo[] properties;
    public boolean triedRefreshPurchases;

    public BillingManager(Context context, SharedPreferences sharedPreferences, BillingConfig billingConfig) {
        super(context);
        this.config = billingConfig;
        this.refreshedFlag = new PrefProperty(sharedPreferences, "_has_refreshed_pchs", Boolean.FALSE, PrefKeys.BOOLEAN_PREF);
        this.pendingListeners = new ArrayList();
        this.productDetails = new HashMap();
        new ArrayList();
        this.purchaseStore = new s5_2(sharedPreferences);
        this.purchaseThrottle = new Throttle();
        this.productThrottle = new Throttle();
        this.refreshThrottle = new Throttle();
        this.detailsThrottle = new Throttle();
        this.connectThrottle = new Throttle();
        this.serviceState = new AtomicInteger(1);
        this.purchaseTokens = new HashMap();
    }

    /**
     * Puts config.productPrefix in front of a short id: with prefix "pro.", "hint" becomes
     * "pro.hint". processPurchases removes it again by length.
     */
    public final String prefixedId(String productId) {
        return Strings.concat(this.config.productPrefix, productId);
    }

    /**
     * Does nothing if the client is ready or a try started less than 8 s ago. Every failure
     * reports to SetupCallback at once, which resets connectThrottle.
     */
    public final void connect() {
        PaymentClient client = this.billingClient;
        if (client.isReady()) {
            return;
        }
        Throttle throttle = this.connectThrottle;
        if (!throttle.isRunning(8000L)) {
            throttle.start();
            client = this.billingClient;
            SetupCallback setupCallback = new SetupCallback(this);
            int errorCode = 1;
            if (client.isReady()) {
                r_2.d("BillingClient", "Service connection is valid. No need to re-initialize.");
                ((BillingEventLogger) client.logger).logSuccess(PaymentLogEntries.success(6));
                setupCallback.onSetupResult(PaymentResults.ok);
                return;
            }
            int state = client.state;
            // State 1 means connecting and 3 means closed, as the log texts say; neither starts a
            // new bind.
            if (state == 1) {
                r_2.e("BillingClient", "Client is already in the process of connecting to billing service.");
                PaymentLogger logger = client.logger;
                PaymentResult result = PaymentResults.connecting;
                ((BillingEventLogger) logger).logFailure(PaymentLogEntries.failure(37, 6, result));
                setupCallback.onSetupResult(result);
                return;
            }
            if (client.state == 3) {
                r_2.e("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                PaymentLogger logger = client.logger;
                PaymentResult result = PaymentResults.disconnected;
                ((BillingEventLogger) logger).logFailure(PaymentLogEntries.failure(38, 6, result));
                setupCallback.onSetupResult(result);
                return;
            }
            // Marked as connecting before binding, so a second call in the meantime takes the
            // state 1 path.
            client.state = 1;
            r_2.d("BillingClient", "Starting in-app billing setup.");
            client.connection = new PaymentServiceConnection(client, setupCallback);
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            List<ResolveInfo> list = client.context.getPackageManager().queryIntentServices(intent, 0);
            // No matching service gives code 41; a result without serviceInfo keeps code 1.
            if (list != null && !list.isEmpty()) {
                ServiceInfo serviceInfo = list.get(0).serviceInfo;
                if (serviceInfo != null) {
                    String packageName = serviceInfo.packageName;
                    String name = serviceInfo.name;
                    // Only a service from com.android.vending that has a class name is bound;
                    // anything else gives code 40.
                    if (!"com.android.vending".equals(packageName) || name == null) {
                        r_2.e("BillingClient", "The device doesn't have valid Play Store.");
                        errorCode = 40;
                    } else {
                        ComponentName componentName = new ComponentName(packageName, name);
                        Intent intent2 = new Intent(intent);
                        intent2.setComponent(componentName);
                        intent2.putExtra("playBillingLibraryVersion", client.libraryVersion);
                        // After a successful bind the callback is not called here; the connection
                        // holds it.
                        if (client.context.bindService(intent2, client.connection, 1)) {
                            r_2.d("BillingClient", "Service was bonded successfully.");
                            return;
                        } else {
                            r_2.e("BillingClient", "Connection to Billing service is blocked.");
                            errorCode = 39;
                        }
                    }
                }
            } else {
                errorCode = 41;
            }
            // Every failed path ends here: state goes back to 0 so a later connect() can bind
            // again.
            client.state = 0;
            r_2.d("BillingClient", "Billing service unavailable on device.");
            PaymentLogger logger = client.logger;
            PaymentResult result = PaymentResults.unavailable;
            ((BillingEventLogger) logger).logFailure(PaymentLogEntries.failure(errorCode, 6, result));
            setupCallback.onSetupResult(result);
        }
    }

    public final boolean hasPurchase(String productKey) {
        // Owned means the stored int is above 0; a missing key reads as 0.
        return ((SharedPreferences) this.purchaseStore.s).getInt(productKey, 0) > 0;
    }

    public final void onProductDetails(PaymentResult result, ArrayList arrayList) {
        // Reset before the response check, so a failed query does not hold the 20 s window.
        this.detailsThrottle.reset();
        int code = result.responseCode;
        arrayList.size();
        // On failure the cached details and tokens stay as they were.
        if (result.responseCode != 0) {
            return;
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ProductInfo info = (ProductInfo) it.next();
            String productId = info.productId;
            if (productId.length() != 0) {
                this.productDetails.put(productId, info);
                // Without an offer, any token stored earlier for this id is kept.
                if (info.offer() != null) {
                    ProductOffer offer = info.offer();
                    this.purchaseTokens.put(productId, offer.offerToken);
                    continue;
                } else {
                    continue;
                }
            }
        }
    }

    public final void onPurchasesResult(PaymentResult result, List list) {
        int code = result.responseCode;
        if (list != null) {
            list.size();
        }
        int responseCode = result.responseCode;
        if (responseCode != 0) {
            // Of the error codes only 7 starts a new query, which queryPurchases' throttles can
            // still block.
            if (responseCode != 1 && responseCode != 5 && responseCode == 7) {
                queryPurchases();
            }
            return;
        }
        // A successful result with a null list changes nothing and posts no event.
        if (list == null) {
            return;
        }
        processPurchases(list, false);
    }

    /**
     * All saves go into one batch that is committed once. PurchasesChanged is then posted on the
     * main handler, even for an empty list.
     */
    public final void processPurchases(List list, boolean isRefresh) {
        int purchaseState;
        list.size();
        s5_2 store = this.purchaseStore;
        store.getClass();
        PurchaseBatch batch = new PurchaseBatch();
        batch.store = store;
        batch.editor = ((SharedPreferences) store.s).edit();
        batch.actions = new ArrayList();
        // Queued ahead of every per-product save, and only on a refresh once triedRefreshPurchases
        // is set.
        if (isRefresh && this.triedRefreshPurchases) {
            ((ArrayList) batch.actions).add(new IndexedAction((s5_2) batch.store, 3, batch));
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Purchase purchase = (Purchase) it.next();
            // purchaseState 4 maps to 2, and that purchase is neither saved nor acknowledged. A
            // missing field counts as 1.
            if (purchase.c.optInt("purchaseState", 1) != 4) {
                purchaseState = 1;
            } else {
                purchaseState = 2;
            }
            if (purchaseState != 1) {
                ArrayList products = purchase.a();
                if (!products.isEmpty()) {
                    products.get(0);
                    continue;
                } else {
                    continue;
                }
            }
            BillingConfig billingConfig = this.config;
            String publicKey = billingConfig.publicKey;
            String signedData = purchase.a;
            // Stays false unless the RSA check passes. An empty signed text, key or signature, or
            // any decode error, leaves it false.
            boolean verified = false;
            // Only purchases signed with the configured public key are granted.
            if (signedData.length() != 0 && publicKey.length() != 0) {
                String signatureText = purchase.b;
                if (signatureText.length() != 0) {
                    PublicKey key;
                    try {
                        byte[] keyBytes = Base64.decode(publicKey, 0);
                        // A key that fails to decode throws here, before commit, so no purchase in
                        // the list is saved.
                        key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
                    } catch (NoSuchAlgorithmException e) {
                        throw new RuntimeException(e);
                    } catch (InvalidKeySpecException e) {
                        throw new IllegalArgumentException(e);
                    }
                    byte[] signatureBytes = null;
                    try {
                        // Bad Base64 in the signature is swallowed and counts as unverified.
                        signatureBytes = Base64.decode(signatureText, 0);
                    } catch (IllegalArgumentException unused) {
                    }
                    if (signatureBytes != null) {
                        try {
                            // SHA1withRSA over the UTF-8 bytes of signedData; an invalid key or
                            // malformed signature also counts as unverified.
                            Signature signature = Signature.getInstance("SHA1withRSA");
                            signature.initVerify(key);
                            signature.update(signedData.getBytes(Encodings.UTF_8));
                            verified = signature.verify(signatureBytes);
                        } catch (NoSuchAlgorithmException e) {
                            throw new RuntimeException(e);
                        } catch (InvalidKeyException | SignatureException unused) {
                        }
                    }
                }
            }
            if (!verified) {
                ArrayList products = purchase.a();
                if (!products.isEmpty()) {
                    products.get(0);
                }
                continue;
            }
            Iterator productIterator = purchase.a().iterator();
            while (productIterator.hasNext()) {
                String productId = (String) productIterator.next();
                String shortId = null;
                // Only the prefix length is used, and the first characters are dropped whatever
                // they are. With length 4, "pro.hint" gives "hint" and ids of 4 or fewer
                // characters are skipped.
                int length = billingConfig.productPrefix.length();
                if (productId.length() > length) {
                    shortId = productId.substring(length);
                }
                if (shortId != null) {
                    ((ArrayList) batch.actions).add(new SavePurchaseAction((s5_2) batch.store, shortId, batch, 0));
                }
            }
            // A missing acknowledged field counts as true, so only an explicit false is
            // acknowledged. The token is read from "token", then "purchaseToken".
            JSONObject json = purchase.c;
            // Purchases not yet acknowledged are acknowledged with the billing service.
            if (!json.optBoolean("acknowledged", true)) {
                PaymentClient client = this.billingClient;
                String token = json.optString("token", json.optString("purchaseToken"));
                if (token == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                u_2 params = new u_2(1, 0);
                params.b = token;
                CompletionCallback callback = new CompletionCallback(17, purchase);
                // Each refusal reports to the callback at once; the products stay queued in the
                // batch either way.
                if (!client.isReady()) {
                    PaymentLogger logger = client.logger;
                    PaymentResult result = PaymentResults.disconnected;
                    ((BillingEventLogger) logger).logFailure(PaymentLogEntries.failure(2, 3, result));
                    callback.onResult(result);
                } else if (TextUtils.isEmpty(params.c())) {
                    r_2.e("BillingClient", "Please provide a valid purchase token.");
                    PaymentLogger logger = client.logger;
                    PaymentResult result = PaymentResults.invalidToken;
                    ((BillingEventLogger) logger).logFailure(PaymentLogEntries.failure(26, 3, result));
                    callback.onResult(result);
                } else if (!client.acknowledgeSupported) {
                    PaymentLogger logger = client.logger;
                    PaymentResult result = PaymentResults.unsupported;
                    ((BillingEventLogger) logger).logFailure(PaymentLogEntries.failure(27, 3, result));
                    callback.onResult(result);
                } else if (client.submit(new ClientTask(client, params, callback, 4), 30000L, new CallbackTask(client, callback, 13), client.handler()) == null) {
                    PaymentResult result = client.failureResult();
                    PaymentLogger logger = client.logger;
                    ((BillingEventLogger) logger).logFailure(PaymentLogEntries.failure(25, 3, result));
                    callback.onResult(result);
                }
            }
        }
        // Written after the loop, so the products of all verified purchases land together.
        batch.commit();
        BaseApp baseApp = BaseApp.instance;
        ServiceLocator.mainHandler().post(new PurchasesChanged());
    }

    /**
     * At most one product query per 20 s. BillingTask 0, passed as onFinished, resets the window.
     */
    public final void queryProductDetails() {
        Throttle throttle = this.detailsThrottle;
        if (throttle.isRunning(20000L)) {
            return;
        }
        Iterable iterable = (Iterable) (List) this.config.products.value();
        ArrayList arrayList = new ArrayList(CollectionUtils.expectedSize(iterable));
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            String id = ((ProductEntry) it.next()).id;
            ProductQueryBuilder builder = new ProductQueryBuilder();
            String prefixedId = prefixedId(id);
            builder.productId = prefixedId;
            builder.productType = "inapp";
            if (prefixedId == null) {
                throw new IllegalArgumentException("Product id must be provided.");
            }
            arrayList.add(new ProductQuery(builder));
        }
        arrayList.size();
        // Started before the empty check, so an empty product list throws, and later calls return
        // early until 20 s pass.
        throttle.start();
        ProductListBuilder listBuilder = new ProductListBuilder();
        if (arrayList.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        HashSet hashSet = new HashSet();
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            ProductQuery query = (ProductQuery) it2.next();
            // Every query here is "inapp", so the same-type check passes; play_pass_subs types
            // would be left out of it.
            if ("play_pass_subs".equals(query.productType)) {
                continue;
            } else {
                hashSet.add(query.productType);
            }
        }
        if (hashSet.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        listBuilder.products = com.google.android.gms.internal.play_billing.f_2.q(arrayList);
        ProductDetailsParams params = new ProductDetailsParams(listBuilder);
        launchCoroutine(new IndexedAction(this, 1, params), new BillingTask(this, 0));
    }

    /**
     * Needs the 15 s refreshThrottle and the 1 s productThrottle both idle, then starts both.
     * BillingTask 1 resets only refreshThrottle, so calls stay at least 1 s apart.
     */
    public final void queryPurchases() {
        Throttle refresh = this.refreshThrottle;
        if (refresh.isRunning(15000L)) {
            return;
        }
        Throttle product = this.productThrottle;
        if (product.isRunning(1000L)) {
            return;
        }
        refresh.start();
        product.start();
        PurchasesQueryBuilder builder = new PurchasesQueryBuilder();
        builder.productType = "inapp";
        u_2 queryParams = new u_2(builder);
        launchCoroutine(new IndexedAction(this, 2, queryParams), new BillingTask(this, 1));
    }

    public final void launchCoroutine(Supplier request, Supplier onFinished) {
        // Each call gets its own root job; the scope runs on MainContext.
        RootJob job = new RootJob(null);
        BackgroundDispatcher dispatcher = DispatcherSet.background;
        GameUtils.launch(GameUtils.newScope(GameUtils.plus(job, MainContext.INSTANCE)), new BillingRequest(onFinished, this, request, null));
    }

    static {
        // properties holds this single entry for triedRefreshPurchases and its getter signature.
        PropertyRef triedRefreshRef = new PropertyRef(BillingManager.class, "triedRefreshPurchases", "getTriedRefreshPurchases()Z");
        Reflect.factory.getClass();
        properties = new PropertyInfo[]{triedRefreshRef};
    }
}
