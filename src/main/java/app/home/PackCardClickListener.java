/*
 * Toggles a category card between expanded and collapsed on each tap. It runs a height animation
 * on the content and a rotation on the chevron, then saves the resulting state in preferences
 * under the category's name. A shared counter decides the direction and is incremented after every
 * tap.
 */
package app.home;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import app.util.AppHelper;


import net.zalneza.wordfit.R;


import kotlin.jvm.internal.Ref;

public final class PackCardClickListener implements View.OnClickListener {
    public final Ref.IntRef counter;
    public final boolean expandedOnEven;
    public final MainFragment fragment;
    public final ViewGroup content;
    public final View card;
    public final ViewGroup container;
    public final PackCategoryGroup packGroup;

    public PackCardClickListener(Ref.IntRef counter, boolean expandedOnEven, MainFragment fragment, ViewGroup content, View card, ViewGroup container, PackCategoryGroup packGroup) {
        this.counter = counter;
        this.expandedOnEven = expandedOnEven;
        this.fragment = fragment;
        this.content = content;
        this.card = card;
        this.container = container;
        this.packGroup = packGroup;
    }

    @Override
    public final void onClick(View view) {
        // The parity of the click count decides whether this click expands or collapses the card
        boolean expand = (counter.element % 2 == (expandedOnEven ? 1 : 0));
        ObjectAnimator runningAnimator = null;
        // Worked case: with expandedOnEven true and counter 0, expand is 0 == 1, which is false,
        // so the card collapses. The counter becomes 1, so the next tap expands.
        if (expand) {
            View chevron = card.findViewById(R.id.img_chevron);
            content.clearAnimation();
            // The content is measured at the container's exact width with an effectively unbounded
            // height, which yields the natural height to expand to.
            content.measure(View.MeasureSpec.makeMeasureSpec(container.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(999999, View.MeasureSpec.AT_MOST));
            int measuredHeight = content.getMeasuredHeight();
            // Values below 1 are replaced by 1 pixel, so the params hold a concrete pixel height
            // before the animation starts. This covers 0 as well as WRAP_CONTENT (-2) and
            // MATCH_PARENT (-1).
            if (content.getLayoutParams().height < 1) {
                content.getLayoutParams().height = 1;
            }
            int height = content.getHeight();
            // Visibility is restored because a finished collapse leaves the content GONE.
            content.setVisibility(View.VISIBLE);
            ExpandAnimation expandAnimation = new ExpandAnimation(content, height, measuredHeight);
            expandAnimation.setInterpolator(new DecelerateInterpolator());
            expandAnimation.setDuration(300L);
            content.startAnimation(expandAnimation);
            // The chevron's tag holds the last rotation animator. Cancelling it stops two
            // rotations from fighting when taps come quickly.
            Object tag = chevron.getTag();
            if (tag instanceof ObjectAnimator) {
                runningAnimator = (ObjectAnimator) tag;
            }
            if (runningAnimator != null) {
                runningAnimator.cancel();
            }
            // The chevron rotates from its current angle to an absolute -180, so a reversal that
            // was cut off still ends at the right angle.
            ObjectAnimator rotation = ObjectAnimator.ofFloat(chevron, "rotation", new float[]{-180});
            rotation.setInterpolator(new DecelerateInterpolator());
            rotation.setDuration(300L);
            rotation.start();
            chevron.setTag(rotation);
        } else {
            View chevron = card.findViewById(R.id.img_chevron);
            content.clearAnimation();
            int height = content.getHeight();
            CollapseAnimation collapseAnimation = new CollapseAnimation(content, height);
            collapseAnimation.setInterpolator(new DecelerateInterpolator());
            collapseAnimation.setDuration(300L);
            content.startAnimation(collapseAnimation);
            Object tag = chevron.getTag();
            if (tag instanceof ObjectAnimator) {
                runningAnimator = (ObjectAnimator) tag;
            }
            if (runningAnimator != null) {
                runningAnimator.cancel();
            }
            // The chevron rotates back to the absolute angle 0.
            ObjectAnimator rotation = ObjectAnimator.ofFloat(chevron, "rotation", new float[]{0});
            rotation.setInterpolator(new DecelerateInterpolator());
            rotation.setDuration(300L);
            rotation.start();
            chevron.setTag(rotation);
        }
        counter.element++;
        // The key joins a fixed prefix with the category's name. apply writes asynchronously.
        AppHelper.getPrefs().prefs.edit().putBoolean("xpd_card_opened_" + packGroup.category.name, expand).apply();
    }
}
