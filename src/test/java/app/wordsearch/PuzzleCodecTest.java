package app.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.activity.result.BitReader;

import app.grid.PuzzleWord;

import com.google.android.gms.internal.play_billing.TitleBar;

import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;

public class PuzzleCodecTest {
    static final String PACK = "src/main/assets/packs/en/level_1.dat";

    /** Reads the shipped pack as AppHelper.readEntries does, and derives each puzzle's word slots. */
    @Test
    public void readsShippedPackAndDerivesWordSlots() throws Exception {
        try (InputStream stream = new FileInputStream(PACK)) {
            BitReader reader = new BitReader(stream);
            TitleBar.w(reader);
            int count = (int) reader.readBits(16);
            reader.skip(count * 24);
            PuzzleCodec codec = new PuzzleCodec();
            for (int i = 0; i < count; i++) {
                while (reader.mask > 1) {
                    reader.readBit();
                }
                Puzzle puzzle = codec.readPuzzle(reader, true);
                assertFalse(puzzle.words.isEmpty());
                for (PuzzleWord word : puzzle.words) {
                    String text = word.getText();
                    assertTrue(text.length() >= 2);
                    assertTrue(puzzle.wordIndex.byText.containsKey(text));
                }
            }
            assertEquals(200, count);
        }
    }

    /** decode() seeks through the offset table to the same puzzle the sequential read gives. */
    @Test
    public void decodeSeeksToIndexedPuzzle() throws Exception {
        Puzzle sequential;
        try (InputStream stream = new FileInputStream(PACK)) {
            BitReader reader = new BitReader(stream);
            TitleBar.w(reader);
            int count = (int) reader.readBits(16);
            reader.skip(count * 24);
            PuzzleCodec codec = new PuzzleCodec();
            codec.readPuzzle(reader, false);
            while (reader.mask > 1) {
                reader.readBit();
            }
            sequential = codec.readPuzzle(reader, false);
        }
        Puzzle decoded;
        try (InputStream stream = new FileInputStream(PACK)) {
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
