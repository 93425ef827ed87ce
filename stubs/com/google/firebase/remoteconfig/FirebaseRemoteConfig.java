// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config, not served
// by Maven Central). No server is asked: the defaults the app sets stand until fetch() reads the
// local JSON file (an object of key -> value) named by the system property
// wordfit.remoteconfig.file; as with the SDK, the fetched values take effect only when activate()
// is called. Without that property a fetch completes and changes nothing.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FirebaseRemoteConfig {
    /** The system property naming the local JSON file that fetch() reads. */
    private static final String FILE_PROPERTY = "wordfit.remoteconfig.file";
    private static final String TAG = "FirebaseRemoteConfig";
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        // Needs no FirebaseApp.initializeApp first, unlike the SDK, whose getInstance throws
        // IllegalStateException without it.
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Nothing is fetched on a schedule here, so the settings change nothing. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Keeps each default as text: a byte[] decoded, anything else through toString. */
    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
            Object value = entry.getValue();
            defaults.put(entry.getKey(), value instanceof byte[] ? new String((byte[]) value) : value.toString());
        }
        return Tasks.forResult(null);
    }

    /**
     * The interval is ignored, and every call rereads the file; the SDK serves its cached values
     * while the interval has not passed.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null) {
            return Tasks.forResult(null);
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            Map<String, String> fetched = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fetched.put(key, json.get(key).toString());
            }
            synchronized (this) {
                this.fetched = fetched;
            }
            Log.i(TAG, "Fetched " + fetched.size() + " values from " + path);
            return Tasks.forResult(null);
        } catch (Exception e) {
            Log.w(TAG, "Could not read " + path, e);
            // The task fails with the read or parse exception itself, not with the
            // FirebaseRemoteConfigException subclasses the SDK uses.
            return Tasks.forException(e);
        }
    }

    /** Makes the last fetched values active; true when there were any not yet activated. */
    public synchronized Task<Boolean> activate() {
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return Tasks.forResult(true);
    }

    public synchronized FirebaseRemoteConfigValue getValue(String key) {
        if (active.containsKey(key)) {
            return new Value(active.get(key), 2);
        }
        if (defaults.containsKey(key)) {
            return new Value(defaults.get(key), 1);
        }
        return new Value("", 0);
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (String key : defaults.keySet()) {
            all.put(key, getValue(key));
        }
        for (String key : active.keySet()) {
            all.put(key, getValue(key));
        }
        return all;
    }

    private static final class Value implements FirebaseRemoteConfigValue {
        private final String value;
        private final int source;

        Value(String value, int source) {
            this.value = value;
            this.source = source;
        }

        @Override
        public int getSource() {
            return source;
        }

        @Override
        public String asString() {
            return value;
        }

        @Override
        public long asLong() {
            if (source == 0) {
                return 0L;
            }
            String text = value.trim();
            try {
                return Long.valueOf(text);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(String.format("[Value: %s] cannot be converted to a %s.", text, "long"), e);
            }
        }

        @Override
        public boolean asBoolean() {
            if (source == 0) {
                return false;
            }
            String text = value.trim();
            if (TRUE.matcher(text).matches()) {
                return true;
            }
            if (FALSE.matcher(text).matches()) {
                return false;
            }
            throw new IllegalArgumentException(String.format("[Value: %s] cannot be converted to a %s.", text, "boolean"));
        }
    }
}
