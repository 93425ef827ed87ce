package billing;

import android.content.DialogInterface;

import app.home.EmptyBundleAction;
import app.home.PuzzleFragment;

/**
 * Dialog button handler that restarts the puzzle of the fragment held in target.
 */
public final class RestartDialogListener implements DialogInterface.OnClickListener {
    public final Object target;

    public RestartDialogListener(Object target) {
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PuzzleFragment puzzleFragment = (PuzzleFragment) this.target;
        // Set before resetPuzzle runs, so it zeroes the session and penalty counters; resetPuzzle
        // clears it again.
        puzzleFragment.restoringState = true;
        puzzleFragment.resetPuzzle(true);
        puzzleFragment.displayPuzzle();
        puzzleFragment.logEvent("puzzle_restarted", EmptyBundleAction.INSTANCE);
    }
}
