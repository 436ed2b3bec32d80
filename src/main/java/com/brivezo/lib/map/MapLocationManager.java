/*
 * Wraps the Baidu location client in a singleton that gets a device position, keeps latitude,
 * longitude, city and city code in static fields, and mirrors them to the amap_location
 * SharedPreferences. getInstance must be called with a context first so that the preferences and
 * the client exist. startGPSLocate then starts the client on the main thread through an AsyncTask
 * and registers this object for callbacks. A valid fix in onReceiveLocation stores and saves the
 * values, stops the client and schedules a new locate ten minutes later. Static getters return the
 * cached values and fall back to the stored ones.
 */
package com.brivezo.lib.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.lang.ref.WeakReference;

public final class MapLocationManager implements BDLocationListener {

	private final static String TAG = "amap.LocationManager";

	private static SharedPreferences prefs;

	public static final String ACTION_GPS_LOCATED = "com.brivezo.android.action.GPS_LOCATED";

	/**
	 * -1 marks "not located"; every getter and isGPSLocated treat only values above 0 as known.
	 */
	private static double longitude = -1;

	private static double latitude = -1;

	private static String city = "";

	private static String cityCode = "";

	private static boolean locating;

	/**
	 * Created by getInstance and set to null by stopGPSLocate, so each locate cycle builds a fresh
	 * client.
	 */
	static LocationClient locationClient;

	/**
	 * Shared across cycles, and each startGPSLocate call replaces it, so startGPSLocate(context)
	 * drops an earlier listener.
	 */
	static IOnLocationChangedListener locatedListener;

	/**
	 * Only the per-attempt timeout is posted with TAG as its token. The refresh and retry
	 * runnables are posted without a token, so stopGPSLocate leaves them pending.
	 */
	Handler handler = new InternalHandler(this);

	static int restartCount = 0;

	private static LocationClient createLocationClient(Context context) {
		LocationClientOption lcOption = new LocationClientOption();
		lcOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		lcOption.setIsNeedAddress(true);
		lcOption.setOpenGps(true);
		lcOption.setCoorType("bd09ll");
		// Requests fixes every 5 s, although the first valid fix stops the client.
		lcOption.setScanSpan(5 * 1000);
		return new LocationClient(context.getApplicationContext(), lcOption);
	}

	/**
	 * Returns -2 when context is null or the stored text is not a number, and -1 when nothing was
	 * stored; callers treat both as unknown.
	 */
	private static double loadLatitude(Context context) {
		double result = -2;
		try {
			if (null != context) {
				SharedPreferences prefs = context
						.getSharedPreferences("amap_location", Context.MODE_PRIVATE);
				String latStr = prefs.getString("latitude", "-1");
				result = Double.parseDouble(latStr);
			}
		} catch (Exception ignore) {
		}
		return result;
	}

	private static double loadLongitude(Context context) {
		double result = -2;
		try {
			if (null != context) {
				SharedPreferences prefs = context.getSharedPreferences(
						"amap_location", Context.MODE_PRIVATE);
				String lngStr = prefs.getString("longitude", "-1");
				result = Double.parseDouble(lngStr);
			}
		} catch (Exception ignore) {
		}
		return result;
	}

	private static String loadCity(Context context) {
		// 这里不能catch异常
		SharedPreferences prefs = context.getSharedPreferences("amap_location",
				Context.MODE_PRIVATE);
		return prefs.getString("city", "");
	}

	private static String loadCityCode(Context context) {
		// 这里不能catch异常
		SharedPreferences prefs = context.getSharedPreferences("amap_location",
				Context.MODE_PRIVATE);
		return prefs.getString("city_code", "");
	}

