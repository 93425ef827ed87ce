package app.packs;

public final class FontEntry {
    /**
     * key and order are assigned by FontRegistry.register.
     */
    public String key;
    public final String family;
    public final String fallback;
    public final float lineSpacing;
    public int order;

    public FontEntry(String str, String str2, float f) {
        this.family = str;
        this.fallback = str2;
        this.lineSpacing = f;
    }

    /**
     * Default font: Roboto, no fallback, 1.02 line spacing.
     */
    public FontEntry() {
        this("Roboto", (String) null, 1.02F);
    }

    public FontEntry(String str, String str2) {
        this(str, str2, 1.0F);
    }
}
