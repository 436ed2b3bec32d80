/*
 * Lists the supported payment channels, each tied to an integer method id that method() returns;
 * the values come from the private PayMethod constants.
 */
package com.brivezo.lib.payment;

/**
 * 第三方支付配置
 */
public enum Payment {

	ALIPAY(PayMethod.PAY_METHOD_ALIPAY), VIP_CARD(PayMethod.PAY_VIP_CARD), WXPAY(
			PayMethod.PAY_WXPAY), UNIONPAY(PayMethod.PAY_UNION) ;

	int payMethodId = 0;

	Payment(int payMethodId) {
		this.payMethodId = payMethodId;
	}

	/**
	 * 支付手段方式
	 */
	private interface PayMethod {
		public static final int PAY_METHOD_ALIPAY = 8;
		public static final int PAY_VIP_CARD = 28;
		public static final int PAY_WXPAY = 17;
		public static final int PAY_UNION = 3;
	}

	public int method() {
		return payMethodId;
	}

}
