/*
 * Wraps a native ad image as a caller-set URI and optional drawable, returned unchanged by the
 * NativeAd.Image getters, with the scale fixed at 1.0.
 */
package ads2;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.formats.NativeAd;

public final class NativeAdImage extends NativeAd.Image {

    public Drawable drawable;
    public Uri uri;

    public NativeAdImage(Uri uri) {
        this.uri = uri;
    }

    @Override
    public final Drawable getDrawable() {
        return drawable;
    }

    @Override
    public final double getScale() {
        return 1.0;
    }

    @Override
    public final Uri getUri() {
        return uri;
    }

    public NativeAdImage() {}
}
