/*
 * Lays out at most two children, side by side or one above the other, and splits the parent's full
 * size between them. onMeasure first measures the first child against the whole space and reserves
 * its preferred length, raised to the minimum in its layout params. It then measures the second
 * child in what is left and forces both children to exact sizes that add up to the parent's size.
 * onLayout places the children by those measured sizes from the top-left padding corner. Children
 * past index 1 are never measured or laid out.
 */
package net.zalneza.commonlib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.core2.ThemeAttrs;

public final class SplitPanelsLayout extends ViewGroup {

    /**
     * A value of 1 selects the vertical split; any other value, including the default 0, is
     * horizontal.
     */
    public int orientation;
    /**
     * When true, the first child absorbs the space the second does not claim; when false, the
     * second child grows to take it.
     */
    public boolean firstViewFillsExtraSpace;

    public SplitPanelsLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray ta = context.obtainStyledAttributes(attrs, ThemeAttrs.splitPanelsAttrs);
        // Attribute index 1 is the orientation and index 0 the fill flag, so without attributes
        // the layout is horizontal and the first child takes the slack.
        orientation = ta.getInt(1, 0);
        firstViewFillsExtraSpace = ta.getBoolean(0, true);
        ta.recycle();
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new SplitLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        Context context = getContext();
        // The child minimums are pixel sizes from the child attributes at index 1 (width) and
        // index 0 (height), and they default to 0. onMeasure reads them only when it splits two
        // visible children.
        SplitLayoutParams params = new SplitLayoutParams(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, ThemeAttrs.splitPanelsChildAttrs);
        params.minWidth = ta.getDimensionPixelSize(1, 0);
        params.minHeight = ta.getDimensionPixelSize(0, 0);
        ta.recycle();
        return params;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new SplitLayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams lp) {
        // When a child is added, ViewGroup replaces params that fail this check with
        // generateLayoutParams(lp). That is what lets onMeasure cast each child's params to
        // SplitLayoutParams.
        return lp instanceof SplitLayoutParams;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int n = this.getChildCount();
        if (n <= 0) {
            return;
        }
        // Positions come only from measured sizes, with no gravity or margins. A GONE child is
        // still laid out, but onMeasure sized it 0x0, so its sibling starts at the padding corner.
        View firstChild = this.getChildAt(0);
        int childLeft = this.getPaddingLeft();
        int childTop = this.getPaddingTop();
        int childRight = this.getPaddingLeft() + firstChild.getMeasuredWidth();
        int childBottom = this.getPaddingTop() + firstChild.getMeasuredHeight();
        firstChild.layout(childLeft, childTop, childRight, childBottom);
        if (n < 2) {
            return;
        }
        View secondChild = this.getChildAt(1);
        // Vertically, the second child starts right under the first and keeps its own measured
        // width. Horizontally, it starts to the right of the first, and its bottom follows the
        // first child's measured height.
        if (this.orientation == 1) {
            childLeft = this.getPaddingLeft();
            childTop = this.getPaddingTop() + firstChild.getMeasuredHeight();
            childRight = this.getPaddingLeft() + secondChild.getMeasuredWidth();
            childBottom = this.getPaddingTop() + firstChild.getMeasuredHeight() + secondChild.getMeasuredHeight();
            secondChild.layout(childLeft, childTop, childRight, childBottom);
        } else {
            childLeft = this.getPaddingLeft() + firstChild.getMeasuredWidth();
            childTop = this.getPaddingTop();
            childRight = this.getPaddingLeft() + firstChild.getMeasuredWidth() + secondChild.getMeasuredWidth();
            childBottom = this.getPaddingTop() + firstChild.getMeasuredHeight();
            secondChild.layout(childLeft, childTop, childRight, childBottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = this.getChildCount();
        if (n <= 0) {
            // With no children, the spec sizes are taken as they are, whatever the mode.
            this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            return;
        }

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        boolean vertical = orientation == 1;

        int firstWidth = 0;
        int firstHeight = 0;
        int secondWidth = 0;
        int secondHeight = 0;

        View firstChild = this.getChildAt(0);
        if (n == 1) {
            // A single child gets the parent's specs unchanged, while the layout itself still
            // reports the full spec sizes.
            firstChild.measure(widthMeasureSpec, heightMeasureSpec);
            this.setMeasuredDimension(widthSize, heightSize);
            return;
        }

        View secondChild = this.getChildAt(1);

        // This first pass pins the cross axis exactly and lets the split axis reach at most the
        // parent size, which yields the first child's preferred length along the split.
        int childSpecMode = vertical ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, childSpecMode);
        childSpecMode = vertical ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, childSpecMode);

        firstChild.measure(widthMeasureSpec, heightMeasureSpec);

        firstWidth = firstChild.getMeasuredWidth();
        firstHeight = firstChild.getMeasuredHeight();

        // The first child has already been measured at this point. If either child is GONE, the
        // hidden one is forced to 0x0, the other gets the whole spec size exactly, and no split is
        // done.
        if ((firstChild.getVisibility() == View.GONE) || (secondChild.getVisibility() == View.GONE)) {

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);

            if (firstChild.getVisibility() == View.GONE) {
                firstChild.measure(widthMeasureSpec, heightMeasureSpec);
            } else {
                firstChild.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
            }
            if (secondChild.getVisibility() == View.GONE) {
                secondChild.measure(widthMeasureSpec, heightMeasureSpec);
            } else {
                secondChild.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
            }

            this.setMeasuredDimension(widthSize, heightSize);
            return;
        }

        // The second panel is measured in the space left by the first one; the first panel then gets the rest
        if (vertical) {

            SplitLayoutParams firstParams = (SplitLayoutParams) firstChild.getLayoutParams();
            firstHeight = Math.max(firstHeight, firstParams.minHeight);
            // For example, with heightSize 1000, a preferred height of 300 and minHeight 400,
            // firstHeight becomes 400 and the second child may use at most 600.
            int remainingHeight = heightSize - firstHeight;

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(remainingHeight, MeasureSpec.AT_MOST);

            secondChild.measure(widthMeasureSpec, heightMeasureSpec);

            SplitLayoutParams secondParams = (SplitLayoutParams) secondChild.getLayoutParams();
            // The second child's own minimum can push it past remainingHeight; the first child
            // then ends up shorter than its reserved firstHeight.
            secondHeight = Math.max(secondParams.minHeight, secondChild.getMeasuredHeight());

            if (!firstViewFillsExtraSpace) {
                // Example with heightSize 1000 and remainingHeight 700, where the second child
                // wants 200. When the first fills extra space, the second gets 200 and the first
                // 800. Otherwise the second gets 700 and the first 300.
                secondHeight = Math.max(secondHeight, remainingHeight);
            }

            // The final exact passes make the two heights add up to heightSize. The second child
            // is fixed before the first because the first gets whatever the second took.
            secondChild.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(secondHeight, MeasureSpec.EXACTLY));
            firstChild.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heightSize - secondHeight, MeasureSpec.EXACTLY));

        } else /*horizontal*/ {
            SplitLayoutParams firstParams = (SplitLayoutParams) firstChild.getLayoutParams();
            // The width split mirrors the vertical one: the first child's preferred width, raised
            // to its minWidth, is reserved before the second child is offered the rest.
            int remainingWidth = widthSize - Math.max(firstWidth, firstParams.minWidth);

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(remainingWidth, MeasureSpec.AT_MOST);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);

            secondChild.measure(widthMeasureSpec, heightMeasureSpec);

            SplitLayoutParams secondParams = (SplitLayoutParams) secondChild.getLayoutParams();
            secondWidth = Math.max(secondParams.minWidth, secondChild.getMeasuredWidth());

            if (!firstViewFillsExtraSpace) {
                // Take widthSize 600 and a first child wanting 200, so the second is offered at
                // most 400. If the second wants 150, it ends at 150 and the first at 450. When the
                // first does not fill extra space, the second ends at 400 and the first at 200.
                secondWidth = Math.max(secondWidth, remainingWidth);
            }

            secondChild.measure(MeasureSpec.makeMeasureSpec(secondWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
            firstChild.measure(MeasureSpec.makeMeasureSpec(widthSize - secondWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
        }

        // The reported size is the spec size on both axes, not a size derived from the children.
        this.setMeasuredDimension(widthSize, heightSize);
    }

    public final int getOrientation() {
        return this.orientation;
    }

    public final void setOrientation(int value) {
        // The setters only store the value and request no new layout, so a change applies on the
        // next measure and layout pass.
        this.orientation = value;
    }

    public final boolean getFirstViewFillsExtraSpace() {
        return this.firstViewFillsExtraSpace;
    }

    public final void setFirstViewFillsExtraSpace(boolean value) {
        this.firstViewFillsExtraSpace = value;
    }
}
