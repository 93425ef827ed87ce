/*
 * An abstract grid: subclasses supply cell lookup and progress, and findWord uses that lookup to
 * build a slot. selectedCell is plain mutable state with no checks.
 */
package app.grid;

import app.wordsearch.Cell;

import java.util.ArrayList;

/**
 * A puzzle grid of width × height cells. version holds the puzzle version read from the pack.
 */
public abstract class BaseGameState {
   public final int width;
   public final int height;
   public int version;
   public Cell selectedCell;

   public BaseGameState(int width, int height) {
      this.width = width;
      this.height = height;
   }

   public abstract Cell cellAt(int x, int y);

   public abstract float getProgress();

   /**
    * Returns the run of non-blank cells from (x, y) in direction (dx, dy), or null when (x, y) is
    * blank or does not start a run (the cell before it is non-blank).
    */
   public final PuzzleWord findWord(int x, int y, int dx, int dy) {
      // (px, py) is the cell before the start; a negative coordinate means the start lies on the
      // edge, which counts as the start of a run.
      int px = x - dx;
      int py = y - dy;
      if (this.cellAt(x, y).isBlank()
            || px >= 0 && py >= 0 && !this.cellAt(px, py).isBlank()) {
         return null;
      }

      ArrayList<GridPosition> positions = new ArrayList<GridPosition>();

      // The walk stops at the right or bottom edge or at the first blank. Example: from (0,2)
      // going (1,0) over A, B, blank, it collects two cells.
      while(x < this.width && y < this.height && !this.cellAt(x, y).isBlank()) {
         // Adding a Cell to a GridPosition list compiles only because every Cell is a
         // GridPosition.
         positions.add(this.cellAt(x, y));
         x += dx;
         y += dy;
      }

      return new PuzzleWord(this, positions);
   }
}
