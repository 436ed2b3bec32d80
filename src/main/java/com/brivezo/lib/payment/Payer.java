/*
 * Base for each payment channel, holding the Activity, the channel's Payment and the listener.
 * Subclasses report results to that listener, so setIOnPayListener must run before pay.
 */
package com.brivezo.lib.payment;

import android.app.Activity;
import android.text.TextUtils;

public abstract class Payer {

	protected Payment mPayment;
	public Activity mActivity;
	protected IOnPayListener mOnPayListener;

	public Payer(Activity activity, Payment payment) {
		mActivity = activity;
		mPayment = payment;
	}

	/**
	 * 处理web支付结果, 这里相当于最终支付结果, 不需要进行第二次服务端校验
	 * 
	 * @param result
	 */
	protected void handleWebPaymentResult(PayResult result) {

		// A non-empty payUrl counts as success and is also passed as the message.
		String payUrl = result.payUrl;
		if (null != mOnPayListener) {
			mOnPayListener.onPayFinished(mPayment,
					!TextUtils.isEmpty(payUrl), payUrl);
		}

	}

	public abstract void pay(PayResult result);

	public void setIOnPayListener(IOnPayListener listener) {
		mOnPayListener = listener;
	}

}
