package app.packs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class DailyPuzzleSet implements Parcelable {
    public static final DailyPuzzleSetCreator CREATOR = new DailyPuzzleSetCreator();
    public final ArrayList items;
    public final String title;

    public DailyPuzzleSet(String title) {
        this.items = new ArrayList();
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order is title, size, then name/count pairs, and the Parcel constructor must
        // read them in exactly this order.
        parcel.writeString(this.title);
        parcel.writeInt(this.items.size());
        for (Object item : this.items) {
            DailyPuzzleEntry entry = (DailyPuzzleEntry) item;
            parcel.writeString(entry.name);
            parcel.writeInt(entry.count);
        }
    }

    public DailyPuzzleSet(Parcel parcel) {
        this.items = new ArrayList();
        this.title = parcel.readString();
        // A size of 0 leaves the list empty.
        int size = parcel.readInt();
        for (int i = 0; i < size; i++) {
            String name = parcel.readString();
            // The name is read before the count, matching the write order.
            this.items.add(new DailyPuzzleEntry(name, parcel.readInt()));
        }
    }
}
