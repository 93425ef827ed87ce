package app.tutorial;

import android.os.Parcel;
import android.os.Parcelable;

import app.puzzle.PuzzleProvider;

/**
 * The tutorial's puzzle source. Skeleton only: the tutorial is written in full later.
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
        super(null, null, 0);
    }

    private TutorialData(Parcel parcel) {
        super(parcel);
    }
}
