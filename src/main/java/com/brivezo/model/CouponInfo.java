/*
 * Parcelable coupon data: two names, an int type, and a price and a member price as doubles.
 * writeToParcel writes String, String, int, double, double. The package-private Parcel
 * constructor, called through CouponInfoCreator, reads the same sequence back, so the two must
 * stay aligned.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponInfo implements Parcelable {

    public static final Parcelable.Creator<CouponInfo> CREATOR = new CouponInfoCreator();

    private String maskName;
    private String name;
    private int type;
    private double price;
    private double vipPrice; // 会员价

    /**
     * Fields stay null or 0 until the setters run.
     */
    public CouponInfo() {
    }

    CouponInfo(Parcel parcel) {
        maskName = parcel.readString();
        name = parcel.readString();
        type = parcel.readInt();
        price = parcel.readDouble();
        vipPrice = parcel.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMaskName() {
        return maskName;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public double getVipPrice() {
        return vipPrice;
    }

    public void setMaskName(String maskName) {
        this.maskName = maskName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVipPrice(double vipPrice) {
        this.vipPrice = vipPrice;
    }

    @Override
    public String toString() {
        // The printed label is EcodeInfo, not CouponInfo, and price is listed before type.
        return "EcodeInfo [maskName=" + maskName + ", name=" + name + ", price=" + price + ", type=" + type
                + ", vipPrice=" + vipPrice + "]";
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(maskName);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeDouble(price);
        dest.writeDouble(vipPrice);
    }
}
