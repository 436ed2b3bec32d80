/*
 * Runs one HTTP request against a local response cache and reports progress to an
 * AsyncHttpResponseHandler. run() announces the start, reads any text cached under urlRequestKey
 * and sends a cache message. It then finishes with the cached result if the action is cacheable,
 * the result succeeded and the entry is unexpired. Otherwise it reports a network-disabled result,
 * or builds an OkHttp request and enqueues it; the callback parses, reports and caches the
 * response. setOkHttpClient must be called before run().
 */
package com.brivezo.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivezo.core.Configurators;
import com.brivezo.net.cache.CacheData;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.net.core.HttpMethod;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.result.HttpResultFactory;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

/**
 * Http网络请求实体
 */
public class HttpRequest implements Runnable {

	private static final String TAG = "net.HttpRequest";

	private static final HttpMethod defaultMethod = HttpMethod.GET;

	protected Context mContext;
	protected String mUrl;
	protected RequestParams mParams;

	/**
	 * Computed once, at construction, from the params. It is used unchanged as the cache lookup
	 * key, the cache save key and the key passed to HttpRequestClient.remove. params must be
	 * non-null, or the constructor throws NullPointerException.
	 */
	private final String urlRequestKey;
	private AsyncHttpResponseHandler responseHandler;

	private OkHttpClient okHttpClient;
	/** The network call that run() enqueued, kept so that a cancel reaches it. */
	private volatile Call call;

	public HttpRequest(Context context, String url, RequestParams params) {
		this.mContext = context;
		this.mUrl = url;
		this.mParams = params;

		urlRequestKey = mParams.createUrlParams(mUrl);
	}

