/*
 * commit requires editor and actions to be set. Because apply is asynchronous, changes the actions
 * make in memory are visible before the write to disk finishes.
 */
package billing;

import android.content.SharedPreferences;

import java.util.List;

import app.functions.Supplier;

/**
 * Edits of the purchase store collected while purchases are processed; commit runs them in order
 * and writes them once.
 */
public final class PurchaseBatch {
    public PurchaseStore store;
    public SharedPreferences.Editor editor;
    public List actions;

    public final void commit() {
        for (Object action : this.actions) {
            ((Supplier) action).get();
        }
        this.editor.apply();
    }
}
