/*
 * ShapeDrawable shader factory that builds a two-colour linear gradient across the drawable's
 * current size. The direction code picks which edge the start colour sits on.
 */
package net.zalneza.wordgameslib.views;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public final class GradientShaderFactory extends ShapeDrawable.ShaderFactory {
    public final int startColor;
    public final int endColor;

    public final int direction;

    public GradientShaderFactory(int startColor, int endColor, int direction) {
        this.direction = direction;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public final Shader resize(int width, int height) {
        // 0 runs from the right edge to the left, 1 from the bottom to the top, 2 from the left to
        // the right, and any other value from the top to the bottom. CLAMP fills past the ends
        // with the end colours.
        switch (direction) {
            case 0:
                return new LinearGradient(width, 0.0f, 0.0f, 0.0f, startColor, endColor, Shader.TileMode.CLAMP);
            case 1:
                return new LinearGradient(0.0f, height, 0.0f, 0.0f, startColor, endColor, Shader.TileMode.CLAMP);
            case 2:
                return new LinearGradient(0.0f, 0.0f, width, 0.0f, startColor, endColor, Shader.TileMode.CLAMP);
            default:
                return new LinearGradient(0.0f, 0.0f, 0.0f, height, startColor, endColor, Shader.TileMode.CLAMP);
        }
    }
}
