/*
 * Parcelable description of an app row: a package name plus title, description and icon resource
 * ids. The constructor and writeToParcel read and write the same four fields in the same order. A
 * change to one must be mirrored in the other, or values land in the wrong fields.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

public final class AppListItem implements Parcelable {
    /**
     * Android's Parcelable machinery finds the factory through this public static field named
     * CREATOR.
     */
    public static final AppInfoCreator CREATOR = new AppInfoCreator();
    public final String packageName;
    public final int titleRes;
    public final int descriptionRes;
    public final int iconRes;

    public AppListItem(Parcel parcel) {
        this.packageName = parcel.readString();
        this.titleRes = parcel.readInt();
        this.descriptionRes = parcel.readInt();
        this.iconRes = parcel.readInt();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.packageName);
        parcel.writeInt(this.titleRes);
        parcel.writeInt(this.descriptionRes);
        parcel.writeInt(this.iconRes);
    }
}
