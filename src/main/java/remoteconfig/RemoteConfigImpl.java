package remoteconfig;

import android.util.Log;

import androidx.emoji2.text.b0_2;

import appcore.AppInstance;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import concurrent.DirectExecutor;

import config.RemoteConfigComponent;
import config.RemoteConfigInstance;

import configstore.ConfigContainer;
import configstore.ConfigContainerBuilder;
import configstore.ConfigGetter;
import configstore.FetchHandler;

import continuations.TaskContinuation;

import fetch.FetchContinuation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import listeners.CompletionCallback;

import org.json.JSONException;
import org.json.JSONObject;

import tasks.ConfigTask;

import values.ConfigValue;

public final class RemoteConfigImpl implements ConfigSource {

    public final RemoteConfigInstance config;
    public final Map defaults;
    public final b0_2 handler;

    public RemoteConfigImpl(HashMap defaultsMap, b0_2 handler) {
        super();
        this.defaults = defaultsMap;
        this.handler = handler;
        // Binds to the default remote config instance of the app-wide AppInstance.
        this.config = ((RemoteConfigComponent) AppInstance.getInstance().get(RemoteConfigComponent.class)).getDefault();
        ConfigGetter getter = this.config.getter;
        // The key set is the union of active and default keys, so a key present in both appears
        // once.
        HashSet hashSet = new HashSet<>();
        hashSet.addAll(ConfigGetter.getKeys(getter.activeStore));
        hashSet.addAll(ConfigGetter.getKeys(getter.defaultsStore));
        // the collected values are not used afterwards
        HashMap hashMap = new HashMap<>();
        for (String key : (HashSet<String>) hashSet) {
            hashMap.put(key, getter.getValue(key));
        }
        RemoteConfigInstance remoteConfig = this.config;
        // Submitted to the config executor. The constructor does not wait for the task.
        ConfigTask configTask = new ConfigTask(remoteConfig, 1, this.handler);
        Tasks.call(remoteConfig.executor, configTask);

        RemoteConfigInstance remoteConfig2 = this.config;
        HashMap hashMap2 = new HashMap<>();
        // Defaults are stored as strings. Byte arrays are decoded with the platform default
        // charset, and everything else goes through toString. A null value throws
        // NullPointerException here.
        for (Map.Entry entry : (Set<Map.Entry>) defaults.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof byte[]) {
                hashMap2.put((String) entry.getKey(), new String((byte[]) value));
                continue;
            }
            hashMap2.put((String) entry.getKey(), value.toString());
        }
        ConfigContainer container;
        try {
            ConfigContainerBuilder builder = ConfigContainer.newBuilder();
            builder.defaults = new JSONObject(hashMap2);
            container = builder.build();
        }
        catch (JSONException e) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
            Tasks.forResult(null);
            return;
        }
        remoteConfig2.defaultsStore.put(container).onSuccessTask(DirectExecutor.INSTANCE, new TaskContinuation(7));
    }

    @Override
    public final int getInt(String key) {
        // This is a narrowing cast, so values outside the int range wrap. For example, 4294967297
        // becomes 1.
        return (int) getLong(key);
    }

    @Override
    public final boolean getBoolean(String key) {
        // Source 0 means no remote or stored value exists. Then only a Boolean in the local
        // defaults map counts, and anything else yields false.
        Object result = Boolean.FALSE;
        ConfigValue configValue = config.getter.getValue(key);
        int source = configValue.source;
        if (source == 0) {
            if (defaults.containsKey(key)) {
                Object stored = defaults.get(key);
                if (stored instanceof Boolean) {
                    result = stored;
                }
            }
        }
        else {
            boolean matched = false;
            if (source != 0) {
                String text;
                if (source == 0) {
                    text = "";
                }
                else {
                    text = configValue.value;
                    if (text == null) {
                        throw new IllegalArgumentException("Value is null, and cannot be converted to the desired type.");
                    }
                }
                // The trimmed text must match TRUE_PATTERN or FALSE_PATTERN. Any other text throws
                // IllegalArgumentException.
                String trimmed = text.trim();
                if (ConfigGetter.TRUE_PATTERN.matcher(trimmed).matches()) {
                    matched = true;
                }
                else if (!ConfigGetter.FALSE_PATTERN.matcher(trimmed).matches()) {
                    throw new IllegalArgumentException(String.format("[Value: %s] cannot be converted to a %s.", trimmed, "boolean"));
                }
            }
            result = matched;
        }
        return (Boolean) result;
    }

    @Override
    public final long getLong(String key) {
        long parsed = 0L;
        Object result = 0L;
        ConfigValue configValue = config.getter.getValue(key);
        int source = configValue.source;
        // For source 0, only a Long default is used. An Integer in the defaults map is ignored and
        // the result is 0.
        if (source == 0) {
            if (defaults.containsKey(key)) {
                Object stored = defaults.get(key);
                if (stored instanceof Long) {
                    result = stored;
                }
            }
        } else {
            if (source != 0) {
                String text;
                if (source == 0) {
                    text = "";
                }
                else {
                    text = configValue.value;
                    if (text == null) {
                        throw new IllegalArgumentException("Value is null, and cannot be converted to the desired type.");
                    }
                }
                String trimmed = text.trim();
                try {
                    // Only an optional sign and decimal digits parse. For example, " 42 " gives
                    // 42, while "4.2" or an empty string throws.
                    parsed = Long.valueOf(trimmed);
                }
                catch (NumberFormatException e) {
                    throw new IllegalArgumentException(String.format("[Value: %s] cannot be converted to a %s.", trimmed, "long"), e);
                }
            }
            result = parsed;
        }
        return ((Number) result).longValue();
    }

    @Override
    public final String getString(String key) {
        ConfigValue configValue = config.getter.getValue(key);
        int source = configValue.source;
        Object result = "";

        // For source 0, a String default is returned, or "" if there is none. Otherwise the stored
        // value is returned, and null throws.
        if (source == 0) {
            if (defaults.containsKey(key)) {
                Object stored = defaults.get(key);
                if (stored instanceof String) {
                    result = stored;
                }
            }
        }
        else if (source != 0) {
            result = configValue.value;
            if (result == null) {
                throw new IllegalArgumentException("Value is null, and cannot be converted to the desired type.");
            }
        }
        return (String) result;
    }

    @Override
    public final void fetch() {
        long fetchInterval = handler.b;
        FetchHandler fetchHandler = config.fetchHandler;
        // The headers are copied so the fetch-type header does not leak into fetchHandler.headers.
        HashMap hashMap = new HashMap<>(fetchHandler.headers);
        hashMap.put("X-Firebase-RC-Fetch-Type", "BASE/1");
        Task task = fetchHandler.source.load();
        FetchContinuation continuation = new FetchContinuation(fetchHandler, fetchInterval, hashMap);
        // CompletionCallback is told about both success and failure of the fetch chain.
        task.continueWithTask(fetchHandler.executor, continuation).onSuccessTask(DirectExecutor.INSTANCE, new TaskContinuation(8)).addOnCompleteListener(new CompletionCallback(0, this));
    }
}
