/*
 * Holds the version data for an application update check and carries it across Android Parcels.
 * writeToParcel writes version, forceUpdate as an int 1 or 0, downloadLink and updateMessage in
 * that order. The package-private Parcel constructor, reached through CREATOR, reads them back in
 * the same order, so both must change together.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Application version
 */
public class AppVersion implements Parcelable {

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<AppVersion> CREATOR = new AppVersionCreator();

    private String version; // 版本号，如8.8.8
    private boolean forceUpdate; // 1:强制更新 0:不强制更新
    private String downloadLink; // 手机软件下载地址
    private String updateMessage; // 升级提示

    public AppVersion() {
    }

    AppVersion(Parcel parcel) {
        version = parcel.readString();
        // Any int other than 1 reads back as false; writeToParcel only writes 1 or 0.
        forceUpdate = parcel.readInt() == 1;
        downloadLink = parcel.readString();
        updateMessage = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public String getVersion() {
        return version;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "AppVersion [version=" + version + ", forceUpdate=" + forceUpdate + ", downloadLink=" + downloadLink
                + ", updateMessage=" + updateMessage + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeInt(forceUpdate ? 1 : 0);
        dest.writeString(downloadLink);
        dest.writeString(updateMessage);
    }
}
