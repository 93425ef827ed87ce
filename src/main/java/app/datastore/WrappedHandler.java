/*
 * One-argument lambda whose kind picks the job. Every kind except 9 treats the argument as a
 * Bundle and fills it from target, while kind 9 forwards a WordItem to the word list view's click
 * listener. The type of target depends on kind and is cast in each branch.
 */
package app.datastore;

import android.os.Bundle;

import app.functions.Function1;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import net.zalneza.wordfit.views.WFWordListView;

public final class WrappedHandler extends Lambda implements Function1 {
    public final int kind;
    public final Object target;

    public WrappedHandler(int kind, Object target) {
        super(1);
        this.kind = kind;
        this.target = target;
    }

    public final void bindBundle(Bundle bundle) {
        Object target = this.target;
        // Kind 6 writes the purchase sku, kind 8 the tutorial for the board's language, and every
        // other kind the adapter's language and pack id.
        switch (this.kind) {
            case 6:
                bundle.putString("sku", ((app.events.PurchaseRequestEvent) target).productId);
                return;
            // default sits in the middle of the switch yet only catches kinds other than 6 and 8;
            // each branch returns, so nothing falls through.
            default:
                app.home.PuzzleListAdapter puzzleListAdapter = (app.home.PuzzleListAdapter) target;
                bundle.putString("language", puzzleListAdapter.language);
                bundle.putString("sku", puzzleListAdapter.packId);
                return;
            case 8:
                app.game.TimedPuzzleFragment fragment = (app.game.TimedPuzzleFragment) target;
                fragment.getClass();
                bundle.putString("tutorial", (String) app.game.TimedPuzzleFragment.tutorialsByLanguage.get(fragment.boardProvider.getLanguage()));
                return;
        }
    }

    @Override
    public final Object invoke(Object arg) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 6:
                bindBundle((Bundle) arg);
                return unit;
            case 8:
                bindBundle((Bundle) arg);
                return unit;
            case 9: {
                app.wordlist.WordItem word = (app.wordlist.WordItem) arg;
                Function1 onWordClicked = ((WFWordListView) this.target).getOnWordClicked();
                // When no listener is set, the click is dropped.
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
