/*
 * Turns Parcel data into CinemaActivityX objects through its Parcel constructor, and creates empty
 * arrays of the requested size.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CinemaActivityXCreator implements Parcelable.Creator<CinemaActivityX> {

    public CinemaActivityX createFromParcel(Parcel parcel) {
        return new CinemaActivityX(parcel);
    }

    public CinemaActivityX[] newArray(int size) {
        return new CinemaActivityX[size];
    }

}
