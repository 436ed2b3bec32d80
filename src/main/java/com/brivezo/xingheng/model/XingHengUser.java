package com.brivezo.xingheng.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivezo.model.User;

/**
 * Extends User with a card name, a card number and two boolean flags read from JSON.
 */
public class XingHengUser extends User {

	private String cardName;
	private String cardNo;
	/**
	 * By bean naming, fastjson would map the getter isIdentity() to the key "identity"; the
	 * annotations on the field, getter and setter keep the JSON key as "isIdentity" in both
	 * directions, and likewise for "isImport".
	 */
	@JSONField(name = "isIdentity")
	private boolean isIdentity;
	@JSONField(name = "isImport")
	private boolean isImport;

	public String getCardName() {
		return cardName;
	}

	public String getCardNo() {
		return cardNo;
	}

	@JSONField(name = "isIdentity")
	public boolean isIdentity() {
		return isIdentity;
	}

	@JSONField(name = "isImport")
	public boolean isImport() {
		return isImport;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	@JSONField(name = "isIdentity")
	public void setIdentity(boolean isIdentity) {
		this.isIdentity = isIdentity;
	}

	@JSONField(name = "isImport")
	public void setImport(boolean isImport) {
		this.isImport = isImport;
	}

	@Override
	public String toString() {
		// Prints only the two flags and then the superclass string; cardName and cardNo are left
		// out.
		return "XingHengUser{" + "isIdentity=" + isIdentity + ", isImport="
				+ isImport + "} " + super.toString();
	}
}
