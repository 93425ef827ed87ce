/*
 * Encodes and decodes puzzles as bit streams. write goes row by row and emits, for each cell, an
 * editable bit and six bits of letter plus one. readPuzzle reads a five-bit version and a
 * length-prefixed UTF-8 string used as the letter alphabet. It then reads six-bit width and
 * height, a six-bit answer per cell, and a twelve-bit count of prefilled coordinates. When asked,
 * it builds the word lists, the cell-to-word map and a word index grouped by length and sorted.
 */
package app.wordsearch;

import androidx.activity.result.BitReader;

import app.grid.GridPosition;
import app.grid.PuzzleWord;
import app.index.WordIndex;

import com.google.android.gms.internal.play_billing.TitleBar;

import java.io.OutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class PuzzleCodec extends TitleBar {
   public final void write(Puzzle puzzle, OutputStream outputStream) throws IOException {
      // A BitReader instance serves as the bit sink here, with a 128-byte buffer over the given
      // stream.
      BitReader writer = new BitReader();
      writer.output = outputStream;
      writer.buffer = new byte[128];
      writer.index = 0;
      writer.mask = 1;

      // Rows form the outer loop, so cells go out in y-major order, the same order readPuzzle
      // reads answers in.
      for(int y = 0; y < puzzle.height; ++y) {
         for(int x = 0; x < puzzle.width; ++x) {
            Cell cell = puzzle.cellAt(x, y);
            writer.writeBit(cell.editable);
            // Adding one maps an empty entry of -1 to 0, so values from -1 to 62 fit in six bits,
            // written high bit first. For example, letter 4 becomes 5 and is written as 000101.
            long v = (long)(cell.letter + 1);

            for(int i = 5; i >= 0; --i) {
               writer.writeBit((1L << i & v) != 0L);
            }
         }
      }

      // Bits still held in the buffer reach the stream only through flush.
      writer.flush();
   }

   @Override
   public final Puzzle readPuzzle(BitReader reader, boolean indexWords) throws IOException {
      int version = (int)reader.readBits(5);
      // Six bits limit the string to 63 bytes.
      int titleLength = (int)reader.readBits(6);
      byte[] bytes = new byte[titleLength];

      for(int i = 0; i < titleLength; ++i) {
         bytes[i] = (byte)reader.readBits(8);
      }

      String title = new String(bytes, Charset.forName("UTF-8"));
      int width = (int)reader.readBits(6);
      int height = (int)reader.readBits(6);
      // The decoded string's characters become the alphabet that cell answer and letter values
      // index into.
      Puzzle puzzle = new Puzzle(title.toCharArray(), width, height);
      puzzle.version = version;

      for(int y = 0; y < height; ++y) {
         for(int x = 0; x < width; ++x) {
            // Stored values are shifted by one, so a stored 0 decodes to -1, a blank cell.
            int answer = (int)reader.readBits(6) - 1;
            Cell cell = puzzle.cellAt(x, y);
            cell.answer = answer;
         }
      }

      // Twelve bits allow up to 4095 coordinates. Each one copies the answer into the cell and
      // locks the cell as prefilled.
      int prefilledCells = (int)reader.readBits(12);

      for(int i = 0; i < prefilledCells; ++i) {
         int x = (int)reader.readBits(6);
         int y = (int)reader.readBits(6);
         Cell cell = puzzle.cellAt(x, y);
         cell.letter = cell.answer;
         cell.editable = false;
         cell.prefilled = true;
      }

      if (indexWords) {
         puzzle.words = new ArrayList<PuzzleWord>();
         puzzle.cellWords = new HashMap<Cell, List<PuzzleWord>>();

         // findWord is tried in the directions (1,0) and (0,1) from every cell. Null results and
         // results with fewer than two positions are dropped.
         for(int x = 0; x < puzzle.width; ++x) {
            for(int y = 0; y < puzzle.height; ++y) {
               PuzzleWord across = puzzle.findWord(x, y, 1, 0);
               PuzzleWord down = puzzle.findWord(x, y, 0, 1);
               if (across != null && across.positions.size() >= 2) {
                  puzzle.words.add(across);
               }

               if (down != null && down.positions.size() >= 2) {
                  puzzle.words.add(down);
               }
            }
         }

         HashMap<Integer, List<WordEntry>> wordLengthIndex = new HashMap<Integer, List<WordEntry>>();
         HashMap<String, WordEntry> entries = new HashMap<String, WordEntry>();

         for(PuzzleWord word : puzzle.words) {
            // Two words with the same text both go into their length bucket, but byText keeps only
            // the last entry for that text.
            String text = word.getText();
            int length = text.length();
            if (length >= 2) {
               List<WordEntry> list = wordLengthIndex.get(length);
               if (list == null) {
                  list = new ArrayList<WordEntry>();
                  wordLengthIndex.put(length, list);
               }

               WordEntry entry = new WordEntry(text);
               list.add(entry);
               entries.put(text, entry);
            }

            for(GridPosition p : word.positions) {
               Cell cell = (Cell)p;
               List<PuzzleWord> list = puzzle.cellWords.get(cell);
               if (list == null) {
                  list = new ArrayList<PuzzleWord>(2);
                  puzzle.cellWords.put(cell, list);
               }

               // When the cell already has one word whose ends share a row, the new word goes after it
               int insertAt = 0;
               if (list.size() == 1) {
                  List<GridPosition> existing = list.get(0).positions;
                  GridPosition first = existing.isEmpty() ? null : existing.get(0);
                  GridPosition last = existing.isEmpty() ? null : existing.get(existing.size() - 1);
                  if (first != null && last != null && first.y == last.y) {
                     insertAt = 1;
                  }
               }

               // For example, if a cell already lists a word whose ends share a row, the new word
               // is added at index 1. Otherwise the new word goes first.
               list.add(insertAt, word);
            }
         }

         for(List<WordEntry> list : wordLengthIndex.values()) {
            if (list.size() > 1) {
               // WordEntry compares by text, so each bucket ends up in alphabetical order.
               Collections.sort(list);
            }
         }

         int lengthLimit = 0;

         for(Integer length : wordLengthIndex.keySet()) {
            if (lengthLimit < length) {
               lengthLimit = length;
            }
         }

         // The array is indexed by length from 0 up to the longest word, and unused lengths get
         // empty arrays. For example, lengths 3 and 5 give six slots, with only slots 3 and 5
         // filled.
         WordEntry[][] wordArrays = new WordEntry[lengthLimit + 1][];

         for(int i = 0; i < wordArrays.length; ++i) {
            List<WordEntry> entriesForLength = wordLengthIndex.get(i);
            WordEntry[] array = new WordEntry[0];
            if (entriesForLength != null) {
               array = entriesForLength.toArray(array);
            }

            wordArrays[i] = array;
         }

         WordIndex index = new WordIndex();
         index.byLength = wordArrays;
         index.byText = entries;
         // Holds one entry per distinct text, taken from byText.
         index.entries = new ArrayList<WordEntry>(entries.values());
         puzzle.wordIndex = index;
         return puzzle;
      } else {
         return puzzle;
      }

   }
}
