/*
 * Describes one download job and flattens it into a Parcel and back. writeToParcel and
 * CREATOR.createFromParcel are a matched pair that must agree on field order and types, and
 * createFromParcel always builds a new instance through the six-argument constructor. Fields are
 * public and mutable with no checks, so a null url or path is written and read back as null.
 */
package com.brivezo.downloader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One download: what to fetch, where to write it and how to notify. Parcelable so that it can
 * travel in intents (also the retry PendingIntent) and messages.
 */
public class Downloader implements Parcelable {

    /** App name, shown in the notification title and ticker */
    public String name;
    /** Also the key of the download and the source of its notification id */
    public String downloadUrl;
    /** Target file; DownloadService picks one when it is empty */
    public String filePath;
    /** Drawable ids of the notification icons */
    public int largeIcon;
    public int smallIcon;
    /** Starts the installer as soon as the download completes */
    public boolean installDirectly;

    /**
     * Leaves strings null, icon ids 0 and installDirectly false, so the fields must be assigned
     * afterwards.
     */
    public Downloader() {
    }

    public Downloader(String name, String downloadUrl, String filePath, int largeIcon, int smallIcon,
                      boolean installDirectly) {
        this.name = name;
        this.downloadUrl = downloadUrl;
        this.filePath = filePath;
        this.largeIcon = largeIcon;
        this.smallIcon = smallIcon;
        this.installDirectly = installDirectly;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added must be written here and read in CREATOR at the same position, or every
        // later value is read from the wrong place.
        dest.writeString(name);
        dest.writeString(downloadUrl);
        dest.writeString(filePath);
        dest.writeInt(largeIcon);
        dest.writeInt(smallIcon);
        // Written as 1 or 0, and any non-zero int reads back as true.
        dest.writeInt(installDirectly ? 1 : 0);
    }

    public static final Creator<Downloader> CREATOR = new Creator<Downloader>() {
        @Override
        public Downloader createFromParcel(Parcel in) {
            // arguments are evaluated left to right, in the order writeToParcel wrote them
            return new Downloader(in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt(),
                    in.readInt() != 0);
        }

        @Override
        public Downloader[] newArray(int size) {
            return new Downloader[size];
        }
    };

    @Override
    public String toString() {
        // Icon ids are left out of the text.
        return "Downloader{name=" + name + ", downloadUrl=" + downloadUrl + ", filePath=" + filePath
                + ", installDirectly=" + installDirectly + "}";
    }
}
