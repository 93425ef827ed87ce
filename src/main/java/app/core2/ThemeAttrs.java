/*
 * Holds three static two-element int arrays, named for theme attribute groups, for other classes
 * to read.
 */
package app.core2;

public abstract class ThemeAttrs {
    public static final int[] shadowFrameAttrs = {2130969561, 2130969562};
    public static final int[] splitPanelsAttrs = {2130969607, 2130969608};
    public static final int[] splitPanelsChildAttrs = {2130969284, 2130969285};
}
