/*
 * Loads the owned ids from preferences into an in-memory set when the store is built; later
 * changes are made by PurchaseBatch actions, which update both the editor and this set.
 */
package billing;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Map;

/**
 * The saved purchases: each owned short product id is stored as int 1 in prefs, and ownedItems
 * holds the same ids in memory.
 */
public final class PurchaseStore {
    public final SharedPreferences prefs;
    public final HashSet ownedItems;

    public PurchaseStore(SharedPreferences prefs) {
        this.prefs = prefs;
        this.ownedItems = new HashSet();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Only positive Integer values count, so entries of other types, and 0, are never
            // treated as owned.
            if (entry.getValue() instanceof Integer && (Integer) entry.getValue() > 0) {
                this.ownedItems.add(entry.getKey());
            }
        }
    }
}
