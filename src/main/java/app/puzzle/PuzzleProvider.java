/*
 * Parcelable so it can travel as an Intent extra. The parcel holds language, packKey and index in
 * that order, and the Parcel constructor must read them back in the same order. Subclasses write
 * their own fields after these three. getPuzzleCount and getBoard reach the pack repository and
 * pack data through AppHelper, so they need the app to be set up.
 */
package app.puzzle;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import app.grid.BaseGameState;
import app.util.AppHelper;
import net.zalneza.wordfit.R;

/**
 * Source of the puzzles a game screen plays: the puzzles of one pack in one language. index is the
 * puzzle shown now; the game screen moves it on to the next puzzle. Subclasses bring their own
 * CREATOR.
 */
public class PuzzleProvider implements Parcelable {
    /**
     * This creator always builds a base PuzzleProvider, which is why each subclass must declare
     * its own CREATOR.
     */
    public static final Parcelable.Creator<PuzzleProvider> CREATOR = new Parcelable.Creator<PuzzleProvider>() {
        @Override
        public PuzzleProvider createFromParcel(Parcel parcel) {
            return new PuzzleProvider(parcel);
        }

        @Override
        public PuzzleProvider[] newArray(int size) {
            return new PuzzleProvider[size];
        }
    };

    /**
     * The only mutable field, so the game screen can step through the pack without a new provider.
     */
    public int index;
    public final String language;
    public final String packKey;

    public PuzzleProvider(String language, String packKey, int index) {
        this.language = language;
        this.packKey = packKey;
        this.index = index;
    }

    protected PuzzleProvider(Parcel parcel) {
        this.language = parcel.readString();
        this.packKey = parcel.readString();
        this.index = parcel.readInt();
    }

    public String getLanguage() {
        return language;
    }

    public String getPackKey() {
        return packKey;
    }

    public int getPuzzleCount() {
        return AppHelper.getPackRepository().getPack(packKey).puzzleCount;
    }

    public BaseGameState getBoard(int index) throws IOException {
        // The index argument, not the field, selects the board, so any puzzle of the pack can be
        // read.
        return AppHelper.getInstance().readPackData(index, language, packKey, true);
    }

    public String getTitle(Context context) {
        // index is zero-based; index 0 is shown as number 1.
        return context.getString(R.string.puzzle_number_long, index + 1);
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors, so no content flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(language);
        parcel.writeString(packKey);
        parcel.writeInt(index);
    }
}
