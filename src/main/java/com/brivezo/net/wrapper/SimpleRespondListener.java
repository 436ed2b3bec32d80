/*
 * Implements every IRespondListener callback as a no-op, so callers can subclass it anonymously
 * and override only the callbacks they need, as the activities do with onSuccess and onFailure.
 */
package com.brivezo.net.wrapper;

import com.brivezo.net.result.HttpResult;

/**
 * Wrapper的listener简单实现
 * 
 *
 */
public class SimpleRespondListener<T> implements IRespondListener<T> {
	
	@Override
	public void onStart() {
		
	}
	
	@Override
	public void onCancel(int requestId) {
		
	}
	
	@Override
	public void onFetchCache(T retVal) {
		
	}
	
	@Override
	public void onSuccess(T retVal) {

	}

	@Override
	public void onFailure(int status, String message, HttpResult httpResult) {

	}
}
