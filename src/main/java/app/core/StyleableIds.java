package app.core;

/**
 * Constant id tables grouped by view kind. Only the array references are final, so every reader
 * shares and sees the same array contents.
 */
public abstract class StyleableIds {
    public static final int[] tabAttrs = { 2130968700, 2130968701, 2130968790, 2130969750, 2130969751 };
    public static final int[] buttonAttrs = { 2130968683, 2130968702 };
    public static final int[] textAttrs = { 16842927, 16842948, 2130968942, 2130969194, 2130969218, 2130969292, 2130969847 };
    public static final int[] frameAttrs = { 16842931, 2130969279, 2130969286 };
    public static final int[] iconAttrs = { 2130969519, 2130969520, 2130969521, 2130969522 };
    public static final int[] cardAttrs = { 2130969118, 2130969119, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513,
            2130969514, 2130969515, 2130969516, 2130969517, 2130969518, 2130969523 };
}
