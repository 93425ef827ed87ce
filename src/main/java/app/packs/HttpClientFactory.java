/*
 * Kotlin Function0 that creates an OkHttpClient. PackDownloadManager wraps the shared instance in
 * a lazy value, so only the first access builds a client.
 */
package app.packs;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import okhttp3.OkHttpClient;

/**
 * Builds a new OkHttpClient on every invoke() call.
 */
public final class HttpClientFactory extends Lambda implements Function0 {
    public static final HttpClientFactory instance = new HttpClientFactory(0);

    public HttpClientFactory(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke() {
        return new OkHttpClient();
    }
}
