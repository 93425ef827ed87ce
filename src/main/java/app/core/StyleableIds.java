/*
 * Holds fixed arrays of attribute resource ids, one array per style name, drawing on the app's
 * R.attr, the platform's android.R.attr and literal id values. Each entry's position in its array
 * is its index, so reordering an array changes which attribute a given index refers to.
 */
package app.core;

import net.zalneza.wordfit.R;

public abstract class StyleableIds {
    public static final int[] circleProgressBarAttrs = { R.attr.circleFillColor, R.attr.circleFillWidth, R.attr.circleTextColor, R.attr.circleLineColor, R.attr.circleLineWidth };
    public static final int[] flatProgressBarAttrs = { R.attr.flatProgressColor, R.attr.flatProgressBorderWidth };
    public static final int[] textAttrs = { android.R.attr.gravity, android.R.attr.orientation, 2130968942, 2130969194, 2130969218, 2130969292, 2130969847 };
    public static final int[] frameAttrs = { android.R.attr.layout_gravity, 2130969279, 2130969286 };
    public static final int[] thumbnailAttrs = { R.attr.thumbnailFilledCellColor, R.attr.thumbnailBorderColor, R.attr.thumbnailCircleColor, R.attr.thumbnailGridColor };
    public static final int[] cardAttrs = { 2130969118, 2130969119, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513,
            2130969514, 2130969515, 2130969516, 2130969517, 2130969518, 2130969523 };
}