	/**
	 * Skipped until getInstance has set prefs. Numbers are stored as text, e.g. 39.9 becomes
	 * "39.9", which the load methods parse back.
	 */
	private void saveLocation() {
		if (null != prefs) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("latitude", "" + latitude);
			editor.putString("longitude", "" + longitude);
			// a null city code removes the stored one
			editor.putString("city_code", cityCode);
			if (null == city) {
				city = "";
			}
			editor.putString("city", city);
			// commit writes synchronously on the calling thread.
			editor.commit();
		}

	}

	private MapLocationManager() {
	}

	/**
	 * Sets up prefs and the client on first use, or again after stopGPSLocate has cleared the
	 * client. The instance itself comes from the holder class.
	 */
	public static MapLocationManager getInstance(Context context) {
		if (null == prefs) {
			prefs = context.getSharedPreferences("amap_location", Context.MODE_PRIVATE);
		}
		if (null == locationClient) {
			locationClient = createLocationClient(context);
		}
		return LocationManagerInstance.instance;
	}

	/**
	 * Reads memory first, otherwise storage, and caches only positive results, so -1 or -2 is
	 * returned each time storage has nothing usable.
	 */
	public static double getLatitude(Context context) {
		double result = -1;

		if (latitude > 0) {
			result = latitude;
		} else {

			result = loadLatitude(context);
			if (result > 0) {
				latitude = result;
			}
		}
		return result;
	}

	public static String getLocationCity(Context context) {
		String result = "";
		if (!TextUtils.isEmpty(city)) {
			result = city;
		} else {
			result = loadCity(context);
			if (!TextUtils.isEmpty(result)) {
				city = result;
			} else {
				result = "";
			}
		}
		return result;
	}

	public static String getLocationCityCode(Context context) {
		String result = "";
		if (!TextUtils.isEmpty(cityCode)) {
			result = cityCode;
		} else {
			result = loadCityCode(context);
			if (!TextUtils.isEmpty(result)) {
				cityCode = result;
			} else {
				result = "";
			}
		}
		return result;
	}

	/**
	 * Returns null unless both cached coordinates are positive; for example, latitude 30.5 becomes
	 * 30500000 in E6 form.
	 */
	public static GeoPoint getLocationPoint(Context context) {
		if (!isGPSLocated()) {
			return null;
		}
		double lat = getLatitude(context);
		double lng = getLongitude(context);
		return new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6));
	}

	public static double getLongitude(Context context) {
		double result = -1;
		if (longitude > 0) {
			result = longitude;
		} else {
			result = loadLongitude(context);
			if (result > 0) {
				longitude = result;
			}
		}
		return result;
	}

	/**
	 * Checks memory only, so it is false until a fix arrives or until getLatitude and getLongitude
	 * have both loaded positive stored values.
	 */
	public static boolean isGPSLocated() {
		return (latitude > 0 && longitude > 0);
	}

	public static boolean isGPSLocating() {
		return locating;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (null == location) {
			Log.w(TAG, "location changed, location is illegal.");
			return;
		}
		// Zero or negative coordinates are rejected as failed fixes, matching the > 0 tests used
		// by the getters.
		if (location.getLongitude() <= 0) {
			Log.w(TAG, "location changed, longitude is illegal.");
			return;
		}
		if (location.getLatitude() <= 0) {
			Log.w(TAG, "location changed, latitude is illegal.");
			return;
		}
		longitude = location.getLongitude();
		latitude = location.getLatitude();
		city = location.getCity();
//        加入经纬度解析的百度地图返回city会加一个‘市’ 比如： 北京市 需要改成北京
		Log.d(TAG, "onReceiveLocation: before----->" + city);
		if(!TextUtils.isEmpty(city)&&city.endsWith("市")) {
			city = city.substring(0,city.length()-1);
		}
		Log.d(TAG, "onReceiveLocation: after----->" + city);
		cityCode = location.getCityCode();
		saveLocation();
		// Stops the client, which also cancels this attempt's 60 s timeout.
		stopGPSLocate();
		if (isGPSLocated()) {
			scheduleRefresh();
		}
		if (locatedListener != null) {
			locatedListener.onLocatedGPS(location);
		}
		Log.i(TAG, "location changed: " + location);
	}

	/**
	 * Locates again ten minutes after a fix, using the application instance as context. The post
	 * has no token, so stopGPSLocate leaves it pending, and the new run passes a null listener.
	 */
	private void scheduleRefresh() {
		handler.postDelayed(new Runnable() {
			
			public void run() {
				startGPSLocate(com.brivezo.app.MovieApp.sInstance);
			}
		}, 10 * 60 * 1000);
	}

	public void startGPSLocate(Context context) {
		startGPSLocate(context, null);
	}

	public void startGPSLocate(Context context,
			IOnLocationChangedListener locationChangedListener) {
		// With a null context nothing happens, and the current listener is kept.
		if (null != context) {
			// stopGPSLocate nulls the client: a retry or refresh needs a new one
			getInstance(context);
			MapLocationManager.locatedListener = locationChangedListener;
			LocationManagerStartTask task = new LocationManagerStartTask(context);
			task.execute();
		}
	}

	public void stopGPSLocate() {
		if (locationClient != null) {
			locationClient.stop();
		}
		locationClient = null;
		locating = false;
		// the timeout of this locating is no longer due
		handler.removeCallbacksAndMessages(TAG);
	}

	/**
	 * The background step does nothing; the task only serves to run onPostExecute on the main
	 * thread after the start request.
	 */
	class LocationManagerStartTask extends AsyncTask<Void, Void, Void> {

		Context context;

		public LocationManagerStartTask(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Skipped while already locating, or when stopGPSLocate ran since the start.
			if (!locating && null != MapLocationManager.locationClient) {
				try {
					Log.e(TAG, "startGPSLocate....");
					MapLocationManager.locationClient.start();
					MapLocationManager.locationClient
							.registerLocationListener(MapLocationManager.this);
					locating = true;
					// Each attempt is cut off after 60 s. Without a fix it retries at most 5
					// times, 5 minutes apart; restartCount is never reset here. stopGPSLocate cancels it.
					handler.postAtTime(new Runnable() {
						public void run() {
							stopGPSLocate();
							if (!isGPSLocated() && restartCount < 5) {
								restartCount++;
								handler.postDelayed(new Runnable() {
									public void run() {
										startGPSLocate(context, locatedListener);
									}
								}, 5 * 60 * 1000);
							}
						}
					}, TAG, SystemClock.uptimeMillis() + 60 * 1000);
				} catch (Exception e) {
					Log.e(TAG, "requestLocationUpdates catch exception.");
				}
			}
		}

	}

	/**
	 * Receives the BDLocation as delivered, so its city still carries any suffix that the cached
	 * city has had trimmed.
	 */
	public static interface IOnLocationChangedListener {
		public void onLocatedGPS(BDLocation location);
	}

	/**
	 * On what 1000 it starts locating with the Context in obj and increases restartCount. It holds
	 * the manager weakly and does nothing once that reference is cleared.
	 */
	private static class InternalHandler extends Handler {
		private WeakReference<MapLocationManager> manager;

		public InternalHandler(MapLocationManager instance) {
			manager = new WeakReference<>(instance);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				Log.i(TAG, "== restart GPS locate. times: " + restartCount);
				restartCount++;
				Context context = (Context) msg.obj;
				if (manager != null && manager.get() != null) {
					manager.get().startGPSLocate(context, locatedListener);
				}
			}
		}
	}

	/**
	 * The instance is created once, on first access to this holder class.
	 */
	private static class LocationManagerInstance {
		private static MapLocationManager instance = new MapLocationManager();
	}

}
