/*
 * Extends the game screen with a tutorial step line. The layout adds txt_tutorial_step, and
 * showStep rewrites that line after every selection change and every submitted word. The selection
 * hook wraps the listener the game screen installed instead of replacing it. A level-complete
 * SlotSpec event arrives on the main thread. It marks the tutorial as done, logs tutorial_complete
 * and shows a dialog that cannot be cancelled, whose OK button finishes the activity.
 */
package app.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;

import app.core.SlotSpec;
import app.datastore.WrappedHandler;
import app.functions.Supplier;
import app.util.AppHelper;
import app.wordsearch.WordEntry;

import kotlin.Unit;

import net.zalneza.wordfit.R;

/**
 * The tutorial's puzzle screen: the game screen on the tutorial puzzle (app.tutorial.TutorialData),
 * with no clock and a line above the board telling the next step. Solving it marks the tutorial
 * done and closes the screen.
 */
public class TimedPuzzleFragment extends GameFragment {
    /**
     * Tutorials by language code: the key of the tutorial pack shipped for that language.
     */
    public static final HashMap tutorialsByLanguage = new HashMap();

    static {
        // All five languages map to the same key, "tutorial"; a language not listed gets null from
        // the map.
        for (String language : new String[] { "en", "fr", "de", "it", "es" }) {
            tutorialsByLanguage.put(language, "tutorial");
        }
    }

    /**
     * Set in onViewCreated; showStep must not run before that.
     */
    public TextView stepText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stepText = view.findViewById(R.id.txt_tutorial_step);

        // The game screen's own listener still moves the cursor; the step line follows the
        // selection after it.
        Supplier onSelected = getPuzzleView().getOnSelectedWordChanged();
        // onSelected is captured before the setter runs, so the wrapper calls the previous
        // listener and not itself.
        getPuzzleView().setOnSelectedWordChanged(() -> {
            onSelected.get();
            showStep();
            return Unit.INSTANCE;
        });
        // Shows the first step before any selection has been made.
        showStep();
    }

    @Override
    public void submitWord(WordEntry wordEntry) {
        // super runs first, so showStep sees the board after the word was placed.
        super.submitWord(wordEntry);
        showStep();
    }

    /**
     * Select a slot, then place a word in it; once the board is solved, the closing line.
     */
    public final void showStep() {
        // playLocked takes priority over the selection: once it is set, the closing line always
        // shows.
        if (puzzleView.playLocked) {
            stepText.setText(R.string.tutorial_step_done);
        } else {
            stepText.setText(getPuzzleView().getSelectedWord() == null ? R.string.tutorial_step_select : R.string.tutorial_step_place);
        }
    }

    /**
     * The solved puzzle's level-complete event: the tutorial counts as done, so the home screen
     * stops offering it, and the screen closes once the player confirms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(SlotSpec event) {
        // The flag is written before the dialog appears, so it holds even if the player never
        // presses OK.
        AppHelper.getPrefs().isTutorialDone.set(Boolean.TRUE);
        logEvent("tutorial_complete", new WrappedHandler(8, this));
        showStep();
        // With setCancelable(false), OK is the only way out, and it finishes the whole activity,
        // not just this fragment.
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.tutorial_done_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> requireActivity().finish())
                .show();
    }
}
