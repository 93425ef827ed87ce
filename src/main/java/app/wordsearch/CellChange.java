/*
 * Records one cell's letter before and after an edit; Puzzle.pushUndo groups lists of these into
 * undo steps.
 */
package app.wordsearch;

public final class CellChange {
   public final Cell cell;
   public final int newLetter;
   public final int oldLetter;

   public CellChange(Cell cell, int oldLetter, int newLetter) {
      this.cell = cell;
      this.oldLetter = oldLetter;
      this.newLetter = newLetter;
   }
}
