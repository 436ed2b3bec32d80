/*
 * Serializable record of one scheduled screening: cinema, hall and movie ids, start and feature
 * times, several prices, seat counts and status. Times arrive as strings and are parsed to longs
 * on request with the pattern yyyy-MM-dd HH:mm:ss. A Plan can also carry the full Movie and Cinema
 * objects beside their ids. Ids and objects are set independently, and nothing here keeps them in
 * step.
 */
package com.brivezo.model.movie;

import com.brivezo.model.Cinema;
import com.brivezo.util.TimeUtil;

import java.io.Serializable;

public class Plan implements Serializable {

	/**
	 * Fixed version id; changing it breaks reading Plans serialized with the current value.
	 */
	private static final long serialVersionUID = 4249505680050573965L;

	private String qid;
	private String cinemaId;
	private String movieId;
	private String starttime;
	private String movieUnicode;
	private String movieLen;
	/**
	 * All four prices are primitive doubles, so an unset price reads as 0.0; a real zero price and
	 * an absent one look the same.
	 */
	private double price;
	private double vipPrice;
	private double channelMaxPrice;
	private double marketPrice;
	private String screenType; // 2D.3D.imax
	private String language;
	/**
	 * A bare int with no meaning defined in this class; it defaults to 0 when unset.
	 */
	private int status;
	private String updatetime;
	private String featureTime;
	private String hallName;
	private String hallNo;
	private String planId;

	/**
	 * Serializing a Plan also serializes these two references. Whatever objects are set here must
	 * be Serializable, or writing the Plan fails with NotSerializableException.
	 */
	private Movie movie;
	private Cinema cinema;
	/**
	 * Both counts default to 0, and nothing here checks that saleAmount stays at or below
	 * seatAmount.
	 */
	private int seatAmount; // 总座位数
	private int saleAmount; // 已售座位数
	private double payServicePrice; //支付手续费

	public double getChannelMaxPrice() {
		return channelMaxPrice;
	}

	public Cinema getCinema() {
		return cinema;
	}

	public String getCinemaId() {
		return cinemaId;
	}

	public String getFeatureTime() {
		return featureTime;
	}

	/**
	 * Parses featureTime with yyyy-MM-dd HH:mm:ss through TimeUtil; a value without the seconds
	 * part does not fit that pattern.
	 */
	public long getFeatureTimeLong() {
		return TimeUtil.formatTime(featureTime, "yyyy-MM-dd HH:mm:ss");
	}

	public String getHallName() {
		return hallName;
	}

	public String getHallNo() {
		return hallNo;
	}

	public String getLanguage() {
		return language;
	}

	public double getMarketPrice() {
		return marketPrice;
	}

	public Movie getMovie() {
		return movie;
	}

	public String getMovieId() {
		return movieId;
	}

	public String getMovieLen() {
		return movieLen;
	}

	public String getMovieUnicode() {
		return movieUnicode;
	}

	public double getPayServicePrice() {
		return payServicePrice;
	}

	public String getPlanId() {
		return planId;
	}

	public double getPrice() {
		return price;
	}

	public String getQid() {
		return qid;
	}

	public int getSaleAmount() {
		return saleAmount;
	}

	public String getScreenType() {
		return screenType;
	}

	public int getSeatAmount() {
		return seatAmount;
	}

	public String getStarttime() {
		return starttime;
	}

	/**
	 * Parses starttime the same way; updatetime has no parsed form here.
	 */
	public long getStarttimeLong() {
		return TimeUtil.formatTime(starttime, "yyyy-MM-dd HH:mm:ss");
	}

	public int getStatus() {
		return status;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public double getVipPrice() {
		return vipPrice;
	}

	public void setChannelMaxPrice(double channelMaxPrice) {
		this.channelMaxPrice = channelMaxPrice;
	}

	public void setCinema(Cinema cinema) {
		this.cinema = cinema;
	}

	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	public void setFeatureTime(String featureTime) {
		this.featureTime = featureTime;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	public void setHallNo(String hallNo) {
		this.hallNo = hallNo;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public void setMovieLen(String movieLen) {
		this.movieLen = movieLen;
	}

	public void setMovieUnicode(String movieUnicode) {
		this.movieUnicode = movieUnicode;
	}

	public void setPayServicePrice(double payServicePrice) {
		this.payServicePrice = payServicePrice;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public void setSaleAmount(int saleAmount) {
		this.saleAmount = saleAmount;
	}

	public void setScreenType(String screenType) {
		this.screenType = screenType;
	}

	public void setSeatAmount(int seatAmount) {
		this.seatAmount = seatAmount;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public void setVipPrice(double vipPrice) {
		this.vipPrice = vipPrice;
	}

	/**
	 * Includes the nested Movie and Cinema through their own toString, but leaves out
	 * payServicePrice.
	 */
	@Override
	public String toString() {
		return "Plan [qid=" + qid + ", cinemaId=" + cinemaId + ", hallNo=" + hallNo + ", hallName=" + hallName
				+ ", movieId=" + movieId + ", movieUnicode=" + movieUnicode + ", starttime=" + starttime + ", movieLen="
				+ movieLen + ", price=" + price + ", vipPrice=" + vipPrice + ", channelMaxPrice=" + channelMaxPrice
				+ ", marketPrice=" + marketPrice + ", screenType=" + screenType + ", language=" + language
				+ ", seatAmount=" + seatAmount + ", saleAmount=" + saleAmount + ", updatetime=" + updatetime
				+ ", status=" + status + ", featureTime=" + featureTime + ", movie=" + movie + ", cinema=" + cinema
				+ ", planId=" + planId + "]";
	}

}
