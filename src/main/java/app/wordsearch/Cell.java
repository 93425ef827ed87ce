/*
 * Grid cell holding a solution letter index and a player entry; a negative answer marks a blank
 * square.
 */
package app.wordsearch;

import app.grid.GridPosition;

public final class Cell extends GridPosition {
   public int answer;
   public boolean editable;
   public int letter;
   public boolean prefilled;

   public final boolean isBlank() {
      return this.answer < 0;
   }

   public Cell(int x, int y) {
      super(x, y);
   }
}
