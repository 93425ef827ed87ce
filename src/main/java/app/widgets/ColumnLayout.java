/*
 * A ViewGroup that lays its children out in wrapping lines. Measuring and layout both go through
 * flow. onMeasure first measures every visible child, then runs flow without placing anything to
 * get the total size. onLayout runs flow again with placing turned on, using the final width or
 * height as the wrap limit. setOrientation picks the main axis and requests a new layout. Children
 * need MarginLayoutParams, and the default and conversion paths supply ColumnLayoutParams.
 */
package app.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout. Orientation 0 places children left to right and wraps into new rows at the width;
 * orientation 1 places them top to bottom and wraps into new columns at the height.
 */
public final class ColumnLayout extends ViewGroup {
    public int orientation;

    public ColumnLayout(Context context) {
        super(context);
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Each child is measured against the parent's full specs with no space counted as
                // used, so a single child may be as large as the whole layout; flow later reads
                // these measured sizes.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        boolean columns = orientation == 1;
        int spec = columns ? heightMeasureSpec : widthMeasureSpec;
        // An unspecified spec puts no limit on the main axis, and Integer.MAX_VALUE is the
        // sentinel that stops flow from wrapping.
        int limit = MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(spec);
        int[] size = flow(limit, false);
        // resolveSize caps the flow size at an AT_MOST limit and uses an EXACTLY size as given.
        setMeasuredDimension(resolveSize(size[0], widthMeasureSpec), resolveSize(size[1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The wrap limit here is the size actually assigned to the layout, which can differ from
        // the limit used during measuring.
        flow(orientation == 1 ? b - t : r - l, true);
    }

    /**
     * Walks the children along the main axis, wrapping at limit; returns the width and height used.
     */
    private int[] flow(int limit, boolean place) {
        boolean columns = orientation == 1;
        int startMain = columns ? getPaddingTop() : getPaddingLeft();
        int endPadding = columns ? getPaddingBottom() : getPaddingRight();
        int main = startMain;
        int cross = columns ? getPaddingLeft() : getPaddingTop();
        int lineSize = 0;
        int maxMain = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int childMain = columns ? h : w;
            int childCross = columns ? w : h;
            // A new line starts only when the current line already holds a child, so a child
            // larger than the limit gets a line of its own. Example: with limit 100, no padding
            // and children 40 wide, the third child would start at 80 and end at 120, so it moves
            // to the next line.
            if (main > startMain && limit != Integer.MAX_VALUE && main + childMain > limit - endPadding) {
                // The next line begins after the thickest child of the line just finished.
                cross += lineSize;
                main = startMain;
                lineSize = 0;
            }
            if (place) {
                // Margins are added here because main and cross track the outer edge of each
                // child's margin box.
                int x = (columns ? cross : main) + lp.leftMargin;
                int y = (columns ? main : cross) + lp.topMargin;
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
            main += childMain;
            maxMain = Math.max(maxMain, main);
            lineSize = Math.max(lineSize, childCross);
        }
        // maxMain already includes the start padding through startMain, so only the end padding is
        // added.
        int usedMain = maxMain + endPadding;
        int usedCross = cross + lineSize + (columns ? getPaddingRight() : getPaddingBottom());
        // The result is always width first and height second, whichever axis is the main one.
        return columns ? new int[] { usedCross, usedMain } : new int[] { usedMain, usedCross };
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ColumnLayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ColumnLayoutParams(p);
    }
}
