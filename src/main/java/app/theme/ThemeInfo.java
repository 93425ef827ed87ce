/*
 * Immutable value holder for one theme entry; ThemeRegistry matches entries by name, and all four
 * fields are fixed when the object is built.
 */
package app.theme;

/**
 * One selectable theme: the key stored in settings, its style, its title string and whether the
 * settings list hides it.
 */
public final class ThemeInfo {
    public final String name;
    public final int styleRes;
    public final int nameRes;
    public final boolean hidden;

    public ThemeInfo(String name, int styleRes, int nameRes, boolean hidden) {
        this.name = name;
        this.styleRes = styleRes;
        this.nameRes = nameRes;
        this.hidden = hidden;
    }
}
