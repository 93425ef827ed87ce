/*
 * Keeps the parent's fields but changes where puzzles come from. Each item of the daily set names
 * its own pack and puzzle index, so getBoard reads from that pack rather than from packKey. The
 * parcel holds the parent's three fields first, then the set, then puzzleId, and the Parcel
 * constructor reads them back in that order.
 */
package app.puzzles;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import app.common.GameUtils;
import app.grid.BaseGameState;
import app.packs.DailyPuzzleEntry;
import app.packs.DailyPuzzleSet;
import app.puzzle.PuzzleProvider;
import app.util.AppHelper;
import net.zalneza.wordfit.R;

/**
 * Source of one daily puzzle card (puzzleId 0 or 1): the puzzles of today's set, read from the
 * daily levels. Its progress is kept under "daily_<puzzleId>" at index 0, where the main screen
 * reads it.
 */
public class DailyPuzzleProvider extends PuzzleProvider {
    public static final Parcelable.Creator<DailyPuzzleProvider> CREATOR = new Parcelable.Creator<DailyPuzzleProvider>() {
        @Override
        public DailyPuzzleProvider createFromParcel(Parcel parcel) {
            return new DailyPuzzleProvider(parcel);
        }

        @Override
        public DailyPuzzleProvider[] newArray(int size) {
            return new DailyPuzzleProvider[size];
        }
    };

    public final DailyPuzzleSet puzzles;
    public final int puzzleId;

    public DailyPuzzleProvider(DailyPuzzleSet puzzles, int puzzleId) {
        // Example: puzzleId 1 gives pack key daily_1 at index 0.
        super(puzzles.language, GameUtils.format("daily_%d", puzzleId), 0);
        this.puzzles = puzzles;
        this.puzzleId = puzzleId;
    }

    protected DailyPuzzleProvider(Parcel parcel) {
        super(parcel);
        // Must come after super(parcel), which has already consumed the first three values.
        this.puzzles = new DailyPuzzleSet(parcel);
        this.puzzleId = parcel.readInt();
    }

    @Override
    public int getPuzzleCount() {
        // The count is the size of the daily set, not the pack repository's count.
        return puzzles.items.size();
    }

    @Override
    public BaseGameState getBoard(int index) throws IOException {
        // An index outside the set throws from the list before any pack is read.
        DailyPuzzleEntry entry = (DailyPuzzleEntry) puzzles.items.get(index);
        return AppHelper.getInstance().readPackData(entry.puzzleIndex, language, entry.packKey, true);
    }

    @Override
    public String getTitle(Context context) {
        // Any id other than 0 gets the second title.
        return context.getString(puzzleId == 0 ? R.string.daily_level_1 : R.string.daily_level_2);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        puzzles.writeToParcel(parcel, flags);
        parcel.writeInt(puzzleId);
    }
}
