/*
 * Creates a Retrofit proxy for BackendService when an AdConfig is built, so the base URL property
 * is read once at that point; setting it later does not change an existing instance.
 */
package adconfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client of the app backend. Its address comes from the system property wordfit.backend.url, so a
 * local server can stand in; without it the app's own address is used.
 */
public final class AdConfig {
    public static final String DEFAULT_URL = "https://www.appmaker.example/";
    public final BackendService service;

    public AdConfig() {
        String baseUrl = System.getProperty("wordfit.backend.url", DEFAULT_URL);
        // Gson turns the JSON replies into the model types.
        this.service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(BackendService.class);
    }
}
