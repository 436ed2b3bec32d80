/*
 * Serializable snapshot of one member card account: card number, balance and points, expiry date,
 * the linked cinema's id and name, holder and contact details, level, minimum amount and status.
 * Values are only stored and returned; nothing is computed or checked.
 */
package com.brivezo.xingheng.model;

import java.io.Serializable;

public class XHMermberCardDetail implements Serializable {

	private static final long serialVersionUID = 2278054177198047539L;

	/**
	 * balance and point are strings, so callers must parse them before doing any arithmetic.
	 */
	private String balance;
	private String cardNo;
	private String expireDate;
	private String foreignCinemaId;
	private String foreignCinemaName;
	private String holderName;
	/**
	 * Numeric level; levelDesc holds its text and is set separately.
	 */
	private int level;
	private String levelDesc;
	/**
	 * An int, so a fractional minimum cannot be stored; it is 0 when never set.
	 */
	private int minInAmt;
	private String nickName;
	private String phone;
	private String point;
	/**
	 * Int code with no named values defined in this class.
	 */
	private int status;

	public String getBalance() {
		return balance;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public String getForeignCinemaId() {
		return foreignCinemaId;
	}

	public String getForeignCinemaName() {
		return foreignCinemaName;
	}

	public String getHolderName() {
		return holderName;
	}

	public int getLevel() {
		return level;
	}

	public String getLevelDesc() {
		return levelDesc;
	}

	public int getMinInAmt() {
		return minInAmt;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPhone() {
		return phone;
	}

	public String getPoint() {
		return point;
	}

	public int getStatus() {
		return status;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public void setForeignCinemaId(String foreignCinemaId) {
		this.foreignCinemaId = foreignCinemaId;
	}

	public void setForeignCinemaName(String foreignCinemaName) {
		this.foreignCinemaName = foreignCinemaName;
	}

	public void setHolderName(String holderName) {
		this.holderName = holderName;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLevelDesc(String levelDesc) {
		this.levelDesc = levelDesc;
	}

	public void setMinInAmt(int minInAmt) {
		this.minInAmt = minInAmt;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
