/*
 * Runs an HTTP request and hands back its result as a return value. A private response handler
 * stores the result in the per-instance field lastResult. executeRequest reads that field once
 * request.run() returns. The result is only there if the handler's callbacks have run by then.
 */
package com.brivezo.net;

import android.content.Context;

import com.brivezo.net.result.HttpResult;
import com.brivezo.net.result.HttpResultFactory;
import com.squareup.okhttp.OkHttpClient;

public final class SyncHttpClient {
	
	/**
	 * Written by the handler's onCancel or onFinish and read by executeRequest; each call on this
	 * instance overwrites it.
	 */
	private HttpResult lastResult;
	
	/**
	 * Returns whatever the handler last stored, so it depends on run() having triggered onFinish
	 * or onCancel before it returns.
	 */
	private HttpResult executeRequest(Context context,HttpRequest request,OkHttpClientConfiguration configuration){
		request.run();
		return lastResult;
	}
	
	public HttpResult get(Context context,HttpRequest request){
		return get(context, request, null);
	}
	
	/**
	 * A null configuration selects the default configuration and a default client; otherwise the
	 * client is built from the given configuration. A new handler is attached each time.
	 */
	public HttpResult get(Context context,HttpRequest request,OkHttpClientConfiguration configuration){
		OkHttpClient okHttpClient=null;
		if(null==configuration) {
			configuration=OkHttpClientConfiguration.createDefault();
			okHttpClient=OkHttpClientGenerator.createDefault();
		}else{
			okHttpClient=OkHttpClientGenerator.createOkHttpClient(configuration);
		}
		SyncHttpResponseHandler responseHandler=new SyncHttpResponseHandler();
		request.setOkHttpClient(okHttpClient).setResponseHandler(responseHandler);
		return executeRequest(context,request,configuration);
	}
	
	/**
	 * An inner class rather than a static one, because it writes the enclosing client's
	 * lastResult.
	 */
	private class SyncHttpResponseHandler extends AsyncHttpResponseHandler.SimpleHttpResponseHandler{

		@Override
		public void onCancel(int reqId) {
			// A cancelled request gives a cancellation result from the factory in place of a
			// response.
			lastResult=HttpResultFactory.makeRequestCacelledResult();
		}

		@Override
		public void onFinish(HttpResult result) {
			lastResult=result;
		}
		
	}

}
