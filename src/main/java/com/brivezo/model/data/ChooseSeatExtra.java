/*
 * Carries the cinema, movie and showing details that the seat-picking screen needs across an
 * Android Bundle, as nine strings. Parcelable writes and reads these strings in one fixed order.
 * An instance is filled through setters, for example by ExtraDataHelper from a Plan, Movie and
 * Cinema or from a PayOrderExtra. On the receiving side CREATOR rebuilds it by calling the Parcel
 * constructor.
 */
package com.brivezo.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivezo.util.TimeUtil;

/**
 * 选座界面传入的Bundle额外参数
 */
public class ChooseSeatExtra implements Parcelable{
	private String cinemaId; // 影院id
	private String cinemaName; // 影院名称
	private String movieId; // 影片id
	private String movieName;// 影片名称
	private String planId; // 场次id
	private String planTime; // 场次时间
	private String language; // 放映语言
	private String screenType; // 屏幕大小类型
	private String hallName; // 放映厅

	public ChooseSeatExtra() {
		super();
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Parcel values carry no
	 * names, so swapping two lines here or there moves every later string into the wrong field.
	 */
	public ChooseSeatExtra(Parcel in) {
		cinemaId=in.readString();
		cinemaName=in.readString();
		movieId = in.readString();
		movieName=in.readString();
		planId = in.readString();
		planTime=in.readString();
		language=in.readString();
		screenType=in.readString();
		hallName=in.readString();
	}

	public String getCinemaId() {
		return cinemaId;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public String getHallName() {
		return hallName;
	}

	public String getLanguage() {
		return language;
	}

	public String getMovieId() {
		return movieId;
	}

	public String getMovieName() {
		return movieName;
	}

	public String getPlanId() {
		return planId;
	}

	public String getPlanTime() {
		return planTime;
	}

	/**
	 * Passes planTime to TimeUtil.formatTime with the pattern yyyy-MM-dd HH:mm:ss, so planTime has
	 * to be stored in that form for the result to mean anything. A null planTime goes straight
	 * through to that call.
	 */
	public long getPlanTimeLong() {
		return TimeUtil.formatTime(planTime, "yyyy-MM-dd HH:mm:ss");
	}

	public String getScreenType() {
		return screenType;
	}

	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public void setPlanTime(String planTime) {
		this.planTime = planTime;
	}

	public void setScreenType(String screenType) {
		this.screenType = screenType;
	}

	@Override
	public String toString() {
		return "ChooseSeatExtra [cinemaId=" + cinemaId + ", cinemaName="
				+ cinemaName + ", movieId=" + movieId + ", movieName="
				+ movieName + ", planId=" + planId + ", planTime=" + planTime
				+ ", language=" + language + ", screenType=" + screenType
				+ ", hallName=" + hallName + "]";
	}

	/**
	 * Returns 0 because only strings are written, so there is no file descriptor to report.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cinemaId);
		dest.writeString(cinemaName);
		dest.writeString(movieId);
		dest.writeString(movieName);
		dest.writeString(planId);
		dest.writeString(planTime);
		dest.writeString(language);
		dest.writeString(screenType);
		dest.writeString(hallName);
	}

	/**
	 * Android looks up this static field by name to rebuild the object when the Bundle is read.
	 * newArray only allocates an empty array of the requested size.
	 */
	public static final Creator<ChooseSeatExtra> CREATOR = new Creator<ChooseSeatExtra>() {

		@Override
		public ChooseSeatExtra createFromParcel(Parcel in) {
			return new ChooseSeatExtra(in);
		}

		@Override
		public ChooseSeatExtra[] newArray(int size) {
			return new ChooseSeatExtra[size];
		}
	};
}
