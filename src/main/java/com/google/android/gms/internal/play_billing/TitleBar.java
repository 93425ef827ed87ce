/*
 * An abstract codec for puzzle packs. decode handles the shared navigation through the header and
 * the offset table, while subclasses supply readPuzzle and write for the format of a single
 * puzzle.
 */
package com.google.android.gms.internal.play_billing;

import androidx.activity.result.BitReader;

import app.grid.BaseGameState;
import app.wordsearch.Puzzle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the puzzle codec. A pack file holds, most significant bit first:
 * <ul>
 * <li>u8 file format version, read by {@link #readVersion} (1 in the bundled packs);</li>
 * <li>u16 puzzle count N;</li>
 * <li>N × u24 offsets: the byte offset of each puzzle, counted from the first byte boundary after
 * this table (so the first puzzle has offset 0);</li>
 * <li>the N puzzles as readPuzzle reads them, each starting on a byte boundary.</li>
 * </ul>
 */
public abstract class TitleBar {
   /**
    * Reads the file header, which is the one-byte format version.
    */
   public static int readVersion(BitReader reader) throws IOException {
      return (int)reader.readBits(8);
   }

   public abstract BaseGameState readPuzzle(BitReader reader, boolean indexWords) throws IOException;

   public abstract void write(Puzzle puzzle, OutputStream outputStream) throws IOException;

   /**
    * Reads the puzzle at index, skipping forward to it through the offset table.
    */
   public final BaseGameState decode(InputStream stream, int index, boolean indexWords) throws IOException {
      BitReader reader = new BitReader(stream);
      // The version is read only to move the reader past it; its value is not checked.
      readVersion(reader);
      int count = (int)reader.readBits(16);
      // Skips the offsets before index; for index 2, this skips 48 bits and then reads the third
      // offset.
      reader.skip(index * 24);
      int offset = (int)reader.readBits(24);
      // Skips the remaining offsets so the reader ends at the end of the table; for index 2 of 5,
      // that is 2 × 24 bits.
      reader.skip((count - index - 1) * 24);

      // Reads single bits until the reader reaches the byte boundary from which offsets are
      // counted.
      while(reader.mask > 1) {
         reader.readBit();
      }

      // Offsets count bytes, so they are multiplied by 8 for the bit reader.
      reader.skip(offset * 8);
      return this.readPuzzle(reader, indexWords);
   }
}
