/*
 * Holds a slot's cells in order and reads them back as Cell, so every position must be a Cell.
 * getText also needs the owning grid to be a Puzzle, or the cast fails.
 */
package app.grid;

import app.wordsearch.Cell;
import app.wordsearch.Puzzle;

import java.util.List;

/**
 * One across or down slot of a puzzle: its cells in reading order.
 */
public final class PuzzleWord {
   public final BaseGameState puzzle;
   public final List<GridPosition> positions;

   public PuzzleWord(BaseGameState puzzle, List<GridPosition> positions) {
      this.puzzle = puzzle;
      this.positions = positions;
   }

   /**
    * Spells the slot's answer letters.
    */
   public final String getText() {
      Puzzle owner = (Puzzle)this.puzzle;
      StringBuilder builder = new StringBuilder(this.positions.size());

      for(GridPosition position : this.positions) {
         // answer indexes the puzzle's letters array: answer 2 with letters {A, B, C} appends C.
         builder.append(owner.letters[((Cell)position).answer]);
      }

      return builder.toString();
   }

   /**
    * True when every cell of the slot holds a letter.
    */
   public final boolean isActive() {
      for(GridPosition position : this.positions) {
         // A negative letter marks an empty cell, so one empty cell makes the slot inactive; a
         // slot with no cells counts as active.
         if (((Cell)position).letter < 0) {
            return false;
         }
      }

      return true;
   }

   /**
    * Returns the index of the first editable cell at or after from, or -1.
    */
   public final int findEditableIndex(int from) {
      // A from at or past the end skips the loop and returns -1 at once.
      for(int i = from; i < this.positions.size(); ++i) {
         if (((Cell)this.positions.get(i)).editable) {
            return i;
         }
      }

      return -1;
   }
}
