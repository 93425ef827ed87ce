/*
 * Typed config reads by key plus a fetch trigger; CachedRemoteConfig implements it.
 */
package remoteconfig;

/**
 * Remote config values by key, with the in-app defaults standing in until a fetch brings others.
 */
public interface ConfigSource {
    String getString(String key);

    int getInt(String key);

    long getLong(String key);

    boolean getBoolean(String key);

    void fetch();
}
