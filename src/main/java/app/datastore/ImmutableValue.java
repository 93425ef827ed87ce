/*
 * State holding a value together with the hash supplied at construction, so a later check can
 * detect mutation; callers must pass the value's own hashCode, or 0 for null.
 */
package app.datastore;

public final class ImmutableValue extends State {
    public final Object value;
    public final int hash;

    public ImmutableValue(int i, Object obj) {
        this.value = obj;
        this.hash = i;
    }

    /**
     * Recomputes the hash, 0 for null, and throws on a mismatch. A list stored as [1] and then
     * grown to [1, 2] fails, while a change that keeps the same hash passes.
     */
    public final void checkImmutable() {
        boolean equals;
        int hashCode;
        Object obj = this.value;
        if (obj != null) {
            hashCode = obj.hashCode();
        } else {
            hashCode = 0;
        }
        if (hashCode == this.hash) {
            equals = true;
        } else {
            equals = false;
        }
        if (!equals) {
            throw new IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.".toString());
        }
    }
}
