/*
 * A read-only model: it has only getters, so its values come from whatever deserializer fills the
 * private fields, and any of them may be null.
 */
package net.zalneza.commonlib.api.models;

import java.util.List;

/** The backend's settings answer: a list of key/value entries. */
public final class RemoteConfigData {
    private List<Entry> settings;

    public final List<Entry> getSettings() {
        return this.settings;
    }

    public static final class Entry {
        private String k;
        private String v;

        public final String getK() {
            return this.k;
        }

        public final String getV() {
            return this.v;
        }
    }
}
