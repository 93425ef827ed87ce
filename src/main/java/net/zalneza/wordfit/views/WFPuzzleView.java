/*
 * Puzzle grid view that tracks one selected word. A tap on a cell picks one of the words crossing
 * it, and a tap on a cell with no words, or a puzzle change, clears the selection. Each change of
 * selection calls the onSelectedWordChanged callback, and isCellHighlighted marks exactly the
 * cells of the selected word.
 */
package net.zalneza.wordfit.views;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import app.functions.Supplier;

import java.util.List;

import app.wordsearch.Cell;
import app.wordsearch.Puzzle;

import net.zalneza.wordgameslib.views.AbstractPuzzleView;

import app.grid.PuzzleWord;

public final class WFPuzzleView extends AbstractPuzzleView {

    public Supplier onSelectedWordChanged;
    public int tapCount;

    public WFPuzzleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    private Puzzle getWfPuzzle() {
        return (Puzzle) super.getPuzzle();
    }

    @Override
    public void onPuzzleChanged() {
        selectedWord = null;
        // The callback's return value is ignored; it is called only for its effect.
        if (onSelectedWordChanged != null)
            onSelectedWordChanged.get();
    }

    @Override
    public void onCellTapped(final Point p) {
        final Cell cell = getWfPuzzle().cellAt(p.x, p.y);
        List<PuzzleWord> words = getWfPuzzle().cellWords.get(cell);
        if (words == null || words.isEmpty())
            onPuzzleChanged();
        else {
            // Repeated taps on a cell cycle through the words crossing it
            if (selectedWord != null && selectedWord.positions.contains(cell))
                tapCount++;
            else
                tapCount = 1;

            // Example: for a cell crossed by two words, the first tap gives index 0, the second
            // gives 1, and the third gives (3 - 1) % 2 = 0 again. Tapping a different cell that
            // also lies in the selected word advances the count too, and that cell's own word list
            // is then indexed.
            selectedWord = words.get((tapCount - 1) % words.size());
            if (onSelectedWordChanged != null)
                onSelectedWordChanged.get();
        }
    }

    @Override
    public boolean isCellHighlighted(final int x, final int y) {
        if (selectedWord == null)
            return false;
        else {
            final Cell cell = getWfPuzzle().cellAt(x, y);
            return selectedWord.positions.contains(cell);
        }
    }

    // Config

    public Supplier getOnSelectedWordChanged() {
        return onSelectedWordChanged;
    }

    public void setOnSelectedWordChanged(Supplier onSelectedWordChanged) {
        this.onSelectedWordChanged = onSelectedWordChanged;
    }

    public PuzzleWord getSelectedWord() {
        return selectedWord;
    }

}
