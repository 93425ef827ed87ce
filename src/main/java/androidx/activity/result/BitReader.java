/*
 * Moves data one bit at a time, highest bit first. Reading fetches a byte from input whenever mask
 * is back at 1; writing builds bytes in buffer, writes a full buffer to output and leaves the rest
 * for flush. output and buffer must be assigned before writeBit, because no constructor sets them.
 */
package androidx.activity.result;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's bit stream, read or written most significant bit first. mask is the bit within the
 * current byte; it is 1 at a byte boundary, which is where a new reader and a new writer start.
 */
public final class BitReader {
   public InputStream input;
   public int current;
   public int mask = 1;
   public OutputStream output;
   public byte[] buffer;
   public int index;

   public BitReader() {
   }

   public BitReader(InputStream input) {
      this.input = input;
   }

   public final boolean readBit() throws IOException {
      // Setting mask to 0x100 lets the shift below start at bit 7, which is 0x80.
      if (this.mask == 1) {
         this.current = this.input.read();
         if (this.current < 0) {
            throw new EOFException();
         }

         this.mask = 0x100;
      }

      this.mask >>= 1;
      return (this.current & this.mask) != 0;
   }

   public final long readBits(int count) throws IOException {
      long value = 0L;

      for(int i = 0; i < count; ++i) {
         // Reading the bits 1, 0, 1 gives 0b101 = 5; with a count above 64 the earliest bits are
         // shifted out.
         value = value << 1 | (this.readBit() ? 1L : 0L);
      }

      return value;
   }

   public final void skip(int count) throws IOException {
      for(int i = 0; i < count; ++i) {
         this.readBit();
      }
   }

   public final void writeBit(boolean bit) throws IOException {
      if (this.mask == 1) {
         if (this.index == this.buffer.length) {
            this.output.write(this.buffer, 0, this.index);
            this.index = 0;
         }

         // The new byte is cleared first because below only 1 bits are ORed in.
         this.buffer[this.index] = 0;
         this.mask = 0x100;
      }

      this.mask >>= 1;
      if (bit) {
         this.buffer[this.index] = (byte)(this.buffer[this.index] | this.mask);
      }

      if (this.mask == 1) {
         ++this.index;
      }
   }

   /**
    * Writes out the buffered bytes; a partly written last byte is padded with zero bits.
    */
   public final void flush() throws IOException {
      // A partly written byte is counted and mask is reset, so the next write starts a fresh byte.
      if (this.mask != 1) {
         ++this.index;
         this.mask = 1;
      }

      this.output.write(this.buffer, 0, this.index);
      this.index = 0;
      this.output.flush();
   }
}
