/*
 * Runs the puzzle screen: it builds a word list grouped by word length and turns taps on list
 * words, typed letters, hints and the undo, erase and redo buttons into edits of the Puzzle held
 * in currentBoard. Most edits change cell letters, record CellChange entries as one undo step,
 * call updateFoundWords, and then redraw, save and refresh the buttons through refreshBoard.
 * selectedIndex is the position of the active cell inside the selected word; the selection
 * listener, key input and updateSelectedCell all read and write it. Rejected words trigger a
 * vibration and a colour flash on the conflicting cells, run as animators on the puzzle view.
 */
package app.game;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.grid.GridPosition;
import app.grid.PuzzleWord;

import app.home.EmptyBundleAction;
import app.home.PuzzleFragment;

import app.index.WordIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.wordlist.ScrollHighlighter;

import billing.RestartDialogListener;

import app.wordsearch.Cell;
import app.wordsearch.CellChange;
import app.wordsearch.Outcome;
import app.wordsearch.Puzzle;
import app.wordsearch.UndoStep;
import app.wordsearch.WordEntry;

import net.zalneza.wordfit.R;
import net.zalneza.wordfit.views.WFPuzzleView;
import net.zalneza.wordfit.views.WFWordListView;
import net.zalneza.wordgameslib.activities.SettingsActivity;
import net.zalneza.wordgameslib.views.PuzzleClearTask;

import kotlin.Unit;
import kotlin.random.Random;

import app.packs.GameSettings;

import app.util.AppHelper;

import app.widgets.ColumnLayout;
import app.widgets.ColumnLayoutParams;

import app.wordlist.ColorScheme;
import app.wordlist.WordItem;

/**
 * Fragment for one game. It is also the click listener for the undo, erase and redo buttons, and
 * onClick tells them apart by view id.
 */
public class GameFragment extends PuzzleFragment implements View.OnClickListener {

	/**
	 * Android vibration pattern of alternating off/on durations in milliseconds: no delay, buzz
	 * 140, pause 70, buzz 140. It is played once with repeat index -1 when a submitted word
	 * conflicts.
	 */
	public static final long[] VIBRATE_PATTERN = new long[] { 0, 140, 70, 140 };

	/**
	 * These view references are found in onViewCreated and stay null before that, which is why
	 * updateButtonStates and populateWordList check them.
	 */
	public View buttonBarContainer;
	public View undoButton;
	public View eraseButton;
	public View redoButton;
	public WFWordListView wordListView;

	/**
	 * Null when the device has no vibrator, so each use needs only a null check.
	 */
	public Vibrator vibrator;
	/**
	 * Theme colours resolved once in onCreate. They tint the undo and redo icons in
	 * updateButtonStates and the erase icon in onViewCreated.
	 */
	public int enabledIconColor;
	public int disabledIconColor;

	/**
	 * Index into the selected word's positions. It is -1 when no word is selected or the word has
	 * no editable cell, and handleKey refuses input while it is negative.
	 */
	public int selectedIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
		// A service that reports no vibrator is dropped here, so later code never calls it.
		if (!vibrator.hasVibrator()) {
			vibrator = null;
		}

		TypedValue enabledColor = new TypedValue();
		TypedValue disabledColor = new TypedValue();
		// With resolveRefs true, TypedValue.data holds the final colour int even when the theme
		// attribute points at a colour resource.
		requireContext().getTheme().resolveAttribute(R.attr.wfButtonBarIconEnabledColor, enabledColor, true);
		requireContext().getTheme().resolveAttribute(R.attr.wfButtonBarIconDisabledColor, disabledColor, true);
		enabledIconColor = enabledColor.data;
		disabledIconColor = disabledColor.data;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_game, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Initialize view references
        buttonBarContainer = view.findViewById(R.id.button_bar_container);

        undoButton = view.findViewById(R.id.btn_undo);
		eraseButton = view.findViewById(R.id.btn_erase);
		redoButton = view.findViewById(R.id.btn_redo);

