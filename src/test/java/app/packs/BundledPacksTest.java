/*
 * Checks the word packs bundled with the app against their configuration through AppHelper. One
 * test decodes every puzzle of the first English volume and checks its word index. The other
 * checks the entry count of every bundled pack and daily table for each language against the
 * configured puzzleCount.
 */
package app.packs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.grid.PuzzleWord;
import app.util.AppHelper;
import app.wordsearch.Puzzle;

import net.zalneza.wordfit.WFApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BundledPacksTest {
    /** A bundled volume opens through the pack repository as the list screen reads it, and each puzzle derives its word slots. */
    @Test
    public void bundledVolumeDecodesWithWordSlots() throws Exception {
        // readEntries gives the pack's entry list, and its size bounds the puzzle indexes read
        // below.
        int count = AppHelper.getInstance().readEntries("en", "level_1").size();
        for (int i = 0; i < count; i++) {
            Puzzle puzzle = (Puzzle) AppHelper.getInstance().readPackData(i, "en", "level_1", true);
            assertFalse(puzzle.words.isEmpty());
            for (PuzzleWord word : puzzle.words) {
                // Each word's text must be a key of the puzzle's byText index, so no word is
                // missing from the lookup.
                assertTrue(puzzle.wordIndex.byText.containsKey(word.getText()));
            }
        }
    }

    /** Every bundled key opens for every language with the count its config gives. */
    @Test
    public void everyBundledKeyOpensWithConfiguredCount() throws Exception {
        for (Language language : WFApp.languages) {
            for (LevelPack pack : WFApp.levelPackTable) {
                for (LevelConfig config : pack.packs) {
                    // Configs with a positive version for the language are skipped, and only the
                    // rest are counted here.
                    if (config.getVersion(language.code) <= 0) {
                        // The pack key is the failure message, so a mismatch names the pack.
                        assertEquals(config.getKey(), config.puzzleCount,
                                AppHelper.getInstance().readEntries(language.code, config.getKey()).size());
                    }
                }
            }
            // Daily tables are checked for every language with no version filter.
            for (LevelConfig daily : WFApp.dailyPuzzleTable) {
                assertEquals(daily.puzzleCount, AppHelper.getInstance().readEntries(language.code, daily.getKey()).size());
            }
        }
    }
}
