package app.datastore;

import android.os.Bundle;

import java.util.HashMap;

import app.functions.Function1;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import net.zalneza.wordfit.views.WFWordListView;

/**
 * kind selects the behavior, and the type of target depends on it; each case casts target.
 */
public final class WrappedHandler extends Lambda implements Function1 {
    public final int kind;
    public final Object target;

    public WrappedHandler(int kind, Object target) {
        super(1);
        this.kind = kind;
        this.target = target;
    }

    public final void bindBundle(Bundle bundle) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            // Kind 6 logs the product sku; the default case logs language and sku from the
            // adapter.
            case 6:
                bundle.putString("sku", ((app.events.PurchaseRequestEvent) target).productId);
                return;
            default:
                app.home.PuzzleListAdapter puzzleListAdapter = (app.home.PuzzleListAdapter) target;
                bundle.putString("language", puzzleListAdapter.language);
                bundle.putString("sku", puzzleListAdapter.packId);
                return;
            case 8:
                app.game.TimedPuzzleFragment tutorialPuzzleFragment = (app.game.TimedPuzzleFragment) target;
                HashMap map = app.game.TimedPuzzleFragment.tutorialsByLanguage;
                tutorialPuzzleFragment.getClass();
                bundle.putString("tutorial", (String) map.get(tutorialPuzzleFragment.boardProvider.getLanguage()));
                return;
        }
    }

    @Override
    public final Object invoke(Object arg) {
        Unit unit = Unit.INSTANCE;
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 6:
                bindBundle((Bundle) arg);
                return unit;
            case 8:
                bindBundle((Bundle) arg);
                return unit;
            case 9: {
                app.wordlist.WordItem word = (app.wordlist.WordItem) arg;
                Function1 onWordClicked = ((WFWordListView) target).getOnWordClicked();
                // With no listener set, the click is ignored.
                if (onWordClicked != null) {
                    onWordClicked.invoke(word);
                }
                return unit;
            }
            default:
                bindBundle((Bundle) arg);
                return unit;
        }
    }
}
