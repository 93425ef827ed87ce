/*
 * Constant state whose newDrawable returns a DrawableWrapper over a fresh copy of this state; each
 * copy gets a new StatefulDrawable from the source drawable's constant state and keeps its mutated
 * flag.
 */
package drawable;

import android.graphics.drawable.Drawable;

import shape.StatefulDrawable;

public final class DrawableConstantState extends Drawable.ConstantState {
    public boolean mutated;
    public StatefulDrawable drawableState;

    public DrawableConstantState(DrawableConstantState drawable) {
        drawableState = (StatefulDrawable) drawable.drawableState.constantState.newDrawable();
        mutated = drawable.mutated;
    }

    @Override
    public final int getChangingConfigurations() {
        return 0;
    }

    @Override
    public final Drawable newDrawable() {
        return new DrawableWrapper(new DrawableConstantState(this));
    }

    public DrawableConstantState() {}
}
