/*
 * Plain data for an advertising banner: an id, a title, an image path, target fields and a mark,
 * all strings. It is Parcelable: writeToParcel writes the seven strings in field order. The
 * package-private Parcel constructor, reached through CREATOR and BannerCreator, reads them in
 * that same order. A field added later must be written and read at the same position in both.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告Banner
 */
public class Banner implements Parcelable {

    /**
     * Built by BannerCreator, which must sit in this package to reach the package-private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Banner> CREATOR = new BannerCreator();

    private String bannerId; // banner Id
    private String title; // banner title
    private String imagePath;
    private String targetId;
    private String targetType;
    private String mark;
    private String targetUrl;


    /**
     * Leaves every field null; values are filled in through the setters.
     */
    public Banner() {
    }

    /**
     * Reads must follow the exact order of writeToParcel, since a Parcel keeps no field names.
     */
    Banner(Parcel parcel) {
        bannerId = parcel.readString();
        title = parcel.readString();
        imagePath = parcel.readString();
        targetId = parcel.readString();
        targetType = parcel.readString();
        mark = parcel.readString();
        targetUrl = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getMark() {
        return mark;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Prints targetType before targetId, unlike the field and parcel order.
        return "Banner [bannerId=" + bannerId + ", title=" + title + ", imagePath=" + imagePath + ", targetType="
                + targetType + ", targetId=" + targetId + ", mark=" + mark + ", targetUrl=" + targetUrl + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bannerId);
        dest.writeString(title);
        dest.writeString(imagePath);
        dest.writeString(targetId);
        dest.writeString(targetType);
        dest.writeString(mark);
        dest.writeString(targetUrl);
    }
}
