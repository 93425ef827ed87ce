/*
 * One static map lives for the whole process; HashMap has no locking of its own, so every access
 * must hold the map's monitor.
 */
package app.fonts;

import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces shared between views, keyed by asset path or family name. Lock the map to use it.
 */
public final class TypefaceCache {
    public static final HashMap<String, Typeface> cache = new HashMap<>();
}
