package app.home;

import android.os.Bundle;

import app.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class AnalyticsItemBundler extends Lambda implements Function1 {
    public final PuzzleListFragment fragment;
    public final int position;

    public AnalyticsItemBundler(PuzzleListFragment fragment, int position) {
        super(1);
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final Object invoke(Object obj) {
        Bundle bundle = (Bundle) obj;
        bundle.putString("content_type", "puzzle");
        // item_id joins language, packKey and the 1-based position with underscores, and a null
        // field becomes "null". For example, "a", "b" and position 2 give "a_b_3".
        bundle.putString("item_id", fragment.language + "_" + fragment.packKey + "_" + (this.position + 1));
        return Unit.INSTANCE;
    }
}
