/*
 * Turns four request lifecycle events (start, cache data, finish and cancel) into Android messages
 * and dispatches each one to the matching abstract callback. When the object is built on a thread
 * with a Looper, sending posts the message to that thread through InternalHandler, so the callback
 * runs there later. Otherwise handleMessage runs at once on the sending thread.
 */
package com.brivezo.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivezo.net.result.HttpResult;

/**
 * 请求执行的响应消息处理Handler
 * 
 * @see SimpleHttpResponseHandler
 */
public abstract class AsyncHttpResponseHandler {

	/**
	 * Used as Message.what; handleMessage ignores any other code.
	 */
	protected static final int MSG_START = 1000;
	protected static final int MSG_CACHE_DATA = 1001;
	protected static final int MSG_FINISH = 1002;
	protected static final int MSG_CANCEL = 1003;

	private Handler handler;

	/**
	 * The delivery thread is fixed here. Building the handler on the main thread gives callbacks
	 * on the UI thread.
	 */
	public AsyncHttpResponseHandler() {

		// 当前线程有Looper时，创建InternalHandler，
		// 将消息发送至该线程处理
        if (Looper.myLooper() != null) {
            handler = new InternalHandler(this);
        }
	}

	protected void handleMessage(Message msg) {
		if (msg.what == MSG_START) {
			onStart();
		} else if (msg.what == MSG_CACHE_DATA) {
			HttpResult result = (HttpResult) msg.obj;
			onFetchCache(result);
		} else if (msg.what == MSG_FINISH) {
			HttpResult result = (HttpResult) msg.obj;
			onFinish(result);
		} else if (msg.what == MSG_CANCEL) {
			// Relies on sendCancelMessage having boxed the int action into an Integer.
			int action = (Integer) msg.obj;
			onCancel(action);
		}
	}

	/**
	 * 创建新的Message
	 */
	protected Message obtainMessage(int responseMessage, Object response) {
		// With a Handler, the message is taken from it and targeted at it. Without one, a pooled
		// Message is filled by hand, because sendMessage will handle it directly.
		Message msg;
		if (handler != null) {
			msg = handler.obtainMessage(responseMessage, response);
		} else {
			msg = Message.obtain();
			msg.what = responseMessage;
			msg.obj = response;
		}

		return msg;
	}

	/**
	 * 被取消
	 */
	public abstract void onCancel(int action);

	/**
	 * 提取本地缓存数据
	 */
	public abstract void onFetchCache(HttpResult result);

	/**
	 * 网络请求结束
	 */
	public abstract void onFinish(HttpResult result);

	/**
	 * 开始执行网络请求
	 */
	public abstract void onStart();

	public void sendCacheMessage(HttpResult result) {
		sendMessage(obtainMessage(MSG_CACHE_DATA, result));
	}

	public void sendCancelMessage(int action) {
		sendMessage(obtainMessage(MSG_CANCEL, action));
	}

	public void sendFinishMessage(HttpResult result) {
		sendMessage(obtainMessage(MSG_FINISH, result));
	}

	protected void sendMessage(Message msg) {
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			// 没有Handler时，在当前线程直接处理消息
			handleMessage(msg);
		}
	}

	public void sendStartMessage() {
        sendMessage(obtainMessage(MSG_START, null));
	}

	/**
	 * No-op implementations, so callers can subclass this and override only the callbacks they
	 * need.
	 */
	public static class SimpleHttpResponseHandler extends AsyncHttpResponseHandler {

		@Override
		public void onCancel(int action) {

		}

		@Override
		public void onFetchCache(HttpResult result) {

		}

		@Override
		public void onFinish(HttpResult result) {

		}

		@Override
		public void onStart() {

		}

	}

	private static class InternalHandler extends Handler {

		private AsyncHttpResponseHandler responseHandler;

		/**
		 * The default Handler constructor binds to the current thread's Looper, which the outer
		 * constructor has already checked exists.
		 */
		public InternalHandler(AsyncHttpResponseHandler responseHandler) {
			this.responseHandler = responseHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			if (responseHandler != null) {
				responseHandler.handleMessage(msg);
			}
		}
	}

}
