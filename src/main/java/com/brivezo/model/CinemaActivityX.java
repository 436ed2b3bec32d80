/*
 * Parcelable record of one cinema activity item: ids, cover, title, description, keywords, source,
 * two hit counters and two long time values. writeToParcel and the protected Parcel constructor
 * must handle all eleven fields in the same order and with matching types (int, String or long).
 * The constructor is used by CinemaActivityXCreator through CREATOR. This matters because a Parcel
 * is read back purely by position. Field and accessor names keep their underscores, as in
 * create_time and getCreate_time.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 影院活动.
 */
public class CinemaActivityX implements Parcelable {

    /**
     * Creator is the nested Parcelable.Creator type, inherited through implementing Parcelable, so
     * no extra import is needed.
     */
    public static final Creator<CinemaActivityX> CREATOR = new CinemaActivityXCreator();

    private int cid;
    private String cover;
    private long create_time;
    private String description;
    private int id;
    private int init_hits;
    private String keywords;
    private int now_hits;
    private long push_time;
    private String source;
    private String title;

    public CinemaActivityX() {
    }

    /**
     * Protected rather than package-private, so subclasses can call it as well as
     * CinemaActivityXCreator in this package.
     */
    protected CinemaActivityX(Parcel parcel) {
        cid = parcel.readInt();
        cover = parcel.readString();
        // Read with readLong to match writeLong below; reading an int here would shift every later
        // field.
        create_time = parcel.readLong();
        description = parcel.readString();
        id = parcel.readInt();
        init_hits = parcel.readInt();
        keywords = parcel.readString();
        now_hits = parcel.readInt();
        push_time = parcel.readLong();
        source = parcel.readString();
        title = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCid() {
        return cid;
    }

    public String getCover() {
        return cover;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getInit_hits() {
        return init_hits;
    }

    public String getKeywords() {
        return keywords;
    }

    public int getNow_hits() {
        return now_hits;
    }

    public long getPush_time() {
        return push_time;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInit_hits(int init_hits) {
        this.init_hits = init_hits;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setNow_hits(int now_hits) {
        this.now_hits = now_hits;
    }

    public void setPush_time(long push_time) {
        this.push_time = push_time;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Quotes the string fields and leaves numbers bare, in field declaration order.
        return "CinemaActivityX{" +
                "cid=" + cid +
                ", cover='" + cover + '\'' +
                ", create_time=" + create_time +
                ", description='" + description + '\'' +
                ", id=" + id +
                ", init_hits=" + init_hits +
                ", keywords='" + keywords + '\'' +
                ", now_hits=" + now_hits +
                ", push_time=" + push_time +
                ", source='" + source + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract for the constructor above: int, String, long, String, int,
        // int, String, int, long, String, String.
        dest.writeInt(cid);
        dest.writeString(cover);
        dest.writeLong(create_time);
        dest.writeString(description);
        dest.writeInt(id);
        dest.writeInt(init_hits);
        dest.writeString(keywords);
        dest.writeInt(now_hits);
        dest.writeLong(push_time);
        dest.writeString(source);
        dest.writeString(title);
    }
}
