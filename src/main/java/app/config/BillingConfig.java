/*
 * Holds billing strings that start empty and are set later; products is not built until its value
 * is first read.
 */
package app.config;

import app.core.BaseApplication;
import app.datastore.DataStoreFactory;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Billing settings: the prefix of store product ids, the Base64 X.509 public key that purchase
 * signatures are checked against, and the products, built on first use (DataStoreFactory kind 6).
 * The app source carries no key, so publicKey is empty and no purchase passes the check until one
 * is set.
 */
public final class BillingConfig {
    public final BaseApplication app;
    public String productPrefix;
    public String publicKey;
    public final Lazy products;

    public BillingConfig(BaseApplication app) {
        this.app = app;
        this.productPrefix = "";
        this.publicKey = "";
        // Kotlin's default lazy is synchronized, so concurrent first reads build products only
        // once.
        this.products = LazyKt.lazy(new DataStoreFactory(6, this));
    }
}
