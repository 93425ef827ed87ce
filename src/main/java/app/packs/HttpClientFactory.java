package app.packs;

import app.functions.Supplier;
import app.runtime.ArityLambda;
import okhttp3.OkHttpClient;

/**
 * Builds a new OkHttpClient on every get() call.
 */
public final class HttpClientFactory extends ArityLambda implements Supplier {
    public static final HttpClientFactory instance = new HttpClientFactory(0);

    public HttpClientFactory(int i) {
        super(i);
    }

    @Override
    public final Object get() {
        return new OkHttpClient();
    }
}
