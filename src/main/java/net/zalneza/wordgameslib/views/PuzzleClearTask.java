/*
 * Zero-argument callback that, when run through get(), clears one piece of transient state on a
 * puzzle view. The kind chosen at construction picks which fields are set to null. It extends
 * Kotlin's Lambda with arity 0 and also implements Supplier, so it can be passed to code that
 * expects either.
 */
package net.zalneza.wordgameslib.views;

import app.functions.Supplier;
import net.zalneza.wordfit.views.WFPuzzleView;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class PuzzleClearTask extends Lambda implements Supplier {
        public final int kind;
        public final AbstractPuzzleView view;

        public PuzzleClearTask(WFPuzzleView puzzleView, int kind) {
            super(0);
            this.kind = kind;
            view = puzzleView;
        }

        public final void clearReferences() {
            // Kinds 0 and 2 do the same thing, clearing both the flash cells and the clear
            // animator; kind 1 clears the hint cells; any other kind clears the selected word.
            switch (kind) {
                case 0:
                    view.flashCells = null;
                    view.puzzleClearAnimator = null;
                    break;
                case 1:
                    view.hintCells = null;
                    break;
                case 2:
                    view.flashCells = null;
                    view.puzzleClearAnimator = null;
                    break;
                default:
                    view.selectedWord = null;
                    break;
            }
        }

        @Override
        public final Object get() {
            clearReferences();
            // Supplier returns an Object, so Unit stands for the absence of a value.
            return Unit.INSTANCE;
        }
    }
