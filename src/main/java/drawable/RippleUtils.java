/*
 * Builds a RippleDrawable colored by the theme's colorControlHighlight and clipped to an inset
 * white oval mask.
 */
package drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;

import com.google.android.gms.internal.play_billing.n0_2;

import net.zalneza.wordfit.R;

import theme.ResourceUtils;

public abstract class RippleUtils {

    public static Drawable create(Context context, int radius) {
        return createRippleDrawable(context, radius);
    }

    private static Drawable createRippleDrawable(Context context, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        int radius2 = 1;
        gradientDrawable.setColor(-1);
        gradientDrawable.setShape(radius2);
        // Radius is the inset in pixels on every side, so a larger value shrinks the oval; shape 1
        // is GradientDrawable.OVAL.
        Drawable mask = new InsetDrawable(gradientDrawable, radius, radius, radius, radius);

        ColorStateList transparent = ColorStateList.valueOf(0);
        TypedValue typedValue = ResourceUtils.resolveAttribute(context, R.attr.colorControlHighlight);
        ColorStateList colorStateList = null;

        if (typedValue != null) {
            // A resource id of 0 means the attribute held a literal color in data; otherwise the
            // id is resolved through n0_2.i.
            radius2 = typedValue.resourceId;
            colorStateList =
                radius2 != 0 ? n0_2.i(context, radius2) : ColorStateList.valueOf(typedValue.data);
        }

        // A missing attribute or a null result falls back to a transparent ripple color.
        transparent = colorStateList != null ? colorStateList : transparent;

        return new RippleDrawable(transparent, null, mask);
    }
}
