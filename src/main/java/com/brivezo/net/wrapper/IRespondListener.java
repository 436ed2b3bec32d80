package com.brivezo.net.wrapper;

import com.brivezo.net.result.HttpResult;

/**
 * 针对Wrapper的监听器
 * 
 */
public interface IRespondListener<T> {

	/**
	 * 将要开始执行请求时调用
	 */
	void onStart();
	
	/**
	 * 取消
	 */
	void onCancel(int requestId);
	
	/**
	 * 获取到缓存数据时回调
	 */
	void onFetchCache(T retVal);
	
    /**
     * 请求成功
     */
    void onSuccess( T retVal );

    /**
     * 请求失败
     * @param status 响应码，比如：404
     */
    void onFailure(int status, String message, HttpResult httpResult);
}
