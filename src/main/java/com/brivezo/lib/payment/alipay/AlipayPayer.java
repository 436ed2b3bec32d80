/*
 * Runs an Alipay SDK payment on a worker thread and reports the outcome on the handler's thread.
 * pay decodes the Base64 sign as GBK order text and starts a thread that calls PayTask.pay. That
 * thread posts the raw result string as message 1. handleResult splits it on semicolons, extracts
 * resultStatus, result and memo, and maps the status to one listener call.
 */
package com.brivezo.lib.payment.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payer;
import com.brivezo.lib.payment.Payment;
import com.brivezo.log.Log;
import com.brivezo.util.Base64;
import com.brivezo.util.Progress;

import java.lang.ref.WeakReference;

public class AlipayPayer extends Payer {

	/**
	 * Built when the payer is created, with no explicit Looper, so results are handled on the
	 * creating thread's Looper.
	 */
	Handler handler = new PayHandler(this);

	private static class PayHandler extends Handler {
		/**
		 * The weak reference lets the payer be collected while a message is pending; messages for
		 * a collected payer are dropped.
		 */
		private WeakReference<AlipayPayer> payerRef;

		public PayHandler(AlipayPayer payer) {
			this.payerRef = new WeakReference<AlipayPayer>(payer);
		}

		@Override
		public void handleMessage(Message msg) {
			AlipayPayer payer = payerRef.get();
			if (payer != null) {
				payer.handleResult(msg);
			}
		}
	}

	public AlipayPayer(Activity activity, Payment payment) {
		super(activity, payment);
	}

	/**
	 * Returns the text between the first "field={" and the last "}"; e.g. "memo={ok}" with field
	 * memo gives "ok".
	 */
	private String extractField(String resultData, String field) {
		field = field + "={";
		int start = resultData.indexOf(field);
		int end = resultData.lastIndexOf("}");
		return resultData.substring(start + field.length(), end);
	}

	void handleResult(Message msg) {
		if (msg.what == 1) {
			String resultData = (String) msg.obj;
			String resultStatus = "";
			String result = "";
			String memo = "";
			// An exception stops parsing and keeps the fields read so far; an empty resultStatus
			// then falls to the failure branch.
			try {
				String[] results = resultData.split(";");
				for (String temp : results) {
					if (temp.startsWith("resultStatus")) {
						resultStatus = extractField(temp, "resultStatus");
					}
					if (temp.startsWith("result")) {
						result = extractField(temp, "result");
					}
					if (temp.startsWith("memo")) {
						memo = extractField(temp, "memo");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 9000 is reported as success with an empty message, 8000 as not successful with a
			// pending-confirmation message, and any other status, including empty, as failure.
			if (TextUtils.equals(resultStatus, "9000")) {
				if (null != mOnPayListener) {
					mOnPayListener.onPayFinished(mPayment, true, "");
				}
				Log.i("payment.AlipayPayer", "pay success -> resultStatus: "
						+ resultStatus + ", result: " + result + ", memo: "
						+ memo);
			} else {
				if (TextUtils.equals(resultStatus, "8000")) {
					if (null != mOnPayListener) {
						mOnPayListener.onPayFinished(mPayment, false, "支付结果确认中");
					}
					Log.w("payment.AlipayPayer",
							"pay result comfirming -> resultStatus: "
									+ resultStatus + ", result: " + result
									+ ", memo: " + memo);
				} else {
					if (null != mOnPayListener) {
						mOnPayListener.onPayFinished(mPayment, false, "支付失败");
					}
					Log.w("payment.AlipayPayer",
							"pay result failure -> resultStatus: "
									+ resultStatus + ", result: " + result
									+ ", memo: " + memo);
				}
			}
		}
	}

	@Override
	public void pay(PayResult result) {
		byte[] bytes = Base64.decode(result.sign);
		try {
			final String orderInfo = new String(bytes, "GBK");
			Log.i("payment.AlipayPayer", "alipay orderInfo: " + orderInfo);
			// Dismisses the progress indicator once the order text is built, before the worker
			// thread starts.
			Progress.dismissProgress();
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(mActivity);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(orderInfo);
					// Code 1 is the only message code handleResult acts on.
					Message msg = handler.obtainMessage(1, result);
					handler.sendMessage(msg);
				}
			};
			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception e) {
			// Any exception here, such as from GBK decoding, reports failure with an empty
			// message, and no thread is started.
			if (null != mOnPayListener) {
				mOnPayListener.onPayFinished(mPayment, false, "");
			}
		}
	}
}
