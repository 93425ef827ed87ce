/*
 * Immutable holder for one short product id, set when the object is built.
 */
package billing;

/**
 * One product the store sells, by its short id (without the product prefix).
 */
public final class ProductEntry {
    public final String id;

    public ProductEntry(String id) {
        this.id = id;
    }
}
