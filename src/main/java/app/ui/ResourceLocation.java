/*
 * Enum of resource sources, each carrying a lowercase string value.
 */
package app.ui;

public enum ResourceLocation {
    Asset("asset"),
    Resources("resources");

    public final String value;

    ResourceLocation(String value) {
        this.value = value;
    }
}
