/*
 * Parcelable factory that rebuilds AppListItem from a Parcel and allocates arrays typed as
 * AppListItem[].
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

public final class AppInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new AppListItem(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AppListItem[size];
    }
}
