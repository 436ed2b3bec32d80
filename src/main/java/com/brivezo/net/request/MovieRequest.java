/*
 * Prepares signed HTTP requests and reads replies that carry status, error and action fields. When
 * onCreateRequest runs, it adds session_id, channel_id and, if set, plat_id, then time_stamp, and
 * last an enc signature. The signature is an MD5 over all parameter values in key order plus an
 * app key. getHeaders adds identity, device, app version and optional GPS headers. makeHttpResult
 * copies the reply's status, error and action into an HttpResult, and uses status -1 when the
 * reply has no status key.
 */
package com.brivezo.net.request;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresPermission;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.app.MovieApp;
import com.brivezo.core.Configurators;
import com.brivezo.core.PermissionManager;
import com.brivezo.core.UserManager;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.log.Log;
import com.brivezo.net.HttpRequest;
import com.brivezo.net.RequestParams;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.result.HttpResultFactory;
import com.brivezo.util.MD5;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.TextUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MovieRequest extends HttpRequest{
    private Context context;
	public MovieRequest(Context context, String servUrl, RequestParams params) {
		super(context, servUrl, params);
		this.context = context;
	}

	private void buildRequest(){
		// time_stamp is added before signing so the timestamp is covered by enc; enc is added
		// afterwards and is not part of its own input.
		mParams.add("time_stamp", System.currentTimeMillis());
    	mParams.add("enc", makeSignature());
	}

	private void addSessionParams() {
        mParams.add("session_id", UserManager.getSessionId());
		mParams.add("channel_id", MovieApp.sChannelId + "");
	}
	
	private void addPlatId(){
		if(!TextUtil.isEmpty(MovieApp.sPlatID)){
			mParams.add("plat_id", MovieApp.sPlatID);
		}
	}

	/**
	 * Concatenates the values of all current parameters sorted by key name, appends the key, then
	 * UTF-8 encodes the text and hashes it with MD5. Example: parameters session_id=s and
	 * time_stamp=t give "st" followed by the key.
	 */
	private String makeSignature() {
		List<String> keys = mParams.getKeyList();
		Collections.sort(keys);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			builder.append(mParams.getUrlParam(keys.get(i)));
		}
		builder.append(MovieApp.sMD5Key);

		String signatureBeforeEnc = builder.toString();
		String encoded = TextUtil.encodeUTF8(signatureBeforeEnc);
		
		String signature = MD5.makeMd5(encoded);
		Log.d("net.MovieRequest", "enc MD5 after: " + signature);
		return signature;
	}

	@RequiresPermission(android.Manifest.permission.READ_PHONE_STATE)
	@Override
	protected HashMap<String, String> getHeaders() {
		HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("session_id", UserManager.getSessionId());
        headers.put("memberId", UserManager.getUid());
		headers.put("channel_id", MovieApp.sChannelId + "");
		headers.put("channel_name", MovieApp.sChannelName);

		// Without READ_PHONE_STATE, mobile_id is sent as the fixed string "DEFAULT_IMEI" instead
		// of the device id.
		if(PermissionManager.hasSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE)){
			headers.put("mobile_id", Configurators.getDeviceId(context));
        }else{
            headers.put("mobile_id", "DEFAULT_IMEI");
        }

		headers.put("os", Build.VERSION.SDK_INT + "");
		headers.put("device", Build.MODEL);
		headers.put("version", Configurators.getAppVersionName(context));
		// The coordinate headers are included only when GPS reports a fix.
		if(MapLocationManager.isGPSLocated()){
			headers.put("latitude", MapLocationManager.getLatitude(context) + "");
			headers.put("longitude", MapLocationManager.getLongitude(context) + "");
		}
		return headers;
	}

	@Override
	protected HttpResult makeHttpResult(String responseBody) {
		if (Configurators.isDebuggable()) {
			Log.i("net.MovieRequest", "MovieRequest result: " + responseBody);
		}

		JSONObject obj = ParseUtil.parseJSONObject(responseBody);
		// A reply with no "status" key ends up with status -1, so a missing field is never read as
		// 0.
		int status = -1;
		if (obj.containsKey("status")) {
			status = ParseUtil.parseInt(obj, "status");
		}

		HttpResult result = HttpResultFactory.makeResult(responseBody);
		result.setStatus(status == 0 ? 0 : status);
        result.setMessage(ParseUtil.parseString(obj, "error"));
        // action is copied from the reply as it stands, next to the message taken from "error".
        result.setAction(ParseUtil.parseString(obj, "action"));

        return result;
	}

    @Override
    protected void onCreateRequest() {
        // Parameters are added after the base setup, and buildRequest must stay last so enc is
        // computed over every parameter added before it.
        super.onCreateRequest();

        addSessionParams();
        addPlatId();

        buildRequest();
    }

}
