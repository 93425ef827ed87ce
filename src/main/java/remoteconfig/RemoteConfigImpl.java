package remoteconfig;

import app.events.ConfigChangedEvent;
import app.services.ServiceLocator;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class RemoteConfigImpl implements ConfigSource {

    public final FirebaseRemoteConfig config;
    public final Map defaults;
    public final FirebaseRemoteConfigSettings settings;

    public RemoteConfigImpl(HashMap defaultsMap, FirebaseRemoteConfigSettings settings) {
        super();
        this.defaults = defaultsMap;
        this.settings = settings;
        // Binds to the default remote config instance.
        this.config = FirebaseRemoteConfig.getInstance();
        // the collected values are not used afterwards
        this.config.getAll();
        // The constructor does not wait for the task.
        this.config.setConfigSettingsAsync(this.settings);

        HashMap stringDefaults = new HashMap<>();
        // Defaults are stored as strings. Byte arrays are decoded with the platform default
        // charset, and everything else goes through toString. A null value throws
        // NullPointerException here.
        for (Map.Entry entry : (Set<Map.Entry>) defaults.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof byte[]) {
                stringDefaults.put((String) entry.getKey(), new String((byte[]) value));
                continue;
            }
            stringDefaults.put((String) entry.getKey(), value.toString());
        }
        this.config.setDefaultsAsync(stringDefaults);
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
        FirebaseRemoteConfigValue configValue = config.getValue(key);
        int source = configValue.getSource();
        if (source == 0) {
            if (defaults.containsKey(key)) {
                Object stored = defaults.get(key);
                if (stored instanceof Boolean) {
                    result = stored;
                }
            }
        }
        else {
            // Text that is no boolean throws IllegalArgumentException.
            result = configValue.asBoolean();
        }
        return (Boolean) result;
    }

    @Override
    public final long getLong(String key) {
        Object result = 0L;
        FirebaseRemoteConfigValue configValue = config.getValue(key);
        int source = configValue.getSource();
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
            // Only an optional sign and decimal digits parse. For example, " 42 " gives 42, while
            // "4.2" or an empty string throws IllegalArgumentException.
            result = configValue.asLong();
        }
        return ((Number) result).longValue();
    }

    @Override
    public final String getString(String key) {
        FirebaseRemoteConfigValue configValue = config.getValue(key);
        int source = configValue.getSource();
        Object result = "";

        // For source 0, a String default is returned, or "" if there is none. Otherwise the stored
        // value is returned.
        if (source == 0) {
            if (defaults.containsKey(key)) {
                Object stored = defaults.get(key);
                if (stored instanceof String) {
                    result = stored;
                }
            }
        }
        else if (source != 0) {
            result = configValue.asString();
        }
        return (String) result;
    }

    @Override
    public final void fetch() {
        // The listener is told about both success and failure of the fetch; only a success
        // activates the fetched values and then announces them.
        config.fetch(settings.getMinimumFetchIntervalInSeconds()).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                config.activate().addOnCompleteListener(activated -> ServiceLocator.getEventBus().post(new ConfigChangedEvent()));
            }
        });
    }
}
