/*
 * Pairs the read and write functions for one kind of value; PreferenceProperty calls reader in get
 * and writer in set.
 */
package app.prefs;

import kotlin.jvm.functions.Function3;

/**
 * How one kind of preference value is stored: reader gets (SharedPreferences, key, default),
 * writer gets (SharedPreferences.Editor, key, value).
 */
public final class PrefType {
    public final Function3 reader;
    public final Function3 writer;

    public PrefType(Function3 reader, Function3 writer) {
        this.reader = reader;
        this.writer = writer;
    }
}
