/*
 * Each constant keeps its JSON type string in value, so a parsed type must be compared against
 * value, not against the constant name.
 */
package app.ui;

/**
 * What an in-app message button does, by its "type" in the message JSON: nothing beyond closing,
 * open a store listing, or open a URL.
 */
public enum MessageActionType {
    None("none"),
    Store("store"),
    Url("url");

    public final String value;

    MessageActionType(String value) {
        this.value = value;
    }
}
