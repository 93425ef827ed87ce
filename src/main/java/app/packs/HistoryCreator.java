/*
 * Parcelable creator for DailyPuzzleSet. It rebuilds a set from a Parcel and makes typed arrays of
 * sets.
 */
package app.packs;

import android.os.Parcel;
import android.os.Parcelable;

public final class HistoryCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new DailyPuzzleSet(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new DailyPuzzleSet[size];
    }
}
