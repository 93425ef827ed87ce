/*
 * Finds a theme by settings key with a linear scan over the array passed in, which is kept as
 * given rather than copied.
 */
package app.theme;

/**
 * The app's themes in display order. A lookup by an unknown or missing key gives the first theme.
 */
public final class ThemeRegistry {
    public final ThemeInfo[] themes;

    public ThemeRegistry(ThemeInfo[] themes) {
        this.themes = themes;
    }

    public final ThemeInfo get(String name) {
        for (ThemeInfo theme : this.themes) {
            if (theme.name.equals(name)) {
                return theme;
            }
        }
        // Requires at least one theme, because this index fails on an empty array; a null name
        // never matches, since equals(null) is false.
        return this.themes[0];
    }
}
