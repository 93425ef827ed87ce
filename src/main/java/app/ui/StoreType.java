/*
 * Enum of app stores, each carrying a camel-case string value.
 */
package app.ui;

public enum StoreType {
    GooglePlay("googlePlay"),
    Amazon("amazon");

    public final String value;

    StoreType(String value) {
        this.value = value;
    }
}