	/**
	 * 创建Request
	 */
	private Request buildRequest() {
		// Runs first so that subclass changes to params reach the request, although urlRequestKey
		// keeps its construction-time value. GET and DELETE carry params in the URL built by
		// createUrlParams, while POST and PUT send getRequestBody to the bare URL. Any other
		// method throws IllegalArgumentException out of run().
		onCreateRequest();
		Request.Builder builder = new Request.Builder();

		// 加入Http报文中头信息
		HashMap<String, String> headers = getHeaders();
		if (headers != null && !headers.isEmpty()) {
			Set<String> keySet = headers.keySet();
			for (String key : keySet) {
				Log.i(TAG, key + ":" + headers.get(key) + "\n");
				// A header that OkHttp rejects with IllegalArgumentException is skipped, and the
				// remaining headers are still added.
				try {
					builder.addHeader(key, headers.get(key));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			Log.d(TAG, "Has Added Headers");
		}

		if (mParams.method == HttpMethod.GET) {
			builder.get();
			builder.url(mParams.createUrlParams(mUrl));
			Log.d(TAG, "Begin Request: GET-->" + mParams.createUrlParams(mUrl));
		} else if (mParams.method == HttpMethod.POST) {
			builder.url(mUrl);
			builder.post(mParams.getRequestBody());
			Log.d(TAG, "Begin Request: POST-->" + mUrl);
			for (String data : mParams.getKeyList()) {
				Log.d(TAG, "Begin Request: POST -->" + data + ":" + mParams.getUrlParam(data));
			}

			for (String data : mParams.getFileKeyList()) {
				Log.d(TAG, "Begin Request: POST(file) -->" + data + ":" + mParams.getFileParams(data).getFileName());
			}
		} else if (mParams.method == HttpMethod.PUT) {
			builder.url(mUrl);
			builder.put(mParams.getRequestBody());
			Log.d(TAG, "Request Method: PUT-->" + mUrl);

			for (String data : mParams.getKeyList()) {
				Log.d(TAG, "Begin Request: POST -->" + data + ":" + mParams.getUrlParam(data));
			}

			for (String data : mParams.getFileKeyList()) {
				Log.d(TAG, "Begin Request: POST(file) -->" + data + ":" + mParams.getFileParams(data).getFileName());
			}
		} else if (mParams.method == HttpMethod.DELETE) {
			builder.url(mParams.createUrlParams(mUrl));
			builder.delete();
			Log.d(TAG, "Request Method: DELETE-->" + mParams.createUrlParams(mUrl));
		} else {
			throw new IllegalArgumentException("Not support this method: " + mParams.method);
		}

		return builder.build();
	}

	private void log(int level, String msg, Object... append) {
		// The text is built only when logging is enabled; each non-null extra goes on its own line
		// after msg.
		if (com.brivezo.log.Log.isEnabled()) {
			StringBuilder text = new StringBuilder();
			text.append(msg);
			if (append != null) {
				for (Object o : append) {
					if (o != null) {
						text.append("\n").append(o.toString());
					}
				}
			}

			com.brivezo.log.Log.log(level, TAG, text);
		}
	}

	/**
	 * 请求服务器
	 */
	private void performRequest(Request request, final String url) {
		// The callback tests the call field, so it must hold this request's call before any
		// response arrives.
		Log.d(TAG, "performRequest");

		// The call is asynchronous, and the callbacks run on OkHttp's thread. okHttpClient must be
		// set through setOkHttpClient before run(). A cancelled call notifies and caches nothing.
		call = okHttpClient.newCall(request);
		// call is assigned before enqueue, so cancel() from another thread can reach it.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				if (call.isCanceled()) {
					return;
				}
				notifyFinishMessage(HttpResultFactory.makeDefaultExceptionResult(), url);
				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				try {
					HttpResult result = processHttpResponse(response);
					if (call.isCanceled()) {
						return;
					}
					notifyFinishMessage(result, url);
					// Runs only after the finish has been reported; saveCache itself decides from
					// the action and result whether anything is stored.
					saveCache(url, result);
				} catch (IOException e) {
					if (!call.isCanceled()) {
						// An IOException while reading the body becomes the response-illegal
						// result, rather than the default exception result used for transport
						// failures.
						notifyFinishMessage(HttpResultFactory.makeResponseIllegalResult(), url);
					}
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 流转字节数组
	 */
	public static byte[] readStream(InputStream inputStream) throws IOException {
		// Copies in reads of at most 1024 bytes until read returns -1; for example, a 2500-byte
		// stream can arrive as 1024, 1024 and 452 bytes. It also closes the caller's stream.
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inputStream.close();
		return outStream.toByteArray();
	}

	/**
	 * Cancels the network call that run() has enqueued, if there is one yet.
	 */
	void cancel() {
		// Does nothing until performRequest has stored the call; volatile makes that store visible
		// to the cancelling thread.
		if (call != null) {
			call.cancel();
		}
	}

	/**
	 * With no handler set, messages are dropped, but a finish still removes the request from
	 * HttpRequestClient.
	 */
	HttpRequest setResponseHandler(AsyncHttpResponseHandler httpResponseHandler) {
		responseHandler = httpResponseHandler;
		return this;
	}

	/**
	 * Hook for subclasses; null or an empty map adds no headers.
	 */
	protected HashMap<String, String> getHeaders() {
		return null;
	}

	public OkHttpClient getOkHttpClient() {
		return okHttpClient;
	}

	public String getUrlRequestKey() {
		return urlRequestKey;
	}

	/**
	 * 生成HttpResult的结果数据
	 */
	protected HttpResult makeHttpResult(String result) {
		// Used both for cached text in run() and for a 2xx body, so an override changes how both
		// become results.
		return HttpResultFactory.makeResult(result);
	}

	/**
	 * 提取本地缓存数据
	 */
	protected void notifyFetchCacheMessage(HttpResult result) {
		if (responseHandler != null) {
			responseHandler.sendCacheMessage(result);
		}
	}

	/**
	 * 发送网络请求结束消息
	 *
	 * @param result 网络请求返回对象
	 * @param url    请求的URL
	 */
	protected void notifyFinishMessage(HttpResult result, String url) {
		log(Log.INFO, "request finished --> url: " + url + ", result: " + (result != null ? result : "NULL"));
		if (responseHandler != null) {
			responseHandler.sendFinishMessage(result);
		}

		// Runs whether or not a handler is set, on each reported finish.
		HttpRequestClient.getInstance().remove(mContext, url);
	}

	/**
	 * 发送网络请求开始的消息
	 */
	protected void notifyStartMessage() {
		if (responseHandler != null) {
			responseHandler.sendStartMessage();
		}
	}

	/**
	 * 创建时被调用，子类在创建Request之前一些参数的初始化操作或修改
	 */
	protected void onCreateRequest() {

	}

	/**
	 * Reads the whole body as a string and then closes it. Any 2xx code counts as success by
	 * integer division: 204 gives 2 and succeeds, while 304 and 404 give 3 and 4 and fail.
	 */
	protected HttpResult processHttpResponse(Response response) throws IOException {
		HttpResult result;
		String responseText = response.body().string();
		response.body().close();
		// 请求服务器成功
		// 返回码处于200-299之间
		// 特别地：200/OK：请求成功；201/Created：写操作成功；202/Accepted：异步操作成功
		if (response.code() / 100 == 2) {
			result = processResponseSuccess(responseText);
		} else {
			result = processResponseFailure(responseText);
		}

		return result;
	}

	protected HttpResult processResponseFailure(String response) {
		// The body is only logged; the caller gets the default exception result whatever the
		// server sent.
		log(Log.ERROR, "request server response code not 200.", response);

		return HttpResultFactory.makeDefaultExceptionResult();
	}

	/**
	 * 处理请求服务器成功时
	 */
	protected HttpResult processResponseSuccess(String response) {
		com.brivezo.log.Log.i(TAG, "request server response success.\n --response: ");
		com.brivezo.log.Log.i(TAG, response);

		return makeHttpResult(response);
	}

	@Override
	public void run() {
		notifyStartMessage();

		// An interrupt seen here ends run() after the start message, before any cache or finish
		// message.
		if (Thread.currentThread().isInterrupted()) {
			return;
		}

		HttpResult result;
		CacheData cacheData;
		cacheData = tryFetchFromCache(urlRequestKey);// 尝试从本地取出数据
		// A cache entry with null or empty data counts as no cache.
		result = (cacheData != null && !TextUtils.isEmpty(cacheData.data)) ? makeHttpResult(cacheData.data) : null;
		if (result == null) {
			// 构造空的结果参数
			result = HttpResultFactory.makeEmptyResult();
		}

		// Always sent, with the empty result when nothing usable was cached.
		notifyFetchCacheMessage(result);

		// 提取本地缓存数据，若数据存在，且没有过期，则不重新从服务器取数据
		// 若有数据，但已过期，则从服务器取数据
		// 注意，当本地缓存数据存在需要缓存，且未过期的缓存，则不会再尝试从服务器端取数据
		if (result != null && result.isSuccess()
				&& RequestCacheManager.isRespondCacheable(mParams.getAction())) {
			long currentTime = System.currentTimeMillis();
			// Fresh only while expiredTime is strictly later than now. With expiredTime 5000 ms
			// ahead the cache is returned; at exactly now the request goes on to the network.
			if (cacheData != null
					&& cacheData.expiredTime > currentTime) {// 缓存可用
				if (!Thread.currentThread().isInterrupted()) {
					log(Log.INFO, "fetched cache data: " + result);
					notifyFinishMessage(result, urlRequestKey);
					return;
				}
			}
		}

		// 无网络
		if (!NetworkManager.isNetworkAvailable(mContext)) {
			log(Log.WARN, "------ NETWORK IS DISABLED");
			if (!Thread.currentThread().isInterrupted()) {
				notifyFinishMessage(HttpResultFactory.makeNetworkDisabledResult(mContext), urlRequestKey);
				return;
			}
		}

		Request request = buildRequest();
		// 执行请求
		performRequest(request, urlRequestKey);
	}

	/**
	 * 存储请求结果的缓存
	 *
	 * @param url    请求的URL
	 * @param result HttpResult对象
	 */
	protected void saveCache(String url, HttpResult result) {
		// Stores only when caching is enabled globally and RequestCacheManager judges the result a
		// success for this action. It saves result.getData() with the expiry from getExpireTime,
		// under the same key that run() looks up.
		if (Configurators.isCacheable() && result != null) {
			String action = mParams.getAction();
			// 判断结果是否成功
			boolean success = RequestCacheManager.isResultSuccess(mParams.action, result);
			if (success) {
				long expiredTime = RequestCacheManager.getExpireTime(action);// 缓存过期期限
				RequestCacheManager.saveCacheData(action, url, result.getData(), expiredTime);
			}
		}
	}

	/**
	 * Must be called before run(), since performRequest dereferences okHttpClient with no null
	 * check.
	 */
	public HttpRequest setOkHttpClient(OkHttpClient okHttpClient) {
		this.okHttpClient = okHttpClient;
		return this;
	}

	/**
	 * 尝试从本地缓存中取以前保存的数据
	 */
	protected CacheData tryFetchFromCache(String urlKey) {
		log(Log.DEBUG, "try fetch from JSON cache");
		return RequestCacheManager.getCacheData(urlKey);
	}

}
