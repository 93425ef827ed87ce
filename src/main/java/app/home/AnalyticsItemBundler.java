package app.home;

import android.os.Bundle;

import app.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class AnalyticsItemBundler extends Lambda implements Function1 {
    public final PuzzleListFragment puzzle;
    public final int position;

    public AnalyticsItemBundler(PuzzleListFragment puzzleListFragment, int i) {
        super(1);
        this.puzzle = puzzleListFragment;
        this.position = i;
    }

    @Override
    public final Object invoke(Object obj) {
        Bundle bundle = (Bundle) obj;
        bundle.putString("content_type", "puzzle");
        PuzzleListFragment puzzleListFragment = this.puzzle;
        String str = puzzleListFragment.language;
        String strP = str == null ? null : str;
        String str3 = puzzleListFragment.packKey;
        // item_id joins language, packKey and the 1-based position with underscores, and a null
        // field becomes "null". For example, "a", "b" and position 2 give "a_b_3".
        bundle.putString("item_id", strP + "_" + (str3 != null ? str3 : null) + "_" + (this.position + 1));
        return Unit.INSTANCE;
    }
}
