/*
 * Starts a UnionPay payment through the SDK's PayActivity, using the PayResult sign as order text
 * and choosing the mode from an app flag. No result comes back through the listener here. The
 * caller's activity must forward its onActivityResult data to the static onActivityResult, which
 * maps the pay_result extra to a PayState.
 */
package com.brivezo.lib.payment.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brivezo.app.MovieApp;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.PayState;
import com.brivezo.lib.payment.Payer;
import com.brivezo.lib.payment.Payment;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class UnionPayer extends Payer {

	public UnionPayer(Activity activity, Payment payment) {
		super(activity, payment);
	}

	private void startPay(String orderInfo) {
		// mode参数说明：
		// 00 代表银联正式环境
		// 01 代表银联测试环境，该环境里，只有测试卡可以用
		Log.d("UnionPayer", "orderInfo: " + orderInfo);
		String mode = MovieApp.sUnionTestMode ? "01" : "00";
		UPPayAssistEx.startPayByJAR(mActivity, PayActivity.class, null, null,
				orderInfo, mode);
	}

	public static PayState onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (data != null) {
			Bundle bundle = data.getExtras();
			String payResult = bundle.getString("pay_result");
			if ("success".equalsIgnoreCase(payResult)) {
				return PayState.Success;
			} else if ("fail".equalsIgnoreCase(payResult)) {
				return PayState.Failure;
			} else if ("cancel".equalsIgnoreCase(payResult)) {
				return PayState.Cancel;
			}
		}
		// Null data or an unrecognized pay_result value both map to Failure; the matching above
		// ignores case.
		return PayState.Failure;
	}

	@Override
	public void pay(PayResult result) {
		String orderInfo = result.sign;
		// A null or finishing activity reports failure to the listener, then throws, so callers
		// see both.
		if (mActivity != null && !mActivity.isFinishing()) {
			startPay(orderInfo);
		} else {
			if (null != mOnPayListener) {
				mOnPayListener.onPayFinished(mPayment, false, "null");
			}
			throw new IllegalArgumentException(
					"UnionPay must be invoke in activity.");
		}
	}

}
