/*
 * Rebuilds CouponInfo from a Parcel with its package-private constructor, and allocates CouponInfo
 * arrays of a given size.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CouponInfoCreator implements Parcelable.Creator<CouponInfo> {

    public CouponInfo createFromParcel(Parcel parcel) {
        return new CouponInfo(parcel);
    }

    public CouponInfo[] newArray(int size) {
        return new CouponInfo[size];
    }

}
