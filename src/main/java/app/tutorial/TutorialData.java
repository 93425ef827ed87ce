/*
 * A parcelable puzzle provider for the tutorial. It is built for the current language and passes
 * PuzzleProvider that language, the pack key looked up for it, and 0. It always reports exactly
 * one puzzle. CREATOR rebuilds instances through PuzzleProvider's parcel constructor, so the
 * parcel layout is whatever the base class writes.
 */
package app.tutorial;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.game.TimedPuzzleFragment;
import app.puzzle.PuzzleProvider;
import app.util.AppHelper;
import net.zalneza.wordfit.R;

/**
 * The tutorial's puzzle source: the one puzzle of the tutorial pack shipped for the current
 * language (assets packs/<language>/<key>.dat, the key taken from TimedPuzzleFragment's map).
 */
public final class TutorialData extends PuzzleProvider {
    public static final Parcelable.Creator<TutorialData> CREATOR = new Parcelable.Creator<TutorialData>() {
        @Override
        public TutorialData createFromParcel(Parcel parcel) {
            return new TutorialData(parcel);
        }

        @Override
        public TutorialData[] newArray(int size) {
            return new TutorialData[size];
        }
    };

    public TutorialData() {
        // The language is read when the object is built, so each new instance follows the language
        // in effect at that moment.
        this(AppHelper.getCurrentLanguage());
    }

    private TutorialData(String language) {
        super(language, (String) TimedPuzzleFragment.tutorialsByLanguage.get(language), 0);
    }

    private TutorialData(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int getPuzzleCount() {
        return 1;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.menu_tutorial);
    }
}
