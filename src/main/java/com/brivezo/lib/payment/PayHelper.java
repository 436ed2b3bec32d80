/*
 * Entry point for starting a payment. The Payment-based pay maps the enum to one concrete Payer
 * bound to the held Activity, attaches the listener, then hands that payer the PayResult. The
 * Payer-based overload skips the mapping and uses a payer the caller built. A payment with no
 * mapped payer never reaches any payer, and failure is reported to the listener directly.
 */
package com.brivezo.lib.payment;

import android.app.Activity;

import com.brivezo.lib.payment.alipay.AlipayPayer;
import com.brivezo.lib.payment.member.MemberPayer;
import com.brivezo.lib.payment.unionpay.UnionPayer;
import com.brivezo.lib.payment.wxpay.WXPayer;

public class PayHelper {

	private Activity activity;

	public PayHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns null for any Payment not matched below, which the Payment-based pay treats as
	 * unsupported.
	 */
	private Payer createPayer(Payment payment) {
		Payer payer = null;
		if (payment == Payment.ALIPAY) {
			payer = new AlipayPayer(activity, payment);
		} else if (payment == Payment.VIP_CARD) {
			payer = new MemberPayer(activity, payment);
		} else if (payment == Payment.WXPAY) {
			payer = new WXPayer(activity, payment);
		} else if (payment == Payment.UNIONPAY) {
			payer = new UnionPayer(activity, payment);
		}
		return payer;
	}

	public void pay(Payer payer, PayResult result, IOnPayListener listener) {
		// A null payer is ignored silently, and the listener is not told.
		if (payer != null) {
			payer.setIOnPayListener(listener);
			payer.pay(result);
		}
	}

	public void pay(Payment payment, PayResult result, IOnPayListener listener) {
		Payer payer = createPayer(payment);
		if (payer == null) { // 支付方式不支持
			if (listener != null) {
				listener.onPayFinished(payment, false, "NOT support this payment.");
			}
		} else {
			payer.setIOnPayListener(listener);
			payer.pay(result);
		}
	}

}
