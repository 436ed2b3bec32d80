/*
 * Starts a WeChat Pay request. The constructor creates the API object registered with the app id
 * and a receiver bound to this payer. pay registers the receiver first, checks that the client is
 * installed and supports the API, then parses payUrl into WXPayInfo to build a PayReq. The result
 * later arrives through WXPayReceiver's broadcast; each early failure instead unregisters the
 * receiver and reports to the listener directly.
 */
package com.brivezo.lib.payment.wxpay;

import android.app.Activity;
import android.content.IntentFilter;
import android.util.Log;

import com.brivezo.app.MovieApp;
import com.brivezo.lib.payment.IOnPayListener;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payer;
import com.brivezo.lib.payment.Payment;
import com.brivezo.util.ParseUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayer extends Payer {

	private IWXAPI wxApi;
	private WXPayReceiver payReceiver;
	
	public WXPayer(Activity activity, Payment payment) {
		super(activity, payment);
		
		this.payReceiver = new WXPayReceiver(this);
		
		wxApi = WXAPIFactory.createWXAPI(activity, null); 
		wxApi.registerApp(MovieApp.sWXPayAppId);
	}
	
	/**
	 * 通知支付结果
	 * @param success 支付是否成功
	 * @param msg msg
	 */
	private void notifyPayResult(boolean success, String msg) {
		// pay() failed before WeChat was called, so no result broadcast will unregister the receiver
		mActivity.unregisterReceiver(payReceiver);
		if (mOnPayListener != null) {
			mOnPayListener.onPayFinished(mPayment, success, msg);
		}
	}
	
	/**
	 * 注册接收微信支付结果广播
	 */
	private void registerPayReceiver() {
		IntentFilter filter = new IntentFilter(WXPayReceiver.PAY_ACTION);
		// Registered on the activity, so unregistering must go through that same context.
		mActivity.registerReceiver(payReceiver, filter);
	}
	
	/**
	 * Package-private so WXPayReceiver can read the listener set on this payer.
	 */
	IOnPayListener getPayListener() {
		return mOnPayListener;
	}

	@Override
	public void pay(PayResult result) {
		//1.注册支付结果广播
		registerPayReceiver();
		//2.调用微信支付
		if (!wxApi.isWXAppInstalled()) { // 判断是否安装微信客户端
			notifyPayResult(false, "使用微信支付，请先安装微信客户端");
		} else if (!wxApi.isWXAppSupportAPI()) { // 判断客户端版本是否支持sdk调起
			notifyPayResult(false, "当前微信版本过低，请先升级微信客户端");
		} else { // 开始支付
			Log.d("Payment.WXPayer", "payUrl=" + result.payUrl);
			WXPayInfo wxpayInfo = ParseUtil.parseObject(result.payUrl, WXPayInfo.class);
			// A null parse result reports failure instead of sending a request.
			if (wxpayInfo != null) {
				PayReq req = new PayReq();
				// appId comes from the app-level setting rather than the parsed payload; the other
				// fields are copied from it.
				req.appId			= MovieApp.sWXPayAppId;
				req.partnerId		= wxpayInfo.getPartnerid();
				req.prepayId		= wxpayInfo.getPrepayid();
				req.packageValue	= wxpayInfo.getPackageValue();
				req.nonceStr		= wxpayInfo.getNoncestr();
				req.timeStamp 		= wxpayInfo.getTimestamp();
				req.sign			= wxpayInfo.getSign();
				wxApi.sendReq(req);
			} else {
				notifyPayResult(false, "支付异常，请您稍后重试！");
			}
		}
	}

}
