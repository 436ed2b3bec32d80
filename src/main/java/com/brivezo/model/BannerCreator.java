/*
 * Rebuilds Banner objects from a Parcel through Banner's package-private constructor, and
 * allocates Banner arrays.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BannerCreator implements Parcelable.Creator<Banner> {

    public Banner createFromParcel(Parcel parcel) {
        return new Banner(parcel);
    }

    public Banner[] newArray(int size) {
        return new Banner[size];
    }

}
