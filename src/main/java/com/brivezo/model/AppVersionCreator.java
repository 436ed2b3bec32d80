package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Must stay in com.brivezo.model, because the AppVersion parcel constructor it calls is
 * package-private.
 */
final class AppVersionCreator implements Parcelable.Creator<AppVersion> {

    public AppVersion createFromParcel(Parcel parcel) {
        return new AppVersion(parcel);
    }

    public AppVersion[] newArray(int size) {
        return new AppVersion[size];
    }

}
