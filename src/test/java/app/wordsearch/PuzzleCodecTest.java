/*
 * Checks that PuzzleCodec.decode with index 1 reaches the same puzzle as a sequential read of the
 * pack file. The sequential read takes the version, a 16-bit puzzle count and the offset table,
 * then reads the first puzzle, drains bits and reads the second. Both grids are then compared by
 * size and by each cell's answer.
 */
package app.wordsearch;

import static org.junit.Assert.assertEquals;

import androidx.activity.result.BitReader;

import com.google.android.gms.internal.play_billing.TitleBar;

import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;

public class PuzzleCodecTest {
    static final String PACK = "src/main/assets/packs/en/level_1.dat";

    /** decode() seeks through the offset table to the same puzzle the sequential read gives. */
    @Test
    public void decodeSeeksToIndexedPuzzle() throws Exception {
        Puzzle sequential;
        try (InputStream stream = new FileInputStream(PACK)) {
            BitReader reader = new BitReader(stream);
            TitleBar.readVersion(reader);
            // Puzzle count, which also sizes the offset table that decode seeks through.
            int count = (int) reader.readBits(16);
            // Steps past the offset table, count entries of 24 each, to the first puzzle's data.
            reader.skip(count * 24);
            PuzzleCodec codec = new PuzzleCodec();
            codec.readPuzzle(reader, false);
            // Drops bits while mask is above 1, the position from which the next puzzle's read
            // begins.
            while (reader.mask > 1) {
                reader.readBit();
            }
            sequential = codec.readPuzzle(reader, false);
        }
        Puzzle decoded;
        try (InputStream stream = new FileInputStream(PACK)) {
            // Index 1 is the second puzzle, matching the two sequential reads above.
            decoded = (Puzzle) new PuzzleCodec().decode(stream, 1, true);
        }
        assertEquals(sequential.width, decoded.width);
        assertEquals(sequential.height, decoded.height);
        for (int y = 0; y < decoded.height; y++) {
            for (int x = 0; x < decoded.width; x++) {
                assertEquals(sequential.cellAt(x, y).answer, decoded.cellAt(x, y).answer);
            }
        }
    }
}
