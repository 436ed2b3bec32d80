/*
 * Turns raw HttpResult callbacks from AsyncHttpResponseHandler into typed IRespondListener calls.
 * A subclass converts a status-0 result into T in performSuccessResult, and onFinish passes that T
 * to performSuccess. A non-zero status, or an exception during conversion (reported as -204), goes
 * through notifyFailure instead. notifyFailure first lets an optional interceptor swallow the
 * failure, then fills a blank message from a string resource before calling onFailure. Cached
 * results take a separate path that reports either the converted value or null to onFetchCache.
 */
package com.brivezo.net.wrapper;

import android.content.Context;

import com.brivezo.lib.special.movie.R;
import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.TextUtil;

/**
 * HttpResponse 包装器，处理一般性的操作，比如提示信息等
 * 
 */
public abstract class HttpResponseWrapper<T> extends AsyncHttpResponseHandler {

	/**
	 * Consulted before any failure reaches the listener; returning true stops onFailure from being
	 * called and leaves the outcome to the interceptor, which also receives this handler.
	 */
	public interface IPerformResponseInterceptor{
		
		/**
		 * 
		 * @param context
		 * @param result
		 * @return true to intercept
		 */
		boolean performFailsure(Context context, HttpResult result, AsyncHttpResponseHandler handler);
	}
	
	protected static final String KEY_SPLIT = "::";
	protected Context mContext;
	protected IRespondListener<T> mWrapListener;
	private IPerformResponseInterceptor interceptor;

	public HttpResponseWrapper(Context context, IRespondListener<T> wrapListener) {
		mContext = context;
		mWrapListener = wrapListener;
	}

	@Override
	public void onCancel(int requestId) {
		if(mWrapListener!=null){
			mWrapListener.onCancel(requestId);
		}
	}

	@Override
	public void onFetchCache(HttpResult httpResult) {
		if (httpResult.getStatus() == 0) {
			T retVal = null;
			try {
				// A conversion failure leaves retVal null, so a broken cache entry reaches the
				// listener exactly like a missing one.
				retVal = performSuccessResult(httpResult);
			} catch (Exception e) {
				// 缓存数据无法转换时，同样当做没有缓存处理
				e.printStackTrace();
			}
			if(mWrapListener!=null){
				mWrapListener.onFetchCache(retVal);
			}
		} else {
			// 如果获取缓存出错，当做没有缓存处理; 返回null， 防止不小心穿透缓存去执行网络
			if(mWrapListener!=null){
				mWrapListener.onFetchCache(null);
			}
		}
		
	}

	@Override
	public void onFinish(HttpResult httpResult) {
		if (httpResult.getStatus() == 0) {
			try {
				T retVal = performSuccessResult(httpResult);
				// performSuccess runs inside the try, so an exception thrown by the listener's
				// onSuccess is also caught and reported as a -204 failure.
				performSuccess(retVal);
			} catch (Exception e) {
				e.printStackTrace();
				// The status here was 0, so -204 replaces it to signal data that arrived but could
				// not be converted; the listener still receives the raw httpResult.
				notifyFailure(-204, httpResult);
			}
		} else {
			notifyFailure(httpResult.getStatus(), httpResult);
		}
	}
	
	@Override
	public void onStart() {
		if(mWrapListener!=null){
			mWrapListener.onStart();
		}
	}

	/**
	 * 走到这里说明成功了
	 * 
	 * @param httpResult
	 * @return 不要在这里回调IRespondListener的 onSuccess
	 */
	protected abstract T performSuccessResult(HttpResult httpResult);

	/**
	 * 如果不想在onFinish里面转发处理结果
	 * 那么就重写 onFinish
	 * 
	 * @param retVal
	 */
	protected void performSuccess(T retVal) {
		if(mWrapListener!=null)
			mWrapListener.onSuccess(retVal);
	}
	
	/**
	 * 统一失败处理
	 * 
	 * @param status
	 * @param httpResult
	 */
	private void notifyFailure(int status, HttpResult httpResult) {
		if(interceptor!=null){
			boolean isIntercept = interceptor.performFailsure(mContext, httpResult, this);
			if(isIntercept){
				// A true return skips both the message fallback and onFailure.
				return;
			}
		}
		String message = httpResult.getMessage();
		if(TextUtil.isEmpty(message)){
			// An empty server message is replaced by the generic network-error resource text
			// before the listener sees it.
			message = TextUtil.getString(mContext, R.string.status_network_error);
		}
		if (mWrapListener != null)
			mWrapListener.onFailure(status, message, httpResult);
	}
	
	/**
	 * Null turns interception off; the setting applies to any failure that arrives after this
	 * call.
	 */
	public void setIPerformResponseInterceptor(IPerformResponseInterceptor interceptor){
		this.interceptor = interceptor;
	}
}
