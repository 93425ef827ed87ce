package app.home;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import app.core.BaseApplication;
import app.util.AppHelper;

import java.util.concurrent.ExecutorService;

import net.zalneza.wordfit.R;

import app.packs.GameSettings;
import app.packs.LevelPack;

import kotlin.jvm.internal.Ref;

/**
 * Opens or closes a category card with height and chevron animations, then saves the new state.
 */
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
        int[] iArr = MainFragment.dailyPuzzleItemIds;
        // The parity of the click count decides whether this click expands or collapses the card
        boolean flag = (counter.element % 2 == (expandedOnEven ? 1 : 0));
        ViewGroup viewGroup = content;
        View view2 = card;
        Object obj = null;
        if (flag) {
            View findViewById = view2.findViewById(R.id.img_chevron);
            viewGroup.clearAnimation();
            // Measures the full content height at the container's exact width with a large AT_MOST
            // bound. This gives the expand target even while the content is collapsed.
            viewGroup.measure(View.MeasureSpec.makeMeasureSpec(container.getWidth(), 0x40000000), View.MeasureSpec.makeMeasureSpec(999999, View.MeasureSpec.AT_MOST));
            int measuredHeight = viewGroup.getMeasuredHeight();
            // WRAP_CONTENT and MATCH_PARENT are negative, so they are replaced by 1 px here. This
            // lets the animation drive an explicit pixel height.
            if (viewGroup.getLayoutParams().height < 1) {
                viewGroup.getLayoutParams().height = 1;
            }
            int height = viewGroup.getHeight();
            viewGroup.setVisibility(View.VISIBLE);
            ExpandAnimation expandAnimation = new ExpandAnimation(viewGroup, height, measuredHeight);
            expandAnimation.setInterpolator(new DecelerateInterpolator());
            expandAnimation.setDuration(300L);
            viewGroup.startAnimation(expandAnimation);
            // Any chevron rotation left from an earlier click is cancelled first. Each new
            // animator is stored in the chevron's tag for the next click.
            Object tag = findViewById.getTag();
            if (tag instanceof ObjectAnimator) {
                obj = (ObjectAnimator) tag;
            }
            if (obj != null) {
                ((ObjectAnimator) obj).cancel();
            }
            // The chevron sits at -180 degrees when open and 0 when closed.
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(findViewById, "rotation", new float[]{-180});
            ofFloat.setInterpolator(new DecelerateInterpolator());
            ofFloat.setDuration(300L);
            ofFloat.start();
            findViewById.setTag(ofFloat);
        } else {
            View findViewById = view2.findViewById(R.id.img_chevron);
            viewGroup.clearAnimation();
            int height = viewGroup.getHeight();
            CollapseAnimation collapseAnimation = new CollapseAnimation(viewGroup, height);
            collapseAnimation.setInterpolator(new DecelerateInterpolator());
            collapseAnimation.setDuration(300L);
            viewGroup.startAnimation(collapseAnimation);
            Object tag = findViewById.getTag();
            if (tag instanceof ObjectAnimator) {
                obj = (ObjectAnimator) tag;
            }
            if (obj != null) {
                ((ObjectAnimator) obj).cancel();
            }
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(findViewById, "rotation", new float[]{0});
            ofFloat.setInterpolator(new DecelerateInterpolator());
            ofFloat.setDuration(300L);
            ofFloat.start();
            findViewById.setTag(ofFloat);
        }
        // The counter advances only after the branch is chosen, so the next click takes the other
        // branch.
        counter.element++;
        LevelPack category = packGroup.category;
        ExecutorService executorService = BaseApplication.BACKGROUND_EXECUTOR;
        GameSettings prefs = AppHelper.getPrefs();
        String str = category.name;
        // Saved under "xpd_card_opened_" plus the category id, recording whether this click opened
        // the card.
        prefs.prefs.edit().putBoolean("xpd_card_opened_" + str, flag).apply();
    }
}
