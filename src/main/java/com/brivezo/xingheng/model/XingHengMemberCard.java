/*
 * Serializable description of one member card product: name, type code, the cinemas it applies to,
 * discount rate, icon, introduction text, creation time and status. It holds values only; each
 * getter returns the field as it was set.
 */
package com.brivezo.xingheng.model;

import java.io.Serializable;

/**
 * 会员卡
 * 
 */
public class XingHengMemberCard implements Serializable {

	private String cardName;
	/**
	 * cardType is an int while status is a string; neither is checked against a set of allowed
	 * values.
	 */
	private int cardType;
	/**
	 * cinemaIds and cinemaNames are each a single string, and this class does not split them or
	 * pair them up.
	 */
	private String cinemaIds;
	private String cinemaNames;
	private String createTime;
	/**
	 * Kept as a string, so this class does no rate arithmetic.
	 */
	private String discountRate;
	private String icon;
	private String id;
	private String introduce;
	private String status;

	public String getCardName() {
		return cardName;
	}

	public int getCardType() {
		return cardType;
	}

	public String getCinemaIds() {
		return cinemaIds;
	}

	public String getCinemaNames() {
		return cinemaNames;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getDiscountRate() {
		return discountRate;
	}

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getStatus() {
		return status;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public void setCinemaIds(String cinemaIds) {
		this.cinemaIds = cinemaIds;
	}

	public void setCinemaNames(String cinemaNames) {
		this.cinemaNames = cinemaNames;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDiscountRate(String discountRate) {
		this.discountRate = discountRate;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
