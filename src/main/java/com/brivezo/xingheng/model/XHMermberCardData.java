/*
 * Serializable holder for a card holder's name, sex, ID number and birthday, with matching getters
 * and setters and no checks on the values.
 */
package com.brivezo.xingheng.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 会员卡持有人资料
 * 
 */
public class XHMermberCardData implements Serializable {

	// 姓名
	private String mName;
	// 性别
	private String mSex;
	// 证件号
	private String idCardNo;
	// 生日
	private Date mBirthdayDate;

	/**
	 * Returns the stored Date itself, so a caller who changes it also changes this object.
	 */
	public Date getBirthdayDate() {
		return mBirthdayDate;
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public String getName() {
		return mName;
	}

	public String getSex() {
		return mSex;
	}

	public void setBirthdayDate(Date mBirthdayDate) {
		this.mBirthdayDate = mBirthdayDate;
	}

	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public void setSex(String mSex) {
		this.mSex = mSex;
	}
}