		// The erase button's icon is its first compound drawable, the left or start one. It is
		// wrapped and tinted with the enabled colour, whereas undo and redo are recoloured with
		// setColorFilter on every state change.
		if (eraseButton instanceof Button) {
			Drawable iconDrawable = ((Button) eraseButton).getCompoundDrawables()[0];
			if (iconDrawable != null) {
				DrawableCompat.setTint(DrawableCompat.wrap(iconDrawable), enabledIconColor);
			}
		}
		undoButton.setOnClickListener(this);
        eraseButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);

		wordListView = view.findViewById(R.id.word_list);
		// The callback is a Kotlin function type, so the lambda must return Unit.INSTANCE. The
		// entry is cast to WordEntry before it goes to submitWord.
		wordListView.setOnWordClicked(wordEntry -> {
				submitWord((WordEntry) wordEntry);
				return Unit.INSTANCE;
		});

		// On every selection change the active cell moves to the first editable cell of the new
		// word. puzzle.selectedCell becomes that cell, or null when there is no word or no
		// editable cell; in that case selectedIndex becomes -1 and key input is blocked.
		getPuzzleView().setOnSelectedWordChanged(() -> {
			PuzzleWord word = getPuzzleView().getSelectedWord();
			Puzzle puzzle = (Puzzle) currentBoard;
			int cellIndex = word != null ? word.findEditableIndex(0) : -1;
			selectedIndex = cellIndex;
			puzzle.selectedCell = cellIndex >= 0 ? (Cell) word.positions.get(cellIndex) : null;
			return Unit.INSTANCE;
		});

		populateWordList();
		updateButtonStates();
	}

	//--------------------
	// Handling state and views
	//--------------------

	@Override
	public final void onBoardChanged() {
		// A new or reloaded board needs the list rebuilt from its word index and the selected cell
		// synced with selectedIndex.
		populateWordList();
		updateSelectedCell();
	}

	@Override
	public final void applyPreferences() {
		super.applyPreferences();

		populateWordList();
	}

	/**
	 * Rebuilds the whole list view tree from puzzle.wordIndex.byLength, where the array index is
	 * the word length. It is called from onViewCreated, onBoardChanged and applyPreferences, so it
	 * returns early until both the board and the view exist. The sections, sectionViews and
	 * headerViews arrays are sized to byLength. Slots 0 and 1, and any length with no words, stay
	 * null.
	 */
	public final void populateWordList() {
		if (this.currentBoard == null || wordListView == null) {
			return;
		}

		Puzzle puzzle = (Puzzle) this.currentBoard;
		WFWordListView wordListView = this.wordListView;

		WordIndex wordIndex = puzzle.wordIndex;
		GameSettings prefs = AppHelper.getPrefs();
		String layoutKey = prefs.context.getString(R.string._pref_key_word_list_layout);
		// The stored layout preference defaults to "horizontal". The third ScrollHighlighter
		// argument is 1 for vertical and 0 for horizontal.
		String layout = prefs.prefs.getString(layoutKey, "horizontal");
		ScrollHighlighter adapter;
		if ("vertical".equals(layout)) {
			adapter = new ScrollHighlighter(requireContext(), wordListView.getThemeColors(), 1);
		} else if ("horizontal".equals(layout)) {
			adapter = new ScrollHighlighter(requireContext(), wordListView.getThemeColors(), 0);
		} else {
			// Any other stored layout value throws, so the preference must hold one of the two
			// handled strings.
			throw new RuntimeException("Not implemented");
		}

		wordListView.adapter = adapter;
		// Old children are removed first, so repeated rebuilds replace the list instead of
		// stacking copies.
		wordListView.removeAllViews();

		// Build the list sections, one per word length
		adapter.items = new ArrayList<>();
		WordEntry[][] wordsByLength = wordIndex.byLength;
		adapter.sectionViews = new View[wordsByLength.length];
		adapter.headerViews = new TextView[wordsByLength.length];
		HashMap itemsByWord = adapter.itemsByWord;
		int itemStyle = adapter.itemStyle;
		ColorScheme colors = adapter.colors;
		LayoutInflater inflater = adapter.inflater;
		Context context = adapter.context;
		FrameLayout container;
		// Orientation 0 builds the horizontal layout; any other value falls to the vertical one.
		switch (adapter.orientation) {
			case 0: {
				// Horizontal layout: one HorizontalScrollView holds a single ColumnLayout. Every
				// word becomes its own child of that ColumnLayout, with the header joined to the
				// first word of each section.
				int padding = context.getResources().getDimensionPixelSize(R.dimen.word_list_padding);
				int headerSpacing = context.getResources().getDimensionPixelSize(R.dimen.word_list_header_spacing);
				HorizontalScrollView scrollView = new HorizontalScrollView(context);
				adapter.scrollContainer = scrollView;
				// Orientation 1 below is VERTICAL.
				scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				ColumnLayout columns = new ColumnLayout(context);
				columns.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
				columns.setOrientation(1);
				columns.setPadding(padding, padding, padding, padding);
				scrollView.addView(columns);
				View[][] sections = new View[wordsByLength.length][];
				adapter.sections = sections;
				// Lengths start at 2, so entries in byLength[0] and byLength[1] never appear. For
				// example, with byLength.length 8, sections are built for lengths 2 to 7 that have
				// words.
				for (int wordLength = 2; wordLength < wordsByLength.length; wordLength++) {
					WordEntry[] words = wordsByLength[wordLength];
					if (words.length == 0) {
						continue;
					}
					// Holds the wrapper view of each word in this section: the header group at
					// index 0, then a FrameLayout per later word. It becomes sections[wordLength].
					View[] views = new View[words.length];
					View header = inflater.inflate(R.layout.word_list_view_header_horizontal, columns, false);
					TextView headerText = header.findViewById(R.id.txt_header);
					// The header text is formatted with the length, so a five-letter section gets
					// the string filled with 5.
					headerText.setText(context.getString(R.string.word_list_letters_count, wordLength));
					headerText.setTextColor(colors.headerTextColor);
					adapter.headerViews[wordLength] = headerText;
					for (int i = 0; i < words.length; i++) {
						WordEntry entry = words[i];
						View itemView = inflater.inflate(R.layout.word_list_view_item_horizontal, columns, false);
						WordItem item = new WordItem(itemView, entry, itemStyle, colors);
						adapter.items.add(item);
						itemsByWord.put(entry, item);
						if (i == 0) {
							// The header is kept together with the first word of its section
							ColumnLayoutParams params = new ColumnLayoutParams();
							// The top margin headerSpacing is applied only to the group that opens
							// a section, which separates sections within the columns.
							params.setMargins(0, headerSpacing, 0, 0);
							params.isGroupStart = true;
							LinearLayout group = new LinearLayout(context);
							group.setOrientation(LinearLayout.VERTICAL);
							group.setLayoutParams(params);
							group.addView(header);
							group.addView(itemView);
							columns.addView(group);
							adapter.sectionViews[wordLength] = group;
							views[i] = group;
						} else {
							FrameLayout frame = new FrameLayout(context);
							frame.setLayoutParams(new ColumnLayoutParams());
							frame.addView(itemView);
							columns.addView(frame);
							views[i] = frame;
						}
					}
					// Confirms every wrapper slot was assigned before the array is published in
					// sections.
					for (int i = 0; i < views.length; i++) {
						if (views[i] == null) {
							throw new IllegalArgumentException("null element found in " + views + ".");
						}
					}
					sections[wordLength] = views;
					// Every wrapper in the section, including the header group, is flagged
					// isInGroup after the section is complete.
					for (int i = 0; i < views.length; i++) {
						((ColumnLayoutParams) views[i].getLayoutParams()).isInGroup = true;
					}
				}
				container = scrollView;
				break;
			}
			// Vertical layout: a ScrollView with fillViewport holds a vertical LinearLayout. Each
			// length gets its own section, which is a header followed by a ColumnLayout of its
			// words.
			default: {
				int padding = context.getResources().getDimensionPixelSize(R.dimen.word_list_padding);
				ScrollView scrollView = new ScrollView(context);
				adapter.scrollContainer = scrollView;
				scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				scrollView.setFillViewport(true);
				LinearLayout list = new LinearLayout(context);
				list.setOrientation(LinearLayout.VERTICAL);
				list.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				list.setPadding(padding, padding, padding, padding);
				scrollView.addView(list);
				ViewGroup[] sections = new ViewGroup[wordsByLength.length];
				adapter.sections = sections;
				for (int wordLength = 2; wordLength < wordsByLength.length; wordLength++) {
					WordEntry[] words = wordsByLength[wordLength];
					if (words.length == 0) {
						continue;
					}
					LinearLayout section = new LinearLayout(context);
					section.setOrientation(LinearLayout.VERTICAL);
					section.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					list.addView(section);
					sections[wordLength] = section;
					adapter.sectionViews[wordLength] = section;
					View header = inflater.inflate(R.layout.word_list_view_header_vertical, section, false);
					TextView headerText = header.findViewById(R.id.txt_header);
					headerText.setText(context.getString(R.string.word_list_letters_count, wordLength));
					headerText.setTextColor(colors.headerTextColor);
					section.addView(header);
					adapter.headerViews[wordLength] = headerText;
					ColumnLayout columns = new ColumnLayout(context);
					columns.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					section.addView(columns);
					for (WordEntry entry : words) {
						View itemView = inflater.inflate(R.layout.word_list_view_item_vertical, columns, false);
						columns.addView(itemView);
						WordItem item = new WordItem(itemView, entry, itemStyle, colors);
						adapter.items.add(item);
						itemsByWord.put(entry, item);
					}
				}
				container = scrollView;
				break;
			}
		}

		// Both branches produce a scroll container that is the only child added to wordListView.
		wordListView.addView(container);
		// Listeners are attached after all items exist. A click goes through onWordClicked to
		// the listener set in onViewCreated, which calls submitWord.
		for (Object item : adapter.items) {
			((WordItem) item).onClickListener = clickedWord -> wordListView.getOnWordClicked().invoke(clickedWord);
		}
	}

	/**
	 * Buttons can only reflect the undo and redo stacks once the puzzle is loaded, so their state
	 * is refreshed again here.
	 */
	@Override
	public final void onPuzzleReady() {
		super.onPuzzleReady();
		updateButtonStates();
	}

	/**
	 * Enables undo when the undo stack is non-empty and redo when the redo stack is non-empty, and
	 * recolours each icon to match. The erase button is not changed. Both buttons are cast to
	 * AppCompatImageButton for setColorFilter.
	 */
	public final void updateButtonStates() {
		if (currentBoard == null) return;

		if (undoButton != null) {
			boolean enabled = ((Puzzle) currentBoard).undoStack.size() > 0;
			undoButton.setEnabled(enabled);
			((AppCompatImageButton) undoButton).setColorFilter(enabled ? enabledIconColor : disabledIconColor);
		}

		if (redoButton != null) {
			boolean enabled = ((Puzzle) currentBoard).redoStack.size() > 0;
			redoButton.setEnabled(enabled);
			((AppCompatImageButton) redoButton).setColorFilter(enabled ? enabledIconColor : disabledIconColor);
		}
	}

	/**
	 * Keeps puzzle.selectedCell consistent with selectedIndex. An index of 0 or less, or an index
	 * equal to the word's first editable index, gives null. Example: if the first editable index
	 * is 1, selectedIndex 1 gives null and selectedIndex 3 gives the cell at position 3. With no
	 * selected word and a positive index, selectedCell is left unchanged.
	 */
	public final void updateSelectedCell() {
		if (selectedIndex <= 0) {
			((Puzzle) currentBoard).selectedCell = null;
			return;
		}

		PuzzleWord word = getPuzzleView().getSelectedWord();
		if (word != null) {
			((Puzzle) currentBoard).selectedCell =
                    word.findEditableIndex(0) == selectedIndex
                            ? null
                            : (Cell) word.positions.get(selectedIndex);
		}
	}

	/**
	 * The base class holds the view as a generic puzzleView; this cast gives access to the view's
	 * selection, highlight arrays and animators.
	 */
	public final WFPuzzleView getPuzzleView() {
		return (WFPuzzleView) puzzleView;
	}

	/**
	 * Shared tail of every board edit: redraw, save with false, refresh undo and redo enablement,
	 * then resync the selected cell.
	 */
	public final void refreshBoard() {
		getPuzzleView().invalidate();
		saveGame(false);
		updateButtonStates();
		updateSelectedCell();
	}

	//--------------------
	// Menu
	//--------------------

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.screen_game, menu);

		// The debug entries are removed right after inflation, so they never appear in the menu.
		menu.removeItem(R.id.menu_debug_reset_progress);
		menu.removeItem(R.id.menu_debug_solve_now);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// These ids are consumed with no action.
			case R.id.menu_debug_reset_progress:
			case R.id.menu_debug_solve_now:
				return true;

			case R.id.menu_restart: {
				AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
				builder.setMessage(R.string.confirm_restart_message);
				builder.setPositiveButton(R.string.yes, new RestartDialogListener(this));
				builder.setNegativeButton(R.string.cancel, null);
				builder.show();
				return true;
			}

			// Game status: each word with at least one filled cell that differs from its answer is
			// collected once. Every cell of those words is then marked, a toast shows the count,
			// and the marked cells are animated.
			case R.id.menu_game_status: {
				Puzzle puzzle = (Puzzle) currentBoard;

				ArrayList<PuzzleWord> wordsWithErrors = new ArrayList<>();
				for (PuzzleWord word : puzzle.words) {
					for (GridPosition position : word.positions) {
						Cell cell = (Cell) position;
						// A negative letter marks an empty cell. It is skipped, so every filled
						// cell is compared with its answer.
						if (cell.letter < 0)
							continue;
						if (cell.letter != cell.answer) {
							wordsWithErrors.add(word);
							break;
						}
					}
				}

				// The grid is indexed [x][y], with width columns of height cells, to match
				// GridPosition.x and GridPosition.y.
				boolean[][] invalidCells = new boolean[puzzle.width][];
				for (int i = 0; i < puzzle.width; i++) {
					invalidCells[i] = new boolean[puzzle.height];
				}
				for (PuzzleWord word : wordsWithErrors) {
					for (GridPosition cellPos : word.positions) {
						invalidCells[cellPos.x][cellPos.y] = true;
					}
				}

				String infoText = wordsWithErrors.size() > 0
						? getString(R.string.game_status_invalid_count, wordsWithErrors.size())
						: getString(R.string.game_status_no_errors);
				Toast.makeText(getContext(), infoText, Toast.LENGTH_SHORT).show();

				// Highlight the words containing errors
				WFPuzzleView view = getPuzzleView();
				view.onPuzzleChanged();
				view.invalidCells = invalidCells;
				int invalidColor = ResourcesCompat.getColor(view.getResources(), R.color.puzzle_anim_invalid_background, null);
				// ObjectAnimator finds the setter reflectively from the property name, so the view
				// must keep a matching int setter. ArgbEvaluator blends the colour channels over
				// 500 ms, starting from the view's background colour.
				ObjectAnimator animator = ObjectAnimator.ofInt(view, "_animInvalidHighlightColor", view.backgroundColor, invalidColor);
				animator.setDuration(500);
				animator.setEvaluator(new ArgbEvaluator());
				animator.setInterpolator(new DecelerateInterpolator());
				view.startAnimation(animator, new PuzzleClearTask(view, 2));
				// The running animator is kept so that a later error flash in submitWord can
				// cancel it before starting its own.
				view.puzzleClearAnimator = animator;

				logEvent("show_game_status", EmptyBundleAction.INSTANCE);
				return true;
			}

			case R.id.menu_hint: {
				showHint(true);
				return true;
			}

			case R.id.menu_settings:
				startActivityForResult(new Intent(this.getContext(), SettingsActivity.class), 501);
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	//--------------------
	// Button operations
	//--------------------

	public void submitWord(WordEntry wordEntry) {
		// Applies a tapped list word to the selected slot. Letters are mapped to indices in
		// puzzle.letters, and a character outside that alphabet throws. A length mismatch leaves
		// the outcome NOT_HANDLED with nothing shown. Example: with letters {'A','C','T'}, "CAT"
		// maps to [1,0,2]. The word is accepted unless a locked cell in the slot holds a different
		// letter. Accepted changes go on the undo stack as one step; otherwise the conflicting
		// cells flash.
		PuzzleWord selectedWord = getPuzzleView().getSelectedWord();

		if (selectedWord == null) return;

		Puzzle puzzle = (Puzzle) currentBoard;

		// Find the index of each letter
		String text = wordEntry.word;
		int[] letterIndices = new int[text.length()];
		for (int i = 0; i < text.length(); i++) {
			int letter = 0;
			for (letter = 0; letter < puzzle.letters.length; letter++) {
				if (puzzle.letters[letter] == text.charAt(i))
					break;
			}
			if (letter >= puzzle.letters.length) {
				throw new IllegalArgumentException("The new word contains invalid letters");
			}
			letterIndices[i] = letter;
		}

		Outcome outcome = Outcome.NOT_HANDLED;
		List selectedWordCells = selectedWord.positions;

		if(selectedWordCells.size() == letterIndices.length) {

			// Find if the word to submit is a match for an existing puzzle word
			PuzzleWord matchedWord = null;
			// Looks for a puzzle word of the same length whose current cell letters already spell
			// the entry, meaning the entry is already placed somewhere. Empty cells hold -1 and so
			// never match.
			for (PuzzleWord word : puzzle.words) {
				if (word.positions.size() != letterIndices.length)
					continue;

				int iLetter = 0;
				for (iLetter = 0; iLetter < word.positions.size(); iLetter++) {
					if (((Cell) word.positions.get(iLetter)).letter != letterIndices[iLetter])
						break;
				}
				if (iLetter < word.positions.size())
					continue;

				matchedWord = word;
				break;
			}

			outcome = Outcome.HANDLED;
			// When the entry already fills the selected word, nothing changes, but the outcome
			// stays HANDLED and the selection is reset below.
			if (matchedWord != selectedWord) {

				// Check for failure
				ArrayList<Cell> invalidCells = new ArrayList<>();
				for (int iLetter = 0; iLetter < letterIndices.length; iLetter++) {
					Cell cell = (Cell) selectedWordCells.get(iLetter);

					// A cell is locked if it was revealed or if it belongs to another found word
					boolean locked = !cell.editable;
					if (!locked) {
						for (PuzzleWord word : puzzle.cellWords.get(cell)) {
							if (word != selectedWord && word.isActive()) {
								locked = true;
								break;
							}
						}
					}
					if (!locked) {
						continue;
					}

					// An empty locked cell accepts any letter. Only a filled locked cell with a
					// different letter is a conflict.
					if (cell.letter >= 0 && cell.letter != letterIndices[iLetter]) {
						invalidCells.add(cell);
					}
				}

				if(invalidCells.size() > 0) {
					outcome = new Outcome(invalidCells, false);

				} else {
					// Success: Update the puzzle with the changes, making a copy of the old state

					ArrayList<CellChange> changed = new ArrayList<>();
					if (matchedWord != null) {
						// The entry is cleared from its old slot before being written into the new
						// one. These removal changes come first in the undo step, so undo, which
						// walks backwards, restores them last.
						changed.addAll(puzzle.removeWordCells(matchedWord, true));
					}

					for (int iLetter = 0; iLetter < letterIndices.length; iLetter++) {
						Cell cell = (Cell) selectedWordCells.get(iLetter);
						// Non-editable cells such as revealed ones are never written.
						if (cell.editable) {
							int newLetter = letterIndices[iLetter];
							changed.add(new CellChange(cell, cell.letter, newLetter));
							cell.letter = newLetter;
						}
					}

					puzzle.pushUndo(changed);
					puzzle.updateFoundWords();
				}
			}
		}

		// Feedback is shown only when the outcome is not handled and carries a non-empty list of
		// conflicting cells; any other unhandled case returns silently.
		if (!outcome.handled) {
			List invalidCells = outcome.changes;
			if (invalidCells != null && invalidCells.size() > 0) {
				if (vibrator != null) {
					GameSettings prefs = AppHelper.getPrefs();
					String vibrateKey = prefs.context.getString(R.string._pref_key_vibrate_on_error);
					// The vibrate-on-error preference defaults to true. A repeat index of -1 plays
					// the pattern once.
					if (prefs.prefs.getBoolean(vibrateKey, true)) {
						vibrator.vibrate(VIBRATE_PATTERN, -1);
					}
				}

				// Flash invalid cells
				boolean[][] incorrectCellFlags = new boolean[puzzle.width][];
				for (int i = 0; i < puzzle.width; i++) {
					incorrectCellFlags[i] = new boolean[puzzle.height];
				}
				for (Object invalidCell : invalidCells) {
					GridPosition cellPos = (GridPosition) invalidCell;
					incorrectCellFlags[cellPos.x][cellPos.y] = true;
				}

				WFPuzzleView view = getPuzzleView();
				// Any running status or flash animation is cancelled, and the status highlight is
				// cleared, before the new flash replaces it.
				Animator runningAnimator = view.puzzleClearAnimator;
				if (runningAnimator != null) {
					runningAnimator.cancel();
				}
				view.invalidCells = null;
				view.flashCells = incorrectCellFlags;
				int flashColor = ResourcesCompat.getColor(view.getResources(), R.color.puzzle_anim_invalid_flash_background_to, null);
				// The same RGB with zero alpha is used so that the ARGB blend only fades opacity.
				// The flash fades in over 200 ms and out over 600 ms, 800 ms in total.
				int transparentColor = Color.argb(0, Color.red(flashColor), Color.green(flashColor), Color.blue(flashColor));
				ObjectAnimator fadeIn = ObjectAnimator.ofInt(view, "_animInvalidFlashColor", transparentColor, flashColor);
				ObjectAnimator fadeOut = ObjectAnimator.ofInt(view, "_animInvalidFlashColor", flashColor, transparentColor);
				fadeIn.setEvaluator(new ArgbEvaluator());
				fadeIn.setInterpolator(new AccelerateInterpolator());
				fadeIn.setDuration(200);
				fadeOut.setEvaluator(new ArgbEvaluator());
				fadeOut.setInterpolator(new DecelerateInterpolator());
				fadeOut.setDuration(600);
				AnimatorSet flashSet = new AnimatorSet();
				flashSet.setTarget(view);
				flashSet.playSequentially(fadeIn, fadeOut);
				view.startAnimation(flashSet, new PuzzleClearTask(view, 0));
				view.puzzleClearAnimator = flashSet;
			}
			return;
		}

		// Resetting to the word's first editable cell clears the selected cell.
		selectedIndex = selectedWord.findEditableIndex(0);
		updateSelectedCell();
		refreshBoard();

		checkPuzzleSolved();
	}

	/**
	 * Reveals one random cell that is non-blank, editable and holds a letter other than its
	 * answer; it returns false when no such cell exists. The revealed cell becomes non-editable,
	 * so submitWord treats it as locked. Each hint adds to penaltyTime. checkSolved controls
	 * whether the solved check runs afterwards.
	 */
	public final boolean showHint(boolean checkSolved) {
		ArrayList<Point> availableCells = new ArrayList<>();
		for (int i = 0; i < ((Puzzle) this.currentBoard).width; i++) {
			for (int j = 0; j < ((Puzzle) this.currentBoard).height; j++) {
				Cell cell = ((Puzzle) this.currentBoard).cellAt(i, j);
				if (!cell.isBlank() && cell.editable && cell.answer != cell.letter) {
					availableCells.add(new Point(i, j));
				}
			}
		}

		if (availableCells.size() == 0) {
			return false;
		}

		Point cellPos = availableCells.get(Random.Default.nextInt(availableCells.size()));
		Puzzle puzzle = (Puzzle) this.currentBoard;

		// Update the underlying puzzle data
		Cell cell = puzzle.cellAt(cellPos.x, cellPos.y);
		cell.editable = false;
		if (cell.letter != cell.answer) {
			// If the chosen cell already holds a letter, every word through it is cleared. These
			// removals are not pushed as an undo step.
			if (cell.letter >= 0) {
				for (PuzzleWord word : puzzle.cellWords.get(cell)) {
					puzzle.removeWordCells(word, true);
				}
			}

			cell.letter = cell.answer;
			// Only the redo stack is cleared here; the undo stack is kept.
			puzzle.redoStack.clear();
			puzzle.updateFoundWords();
		}

		// Show an animation on the view
		boolean[][] hintCells = new boolean[((Puzzle) this.currentBoard).width][];
		for (int i = 0; i < ((Puzzle) this.currentBoard).width; i++) {
			hintCells[i] = new boolean[((Puzzle) this.currentBoard).height];
		}
		hintCells[cellPos.x][cellPos.y] = true;
		// Each hint adds 60000 ms (one minute) to penaltyTime.
		penaltyTime += 60000;
		updateTimerText();

		WFPuzzleView view = getPuzzleView();
		// A new hint animation starts only when no hint highlight is active. A second hint during
		// the animation still reveals its cell and adds the penalty, but shows no highlight.
		if (view.hintCells == null) {
			view.invalidCells = null;
			view.hintCells = hintCells;
			int hintColor = ResourcesCompat.getColor(view.getResources(), R.color.puzzle_anim_hint_background, null);
			int baseColor = view.backgroundColor;
			ObjectAnimator highlight = ObjectAnimator.ofInt(view, "_animHintHighlightColor", baseColor, hintColor);
			ObjectAnimator fade = ObjectAnimator.ofInt(view, "_animHintHighlightColor", hintColor, baseColor);
			highlight.setEvaluator(new ArgbEvaluator());
			highlight.setDuration(400);
			highlight.setInterpolator(new AccelerateInterpolator());
			fade.setEvaluator(new ArgbEvaluator());
			fade.setDuration(700);
			fade.setInterpolator(new DecelerateInterpolator());
			AnimatorSet hintSet = new AnimatorSet();
			hintSet.setTarget(view);
			hintSet.playSequentially(highlight, fade);
			view.startAnimation(hintSet, new PuzzleClearTask(view, 1));
		}

		refreshBoard();
		if (checkSolved) {
			checkPuzzleSolved();
		}

		// After a reveal the active cell goes back to the first editable cell of the selected
		// word, which may have just lost the revealed cell.
		PuzzleWord selectedWord = getPuzzleView().getSelectedWord();
		if (selectedWord != null) {
			selectedIndex = selectedWord.findEditableIndex(0);
		}
		updateSelectedCell();

		logEvent("hint_used", EmptyBundleAction.INSTANCE);
		return true;
	}

	@Override
	public void onClick(View view) {
		// Undo applies a step's oldLetter values in reverse order, so a cell changed twice in one
		// step gets its earliest value. Example: with changes [X: L to -1, X: -1 to N], cell X
		// ends at L. Redo applies newLetter values in forward order, so the last value wins. Each
		// moves the step onto the other stack.
		switch (view.getId()) {
			case R.id.btn_undo:
				Puzzle puzzleUndo = (Puzzle) this.currentBoard;
				if (puzzleUndo.undoStack.size() > 0) {
					UndoStep undoStep = (UndoStep) puzzleUndo.undoStack.pop();

					for (int i = undoStep.changes.size() - 1; i >= 0; i--) {
						CellChange change = (CellChange) undoStep.changes.get(i);
						change.cell.letter = change.oldLetter;
					}
					puzzleUndo.redoStack.push(undoStep);
					puzzleUndo.updateFoundWords();
					PuzzleWord undoWord = getPuzzleView().getSelectedWord();
					// With no selected word the index is set to 0, which updateSelectedCell treats
					// as no selected cell.
					selectedIndex = undoWord != null ? undoWord.findEditableIndex(0) : 0;

					refreshBoard();

					logEvent("undo_move", EmptyBundleAction.INSTANCE);
				}
				return;

			case R.id.btn_erase:
				PuzzleWord puzzleWord = getPuzzleView().getSelectedWord();
				if (puzzleWord != null) {
					Puzzle puzzle = (Puzzle) this.currentBoard;
					// Erasing the selected word's cells is pushed as one undo step, so undo brings
					// the letters back.
					puzzle.pushUndo(puzzle.removeWordCells(puzzleWord, true));
					puzzle.updateFoundWords();
					selectedIndex = puzzleWord.findEditableIndex(0);
					refreshBoard();
				}
				break;

			case R.id.btn_redo:
				Puzzle puzzleRedo = (Puzzle) this.currentBoard;
				if (puzzleRedo.redoStack.size() > 0) {
					UndoStep redoStep = (UndoStep) puzzleRedo.redoStack.pop();

					for (CellChange change : (List<CellChange>) redoStep.changes) {
						change.cell.letter = change.newLetter;
					}
					puzzleRedo.undoStack.push(redoStep);
					puzzleRedo.updateFoundWords();
					PuzzleWord redoWord = getPuzzleView().getSelectedWord();
					selectedIndex = redoWord != null ? redoWord.findEditableIndex(0) : 0;

					refreshBoard();

					logEvent("redo_move", EmptyBundleAction.INSTANCE);
				}
				break;
		}
	}

	//--------------------
	// Input handling
	//--------------------

	@Override
	public final boolean handleKey(int keyCode) {
		// Handles key input for the active cell of the selected word. The A to Z key codes are
		// contiguous, so KEYCODE_C maps to 'C'. The letter is written only if it is in
		// puzzle.letters; the key is consumed either way. Delete clears the cell to -1. Each
		// letter or delete becomes its own single-change undo step.
		PuzzleWord word = getPuzzleView().getSelectedWord();

		// Require that a word is selected
		if (word == null || selectedIndex < 0) {
			return false;
		}

		List wordCells = word.positions;
		if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
			char ch = (char) ((keyCode - KeyEvent.KEYCODE_A) + 'A');
			Cell cell = (Cell) wordCells.get(selectedIndex);

			getPuzzleView().requestFocus();

			Puzzle puzzle = (Puzzle) this.currentBoard;

			int oldLetter = cell.letter;
			int newLetter = -1;
			for (int i = 0; i < puzzle.letters.length; i++) {
				if (puzzle.letters[i] == ch) {
					newLetter = i;
					break;
				}
			}
			Outcome outcome;

			if (newLetter < 0) {
				outcome = Outcome.NOT_HANDLED;
			} else {
				outcome = Outcome.HANDLED;

				// Apply changes
				cell.letter = newLetter;

				ArrayList<CellChange> changed = new ArrayList<>();
				changed.add(new CellChange(cell, oldLetter, newLetter));
				puzzle.pushUndo(changed);
				puzzle.updateFoundWords();
			}

			if (outcome.equals(Outcome.HANDLED)) {
				getPuzzleView().invalidate();

				// The active cell moves to the next editable cell. When a negative index is
				// returned, there is none, and the active cell stays where it is.
				int nextIndex = word.findEditableIndex(selectedIndex + 1);
				if(nextIndex >= 0) selectedIndex = nextIndex;
				updateSelectedCell();

				checkPuzzleSolved();
			}

			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
			Cell cell = (Cell) wordCells.get(selectedIndex);

			getPuzzleView().requestFocus();

			Puzzle puzzle = (Puzzle) this.currentBoard;
			ArrayList<CellChange> changed = new ArrayList<>();
			changed.add(new CellChange(cell, cell.letter, -1));
			cell.letter = -1;
			puzzle.pushUndo(changed);
			puzzle.updateFoundWords();
			getPuzzleView().invalidate();

			int nextIndex = -1;
			// Delete steps back to the nearest earlier editable cell. At the first editable cell,
			// the index stays unchanged.
			for (int i = selectedIndex - 1; i > -1; i--) {
				if (((Cell) wordCells.get(i)).editable) {
					nextIndex = i;
					break;
				}
			}
			if(nextIndex >= 0) selectedIndex = nextIndex;
			updateSelectedCell();

			return true;
		}

		return false;
	}
}
