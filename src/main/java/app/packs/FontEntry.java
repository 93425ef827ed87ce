/*
 * Describes a puzzle font by family, optional asset path and line spacing. key and order stay
 * unset until FontRegistry.register fills them in.
 */
package app.packs;

public final class FontEntry {
    public String key;
    public final String family;
    public final String assetPath;
    public final float lineSpacing;
    public int order;

    public FontEntry(String family, String assetPath, float lineSpacing) {
        this.family = family;
        this.assetPath = assetPath;
        this.lineSpacing = lineSpacing;
    }

    /**
     * Default font: Roboto, no asset file, 1.02 line spacing.
     */
    public FontEntry() {
        this("Roboto", null, 1.02F);
    }

    /**
     * Line spacing defaults to 1.0 in this form.
     */
    public FontEntry(String family, String assetPath) {
        this(family, assetPath, 1.0F);
    }
}
