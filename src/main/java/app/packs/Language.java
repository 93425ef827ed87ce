/*
 * Manifest entry for a language: code, name resource id and a folder suffix that this constructor
 * leaves null.
 */
package app.packs;

public final class Language {
    public final String extension;
    public final String code;
    public final int nameResId;

    public Language(String code, int nameResId) {
        this.code = code;
        this.nameResId = nameResId;
        this.extension = null;
    }
}
