/*
 * Serializable value object for one film, holding its descriptive fields as strings and also
 * exposing the show date as a parsed long.
 */
package com.brivezo.model.movie;

import com.brivezo.util.TimeUtil;

import java.io.Serializable;

public class Movie implements Serializable {

	/**
	 * Fixed so that instances serialized earlier still deserialize after compatible field changes;
	 * changing it makes those stored forms unreadable.
	 */
	private static final long serialVersionUID = -7769023383509482227L;

	private String movieId;
	private String movieName;
	private String movieType;
	private String director;
	private String actors;
	private String movieLen;
	private String language;
	/**
	 * Expected in the yyyy-MM-dd layout that getShowdateLong parses with.
	 */
	private String showdate;
	/** 排片日期：DATE_FILTERS 中的标签或 yyyy-MM-dd，即将上映列表按它排序 */
	private String planDate;
	private String place;
	private String moviePoster;
	/**
	 * Kept as text, like movieLen and point; nothing in this class parses or validates it.
	 */
	private String minPrice;

	private String screenTypes; // 支持的制式IMAX/2D/3D

	private String desc;
	private String point;// 影片评分
	private boolean isPromotion;// 是否促销，false：否，true：是

	public String getActors() {
		return actors;
	}

	public String getDesc() {
		return desc;
	}

	public String getDirector() {
		return director;
	}

	public String getLanguage() {
		return language;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public String getMovieId() {
		return movieId;
	}

	public String getMovieLen() {
		return movieLen;
	}

	public String getMovieName() {
		return movieName;
	}

	public String getMoviePoster() {
		return moviePoster;
	}

	public String getMovieType() {
		return movieType;
	}

	public String getPlace() {
		return place;
	}

	public String getPlanDate() {
		return planDate;
	}

	public String getPoint() {
		return point;
	}

	public String getScreenTypes() {
		return screenTypes;
	}

	public String getShowdate() {
		return showdate;
	}

	/**
	 * Parses showdate with the pattern yyyy-MM-dd through TimeUtil.formatTime. A showdate in
	 * another layout does not match that pattern, and what comes back then is decided by TimeUtil.
	 */
	public long getShowdateLong() {
		return TimeUtil.formatTime(showdate, "yyyy-MM-dd");
	}

	public boolean isPromotion() {
		return isPromotion;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	/**
	 * Pairs with the isPromotion() getter; when it is never called the primitive stays false,
	 * which the field comment reads as not on promotion.
	 */
	public void setIsPromotion(boolean isPromotion) {
		this.isPromotion = isPromotion;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public void setMovieLen(String movieLen) {
		this.movieLen = movieLen;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public void setMoviePoster(String moviePoster) {
		this.moviePoster = moviePoster;
	}

	public void setMovieType(String movieType) {
		this.movieType = movieType;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	/**
	 * Takes either form described on the field and stores it as given, without checking which one
	 * it is.
	 */
	public void setPlanDate(String planDate) {
		this.planDate = planDate;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public void setScreenTypes(String screenTypes) {
		this.screenTypes = screenTypes;
	}

	public void setShowdate(String showdate) {
		this.showdate = showdate;
	}

	@Override
	public String toString() {
		return "Movie{" + "movieId='" + movieId + '\'' + ", movieName='" + movieName + '\'' + ", movieType='"
				+ movieType + '\'' + ", director='" + director + '\'' + ", actors='" + actors + '\'' + ", movieLen='"
				+ movieLen + '\'' + ", language='" + language + '\'' + ", showdate='" + showdate + '\'' + ", place='"
				+ place + '\'' + ", moviePoster='" + moviePoster + '\'' + ", minPrice='" + minPrice + '\''
				+ ", screenTypes='" + screenTypes + '\'' + ", desc='" + desc + '\'' + ", point='" + point + '\''
				+ ", isPromotion=" + isPromotion + '}';
	}

}
