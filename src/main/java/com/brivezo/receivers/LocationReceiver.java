/*
 * Forwards only intents whose action is GPS_LOCATED to the listener given at construction, without
 * passing any location data; other actions, a null intent or a null listener are ignored.
 */
package com.brivezo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 定位相关的广播接收者
 * 
 *
 */
public class LocationReceiver extends BroadcastReceiver {

	private IOnReceivedLocationListener listener;
	
	public LocationReceiver(IOnReceivedLocationListener listener){
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent!=null){
			if("com.brivezo.android.action.GPS_LOCATED".equals(intent.getAction())){
				if(listener!=null){
					listener.onReceivedLocation();
				}
			}
		}
	}
	
	public interface IOnReceivedLocationListener{
		void onReceivedLocation();
	}

}
