/*
 * An immutable pair; PuzzleWord casts these back to Cell, so grid cells share this base.
 */
package app.grid;

/**
 * A cell position: x is the column and y the row.
 */
public class GridPosition {
   public final int x;
   public final int y;

   public GridPosition(int x, int y) {
      this.x = x;
      this.y = y;
   }
}
