/*
 * Every value comes through getString, which prefers the string stored in preferences and falls
 * back to the defaults map; the number and boolean getters parse that string, and fetch sends the
 * settings request with a callback bound to this instance.
 */
package remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;

import adconfig.AdConfig;

import java.util.Map;

/**
 * Remote config served by the app backend: fetched values are kept as strings in preferences
 * (ConfigFetchCallback writes them); a key without a stored value reads its in-app default.
 */
public final class CachedRemoteConfig implements ConfigSource {
    public final SharedPreferences preferences;
    public final AdConfig api;
    public final Map defaults;

    public CachedRemoteConfig(Context context, SharedPreferences preferences, AdConfig api, int fetchInterval, Map defaults) {
        this.preferences = preferences;
        this.api = api;
        this.defaults = defaults;
    }

    @Override
    public final String getString(String key) {
        String stored = this.preferences.getString(key, null);
        if (stored != null) {
            return stored;
        }
        Object value = this.defaults.get(key);
        // A key found in neither place yields an empty string, which getLong turns into 0 and
        // getBoolean into false.
        return value != null ? value.toString() : "";
    }

    @Override
    public final int getInt(String key) {
        // Narrowing cast: a value beyond int range wraps, e.g. 4294967297 becomes 1.
        return (int) getLong(key);
    }

    @Override
    public final long getLong(String key) {
        // Trimmed first, so " 15 " reads as 15; any other non-numeric text makes parseLong throw
        // NumberFormatException.
        String text = getString(key).trim();
        return text.length() == 0 ? 0L : Long.parseLong(text);
    }

    @Override
    public final boolean getBoolean(String key) {
        // Only "true", in any letter case, gives true; "1" or "yes" give false.
        return Boolean.parseBoolean(getString(key).trim());
    }

    @Override
    public final void fetch() {
        this.api.service.getSettings().enqueue(new ConfigFetchCallback(this));
    }
}
