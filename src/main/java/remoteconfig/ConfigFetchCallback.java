/*
 * Applies server-supplied settings: for a successful response with at least one entry, each
 * key-value pair is written as a string to the repository's preferences, then one
 * ConfigChangedEvent is posted. Failed calls, unsuccessful responses, null bodies and empty lists
 * write and post nothing.
 */
package remoteconfig;

import app.events.ConfigChangedEvent;
import app.services.ServiceLocator;

import java.util.Iterator;

import net.zalneza.commonlib.api.models.RemoteConfigData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ConfigFetchCallback implements Callback {

    public final CachedRemoteConfig repository;

    public ConfigFetchCallback(CachedRemoteConfig repository) {
        this.repository = repository;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (!response.isSuccessful()) {
            int code = response.code();
            return;
        }
        RemoteConfigData data = (RemoteConfigData) response.body();
        if ((data == null || data.getSettings().isEmpty())) {
            return;
        }
        Iterator iterator;
        for (iterator = data.getSettings().iterator(); iterator.hasNext();) {
            RemoteConfigData.Entry entry = (RemoteConfigData.Entry) iterator.next();
            String key = entry.getK();
            String value = entry.getV();
            // Each entry gets its own edit and asynchronous apply; a later entry with the same key
            // overwrites an earlier one.
            repository.preferences.edit().putString(key, value).apply();
            entry.getK();
            entry.getV();
        }
        ServiceLocator.getEventBus().post(new ConfigChangedEvent());
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        t.getMessage();
    }
}
