/*
 * Builds HttpResult objects for the network layer. Each failure kind gets its own negative status
 * code from -200 to -207 and a fixed message, and the makeResult overloads wrap response data.
 * HttpResponseWrapper treats only status 0 as success, so every result built here with a negative
 * status reaches listeners as a failure.
 */
package com.brivezo.net.result;

import android.content.Context;

public class HttpResultFactory {

    public static HttpResult makeDefaultExceptionResult(){
        HttpResult result = new HttpResult();
        // -200 is the catch-all code for a failed request that fits none of the more specific
        // factories below.
        result.setStatus(-200);
        result.setMessage("网络请求错误");
        return result;
    }

    public static HttpResult makeEmptyResult(){
        HttpResult result = new HttpResult();
        result.setStatus(-201);
        result.setMessage("请求接过为空数据");
        // Data is set to an empty string instead of being left unset, so callers reading data get
        // "" rather than HttpResult's initial value.
        result.setData("");
        return result;
    }

    /**
     * 网络不可用结果
     * @param context
     * @return
     */
    public static HttpResult makeNetworkDisabledResult(Context context){
        HttpResult result = new HttpResult();
        result.setStatus(-202);
        result.setMessage("当前网络不可用，请检查网络连接");
        return result;
    }

    /**
     * 请求数据请求成功，但是返回数据不合法的时候调用
     * 数据类型不合法
     * @return
     */
    public static HttpResult makeResponseIllegalResult(){
        HttpResult result = new HttpResult();
        // -204 is also the status HttpResponseWrapper.onFinish reports when converting a status-0
        // result throws.
        result.setStatus(-204);
        result.setMessage("返回数据不合法");
        return result;
    }
    
	/**
     * 网络请求超时结果
     * @return
     */
    public static HttpResult makeTimeoutResult(){
    	HttpResult result = new HttpResult();
    	result.setStatus(-203);
    	result.setMessage("网络请求超时");
    	return result;
    }
    
    /**
     * 请求已取消
     * @return
     */
    public static HttpResult makeRequestCacelledResult(){
    	HttpResult result = new HttpResult();
    	result.setStatus(-205);
    	result.setMessage("请求已取消");
    	return result;
    }
    
    /**
     * 构建 SocketException HttpResult
     * @return
     */
    public static HttpResult makeSocketExceptionResult(){
    	HttpResult result = new HttpResult();
    	result.setStatus(-207);
    	result.setMessage("SocketException");
    	return result;
    }
    
	public static HttpResult makeUnknownHostResult() {
		HttpResult result = new HttpResult();
    	result.setStatus(-206);
    	result.setMessage("UnknownHostException");
    	return result;
	}

	/**
	 * Sets only the data, so status and message keep HttpResult's initial values. Whether this
	 * result counts as success depends on that initial status.
	 */
	public static HttpResult makeResult(String result) {
        HttpResult httpResult = new HttpResult();
        httpResult.setData(result);
        return httpResult;
    }

	public static HttpResult makeResult(int status, String message, String data){
		HttpResult result = new HttpResult();
		result.setStatus(status);
		result.setMessage(message);
		result.setData(data);
		return result;
	}
}
