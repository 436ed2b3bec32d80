/*
 * Splash screen: it records a launch event, initializes configuration and starts GPS location
 * using the application instance. After 1500 it opens the home screen and finishes itself. The
 * back key is swallowed while the splash is showing.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.brivezo.app.ActivityBase;
import com.brivezo.app.MovieApp;
import com.brivezo.core.Configurators;
import com.brivezo.core.UMeng;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.xingheng.R;

/**
 * @Description: 启动页
 */
public class ActivityLoading extends ActivityBase {
	
	/**
	 * Created during construction on the main thread, so it posts to the main looper. The delayed
	 * runnable therefore already runs on the UI thread.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		
		UMeng.event(mContext, "event_launch");
		
		// 初始化配置信息
		Configurators.init(this);
		// The application instance is passed instead of this Activity, so the location request
		// refers to the long-lived application and not to this short-lived screen.
		MapLocationManager.getInstance(MovieApp.sInstance).startGPSLocate(MovieApp.sInstance, MovieApp.sInstance);
		
		// 打开Home
		openHomepagerDelayed();
	}
	
	private void openHomepagerDelayed() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						ActivityCtrl.gotoSimple(mContext, ActivityHomepager.class);
						// Finishing removes the splash from the back stack, so pressing back on
						// the home screen does not return here.
						finish();
					}
				});
			}
		}, 1500);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes back, so the user cannot leave during the delay.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
