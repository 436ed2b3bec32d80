/*
 * Describes which payment methods are enabled, as seven boolean flags, and passes them between
 * Android components as a Parcelable. writeToParcel writes each flag as one byte, 1 for true and 0
 * for false. The Parcel constructor reads the bytes back in the same order, and CREATOR calls that
 * constructor to rebuild the object. The fastjson JSONField annotation binds the JSON key
 * alipayWap to the aliPay flag.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 支付配置
 * 
 */
public class PayConfig implements Parcelable {
	private boolean balance; // 余额支付
	private boolean coupon; // 代金券支付
	@JSONField(name = "alipayWap")
	private boolean aliPay; // 支付宝支付
	private boolean mobilePay; // 中国移动支付
	private boolean unionPay; // 银联支付
	private boolean membercardPay; // 会员卡支付
	private boolean wxPay; // 微信支付

	/**
	 * Leaves all seven flags false.
	 */
	public PayConfig() {
	}

	/**
	 * Reads the bytes in exactly the order writeToParcel writes them; reordering either side, or
	 * adding a flag to only one side, shifts every later flag into the wrong field. Any non-zero
	 * byte counts as true.
	 */
	protected PayConfig(Parcel in) {
		balance = in.readByte() != 0;
		coupon = in.readByte() != 0;
		aliPay = in.readByte() != 0;
		mobilePay = in.readByte() != 0;
		unionPay = in.readByte() != 0;
		membercardPay = in.readByte() != 0;
		wxPay = in.readByte() != 0;
	}

	/**
	 * Returns 0 because the parcel holds only bytes and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public boolean isAliPay() {
		return aliPay;
	}

	public boolean isBalance() {
		return balance;
	}

	public boolean isCoupon() {
		return coupon;
	}

	public boolean isMembercardPay() {
		return membercardPay;
	}

	public boolean isMobilePay() {
		return mobilePay;
	}

	public boolean isUnionPay() {
		return unionPay;
	}

	public boolean isWxPay() {
		return wxPay;
	}

	public void setAliPay(boolean aliPay) {
		this.aliPay = aliPay;
	}

	public void setBalance(boolean balance) {
		this.balance = balance;
	}

	public void setCoupon(boolean coupon) {
		this.coupon = coupon;
	}

	public void setMembercardPay(boolean membercardPay) {
		this.membercardPay = membercardPay;
	}

	public void setMobilePay(boolean mobilePay) {
		this.mobilePay = mobilePay;
	}

	public void setUnionPay(boolean unionPay) {
		this.unionPay = unionPay;
	}

	public void setWxPay(boolean wxPay) {
		this.wxPay = wxPay;
	}

	@Override
	public String toString() {
		return "PayConfig{" + "balance=" + balance + ", coupon=" + coupon
				+ ", aliPay=" + aliPay + ", mobilePay=" + mobilePay
				+ ", unionPay=" + unionPay + ", membercardPay=" + membercardPay
				+ ", wxPay=" + wxPay + '}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (balance ? 1 : 0));
		dest.writeByte((byte) (coupon ? 1 : 0));
		dest.writeByte((byte) (aliPay ? 1 : 0));
		dest.writeByte((byte) (mobilePay ? 1 : 0));
		dest.writeByte((byte) (unionPay ? 1 : 0));
		dest.writeByte((byte) (membercardPay ? 1 : 0));
		dest.writeByte((byte) (wxPay ? 1 : 0));
	}

	/**
	 * Android looks up this static field by name to unparcel a PayConfig; newArray only allocates
	 * an array of nulls of the given size.
	 */
	public static final Creator<PayConfig> CREATOR = new Creator<PayConfig>() {
		@Override
		public PayConfig createFromParcel(Parcel in) {
			return new PayConfig(in);
		}

		@Override
		public PayConfig[] newArray(int size) {
			return new PayConfig[size];
		}
	};
}
