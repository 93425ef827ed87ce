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

    public WrappedHandler(int i, Object obj) {
        super(1);
        this.kind = i;
        this.target = obj;
    }

    public final void bindBundle(Bundle bundle) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            // Kind 6 logs the product sku; the default case logs language and sku from the
            // adapter.
            case 6:
                bundle.putString("sku", ((app.events.PurchaseRequestEvent) obj).productId);
                return;
            default:
                app.home.PuzzleListAdapter puzzleListAdapter = (app.home.PuzzleListAdapter) obj;
                bundle.putString("language", puzzleListAdapter.language);
                bundle.putString("sku", puzzleListAdapter.packId);
                return;
            case 8:
                app.game.TutorialPuzzleFragment tutorialPuzzleFragment = (app.game.TutorialPuzzleFragment) obj;
                HashMap map = app.game.TutorialPuzzleFragment.tutorialsByLanguage;
                tutorialPuzzleFragment.getClass();
                bundle.putString("tutorial", (String) map.get(tutorialPuzzleFragment.boardProvider.getLanguage()));
                return;
        }
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        int i = this.kind;
        Object source = this.target;
        switch (i) {
            case 6:
                bindBundle((Bundle) obj);
                return unit;
            case 8:
                bindBundle((Bundle) obj);
                return unit;
            case 9: {
                app.wordlist.WordItem word = (app.wordlist.WordItem) obj;
                Function1 onWordClicked = ((WFWordListView) source).getOnWordClicked();
                // With no listener set, the click is ignored.
                if (onWordClicked != null) {
                    onWordClicked.invoke(word);
                }
                return unit;
            }
            default:
                bindBundle((Bundle) obj);
                return unit;
        }
    }
}
