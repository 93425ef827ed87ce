package app.packs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class DailyPuzzleSet implements Parcelable {
    public static final HistoryCreator CREATOR = new HistoryCreator();
    public final ArrayList items;
    public final String title;

    public DailyPuzzleSet(String str) {
        this.items = new ArrayList();
        this.title = str;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order is title, size, then name/count pairs, and the Parcel constructor must
        // read them in exactly this order.
        parcel.writeString(this.title);
        ArrayList arrayList = this.items;
        parcel.writeInt(arrayList.size());
        for (Object item : arrayList) {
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
            String str = parcel.readString();
            // The name is read before the count, matching the write order.
            this.items.add(new DailyPuzzleEntry(str, parcel.readInt()));
        }
    }
}
