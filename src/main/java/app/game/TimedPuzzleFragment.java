package app.game;

import java.util.HashMap;

import app.home.PuzzleFragment;

/**
 * The tutorial's puzzle screen. Skeleton only: the tutorial is written in full later.
 */
public class TimedPuzzleFragment extends PuzzleFragment {
    /**
     * Tutorials by language code.
     */
    public static final HashMap tutorialsByLanguage = new HashMap();
}
