/*
 * Margin params for ColumnLayout children. Both group flags start false. The copying constructor
 * takes only the width and height from a plain LayoutParams source and leaves the margins at 0.
 */
package app.widgets;

import android.view.ViewGroup;

/**
 * ColumnLayout child parameters. isGroupStart marks the first view of a group (a header with its
 * first item); isInGroup marks every view of a group.
 */
public final class ColumnLayoutParams extends ViewGroup.MarginLayoutParams {
    public boolean isGroupStart;
    public boolean isInGroup;

    public ColumnLayoutParams() {
        super(WRAP_CONTENT, WRAP_CONTENT);
    }

    public ColumnLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
