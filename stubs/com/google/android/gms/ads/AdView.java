// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK, not served by Maven
// Central). No ad is fetched: loadAd completes at once and shows a plain placeholder box with the
// word "Ad", of the ad size set before. As in the SDK, the size can be set only once.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        // It can be set again here, while the SDK throws IllegalStateException on a second call.
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        if (this.adSize != null) {
            throw new IllegalStateException("The ad size can only be set once on AdView.");
        }
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        // With no size, the placeholder takes the smart banner size, while the SDK throws
        // IllegalStateException if loadAd comes before the size and ad unit ID are set.
        AdSize size = adSize != null ? adSize : AdSize.SMART_BANNER;
        LayoutParams params = new LayoutParams(size.getWidthInPixels(getContext()), size.getHeightInPixels(getContext()), Gravity.CENTER);
        // A load of the same size changes nothing, so the layout settles.
        if (getChildCount() > 0) {
            LayoutParams current = (LayoutParams) getChildAt(0).getLayoutParams();
            if (current.width != params.width || current.height != params.height) {
                getChildAt(0).setLayoutParams(params);
            }
            return;
        }
        TextView box = new TextView(getContext());
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.DKGRAY);
        box.setBackgroundColor(Color.LTGRAY);
        addView(box, params);
    }

    /** Nothing plays in the placeholder, so there is nothing to resume. */
    public void resume() {
    }

    /** Nothing plays in the placeholder, so there is nothing to pause. */
    public void pause() {
    }

    public void destroy() {
        removeAllViews();
    }
}
