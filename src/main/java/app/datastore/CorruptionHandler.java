/*
 * Single-method contract that takes a CorruptionException and returns an untyped result.
 */
package app.datastore;

import androidx.datastore.core.CorruptionException;

public interface CorruptionHandler {
    Object onCorruption(CorruptionException corruptionException);
}
