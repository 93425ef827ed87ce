/*
 * Game state for a letter grid: cells stored as [x][y], and a character array that each cell
 * letter value indexes into. It also holds word lists that PuzzleCodec fills when it indexes
 * words. Clearing a word's cells returns CellChange lists, and pushUndo stores each such list as
 * one step. updateFoundWords reads every fully filled word, looks its text up in the word index
 * and notifies entries whose found state changed.
 */
package app.wordsearch;

import app.functions.Function1;
import app.grid.BaseGameState;
import app.grid.GridPosition;
import app.grid.PuzzleWord;
import app.index.WordIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public final class Puzzle extends BaseGameState {
   public final Cell[][] cells;
   public final char[] letters;
   public HashMap<Cell, List<PuzzleWord>> cellWords;
   public final Stack redoStack = new Stack();
   public final Stack undoStack = new Stack();
   public ArrayList<PuzzleWord> words;
   public WordIndex wordIndex;

   public Puzzle(char[] letters, int width, int height) {
      super(width, height);
      this.letters = letters;
      this.cells = new Cell[width][];

      for(int x = 0; x < width; ++x) {
         this.cells[x] = new Cell[height];

         for(int y = 0; y < height; ++y) {
            Cell cell = new Cell(x, y);
            // Every cell starts blank, editable and empty; the codec later overwrites the answer
            // and the prefilled flags.
            cell.answer = -1;
            cell.letter = -1;
            cell.editable = true;
            this.cells[x][y] = cell;
         }
      }

   }

   @Override
   public final float getProgress() {
      int filled = 0;
      int total = 0;

      for(int x = 0; x < this.width; ++x) {
         for(int y = 0; y < this.height; ++y) {
            Cell cell = this.cellAt(x, y);
            if (!cell.isBlank() && !cell.prefilled) {
               ++total;
               if (cell.letter >= 0) {
                  ++filled;
               }
            }
         }
      }

      // Blank and prefilled cells are left out of both counts. For example, 12 playable cells with
      // 3 filled give 0.25. With no playable cells, 0 divided by 0 in float arithmetic gives NaN.
      return (float)filled / total;
   }

   /**
    * Clears the player letters in the word's cells and returns one CellChange for each cleared
    * cell; fixed or empty cells are skipped. With keepShared set, a cell that also lies in another
    * active word of more than two cells is left as it is. If that keeps every cell of an active
    * word, the method recurses with keepShared false so the word is cleared anyway. Throws if the
    * word is not in words.
    */
   public final List removeWordCells(PuzzleWord word, boolean keepShared) {
      ArrayList changes = new ArrayList();
      if (!this.words.contains(word)) {
         throw new RuntimeException("The given word doesn't belong to this puzzle");
      }

      // Cells left in place because another active word crosses them
      int kept = 0;

      nextCell:
      for(GridPosition position : word.positions) {
         Cell cell = (Cell)position;
         if (!cell.editable || cell.letter < 0) {
            continue;
         }

         if (keepShared) {
            for(PuzzleWord other : this.cellWords.get(cell)) {
               if (other != word && other.positions.size() > 2 && other.isActive()) {
                  ++kept;
                  continue nextCell;
               }
            }
         }

         changes.add(new CellChange(cell, cell.letter, -1));
         cell.letter = -1;
      }

      if (word.isActive() && word.positions.size() == kept) {
         return this.removeWordCells(word, false);
      }

      return changes;
   }

   public final Cell cellAt(int x, int y) {
      return this.cells[x][y];
   }

   /**
    * An empty list adds no step, but any new edit still clears the redo history.
    */
   public final void pushUndo(List changes) {
      if (changes.size() > 0) {
         this.undoStack.push(new UndoStep(changes));
      }

      this.redoStack.clear();
   }

   public final void updateFoundWords() {
      ArrayList found = new ArrayList();

      nextWord:
      for(PuzzleWord word : this.words) {
         for(GridPosition position : word.positions) {
            // A word with any empty cell cannot be found, so it is skipped.
            if (((Cell)position).letter < 0) {
               continue nextWord;
            }
         }

         List<GridPosition> positions = word.positions;
         StringBuilder builder = new StringBuilder(positions.size());

         for(GridPosition position : positions) {
            Puzzle owner = (Puzzle)word.puzzle;
            int letter = owner.cellAt(position.x, position.y).letter;
            builder.append(letter >= 0 ? owner.letters[letter] : '\0');
         }

         // Matching is by text against every indexed word. Any filled slot whose letters spell an
         // indexed word marks that entry found.
         WordEntry entry = this.wordIndex.byText.get(builder.toString());
         if (entry != null) {
            found.add(entry);
         }
      }

      // Listeners fire only when an entry's found state flips, not on every call.
      for(WordEntry entry : this.wordIndex.entries) {
         boolean isFound = found.contains(entry);
         if (entry.found != isFound) {
            entry.found = isFound;
            Function1 listener = entry.listener;
            if (listener != null) {
               listener.invoke(entry);
            }
         }
      }
   }
}
