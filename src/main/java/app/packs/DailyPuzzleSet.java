package app.packs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class DailyPuzzleSet implements Parcelable {
    public static final HistoryCreator CREATOR = new HistoryCreator();
    public final ArrayList items;
    public final String language;

    public DailyPuzzleSet(String language) {
        this.items = new ArrayList();
        this.language = language;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order is language, size, then pack key/puzzle index pairs, and the Parcel
        // constructor must read them in exactly this order.
        parcel.writeString(this.language);
        parcel.writeInt(this.items.size());
        for (Object item : this.items) {
            DailyPuzzleEntry entry = (DailyPuzzleEntry) item;
            parcel.writeString(entry.packKey);
            parcel.writeInt(entry.puzzleIndex);
        }
    }

    public DailyPuzzleSet(Parcel parcel) {
        this.items = new ArrayList();
        this.language = parcel.readString();
        // A size of 0 leaves the list empty.
        int size = parcel.readInt();
        for (int i = 0; i < size; i++) {
            String packKey = parcel.readString();
            // The pack key is read before the puzzle index, matching the write order.
            this.items.add(new DailyPuzzleEntry(packKey, parcel.readInt()));
        }
    }
}
