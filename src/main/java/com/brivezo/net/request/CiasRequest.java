/*
 * Prepares signed HTTP requests and reads replies that report errCode and errMsg. When
 * onCreateRequest runs, it adds session_id and channel_id to the parameters, adds plat_id only if
 * one is set, then adds time_stamp and finally enc. The enc value is an MD5 over every parameter
 * value plus an app key. getHeaders separately sends identity, device and, when GPS has a fix,
 * location headers. makeHttpResult turns the reply into an HttpResult, with errCode as its status
 * and errMsg as its message.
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

public class CiasRequest extends HttpRequest{
    private Context context;
	public CiasRequest(Context context, String servUrl, RequestParams params) {
		super(context, servUrl, params);
		this.context = context;
	}

	private void buildRequest(){
		// time_stamp has to be added before makeSignature runs, or it would not be covered by enc;
		// enc itself is added after the signature is computed, so it is not part of its own input.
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
	 * Joins only the values, with no keys or separators, in key order, then appends the key.
	 * Example: with a=1 and b=x, the sorted keys give "1x" plus the key; that text is UTF-8
	 * encoded and then hashed with MD5.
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

		// If READ_PHONE_STATE has not been granted, the fixed string "DEFAULT_IMEI" is sent as
		// mobile_id instead of the device id.
		if(PermissionManager.hasSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE)){
			headers.put("mobile_id", Configurators.getDeviceId(context));
        }else{
            headers.put("mobile_id", "DEFAULT_IMEI");
        }

		headers.put("os", Build.VERSION.SDK_INT + "");
		headers.put("device", Build.MODEL);
		headers.put("version", Configurators.getAppVersionName(context));
		// Latitude and longitude are sent only when GPS reports a fix; otherwise both headers are
		// left out.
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
		// errCode from the reply is copied unchanged into the result status.
		int errCode = ParseUtil.parseInt(obj, "errCode");
		HttpResult result = HttpResultFactory.makeResult(responseBody);
		result.setStatus(errCode == 0 ? 0 : errCode);
		result.setMessage(ParseUtil.parseString(obj, "errMsg"));

        return result;
	}

    @Override
    protected void onCreateRequest() {
        // The order matters: the base setup runs first, then the session and plat_id parameters
        // are added, and buildRequest comes last so the signature covers all of them.
        super.onCreateRequest();

        addSessionParams();
        addPlatId();

        buildRequest();
    }

}
