package app.packs;

public final class Language {
    public final String extension;
    public final String packName;
    public final int version;

    /**
     * extension is always null, so download folders get no suffix from it.
     */
    public Language(String packName, int version) {
        this.packName = packName;
        this.version = version;
        this.extension = null;
    }
}
