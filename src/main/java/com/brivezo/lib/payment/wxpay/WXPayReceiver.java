/*
 * Delivers a WeChat pay result to the waiting WXPayer's listener through a broadcast limited to
 * this package. sendPayBroadcast tags the intent with a random token. onReceive ignores intents
 * whose token differs, forwards success and the message as WXPAY, and then unregisters itself, so
 * one registration handles one result.
 */
package com.brivezo.lib.payment.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

import com.brivezo.lib.payment.IOnPayListener;
import com.brivezo.lib.payment.Payment;

public class WXPayReceiver extends BroadcastReceiver {
	
	public static final String PAY_ACTION = "com.brivezo.android.wxpayfinish.broadcast";
	public static final String EXTRA_SUCCESS = "EXTRA_SUCCESS";
	public static final String EXTRA_RESULT = "EXTRA_RESULT";
	private static final String EXTRA_TOKEN = "EXTRA_TOKEN";
	/**
	 * Generated once when the class loads, so only senders in the same process attach the matching
	 * token.
	 */
	private static final String TOKEN = UUID.randomUUID().toString();

	private WXPayer payer;

	public WXPayReceiver(WXPayer payer) {
		this.payer = payer;
	}
	
	public static void sendPayBroadcast(Context context, boolean success, String result) {
		Intent intent = new Intent(WXPayReceiver.PAY_ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_TOKEN, TOKEN);
		intent.putExtra(WXPayReceiver.EXTRA_SUCCESS, success);
		intent.putExtra(WXPayReceiver.EXTRA_RESULT, result);
		context.sendBroadcast(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Returning here keeps the receiver registered, so a mismatched intent does not consume
		// the pending result.
		if (!TOKEN.equals(intent.getStringExtra(EXTRA_TOKEN))) {
			return;
		}
		if (WXPayReceiver.PAY_ACTION.equals(intent.getAction())) {
			boolean success = intent.getBooleanExtra(EXTRA_SUCCESS, false);
			String result = intent.getStringExtra(EXTRA_RESULT);
			IOnPayListener listener = payer.getPayListener();
			if (listener != null) {
				listener.onPayFinished(Payment.WXPAY, success, result);
			}
		}
		context.unregisterReceiver(this);
	}

}
