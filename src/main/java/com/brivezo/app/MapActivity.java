/*
 * Abstract base screen that hosts a map view. onCreate lets the subclass supply a layout, then
 * finds the view with id map, sets zoom, the location layer and gestures, and starts GPS location
 * with this activity as the listener. Pause, resume and destroy are forwarded to the map view.
 * Subclasses call addMapMarker to add a tracked marker and center the map on it. Tapping that
 * marker shows an info window built from its title and lifted above the icon by the icon height
 * kept in the marker's extra bundle, and each location fix moves the my-location dot.
 */
package com.brivezo.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.brivezo.lib.map.GeoPoint;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.lib.special.movie.R;
import com.brivezo.util.ResourceUtil;

/**
 * 抽象地图界面，可以在地图上添加 marker
 */
public abstract class MapActivity extends ActivityBaseCommonTitle implements BaiduMap.OnMarkerClickListener,
		MapLocationManager.IOnLocationChangedListener{

	/**
	 * 缩放比例
	 */
	private static final float DEFAULT_ZOOM_LEVEL = 14.0f;
	
	/**
	 * 地图控件
	 */
	private MapView mapView;
	/**
	 * 通过 mapView 获取的 BaiduMap 对象
	 */
	private BaiduMap baiduMap;
	/**
	 * 地图上添加的 marker
	 */
	private Marker marker;

	/**
	 * Returns the layout resource for setContentView; zero or below skips that call, but the
	 * layout in place must still contain a view with id map, because getMap is called on it right
	 * after.
	 */
	protected abstract int initContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int res = initContentView();
		if(res > 0) {
			setContentView(res);
		}
		
		// Order matters: the content view must be set before this lookup, and baiduMap must exist
		// before the listener registration and initMap use it.
		mapView = (MapView) findViewById(R.id.map);
		baiduMap = mapView.getMap();
		//设置 marker 监听
		baiduMap.setOnMarkerClickListener(this);
		initMap();
		initViews();
	}
	
	@Override
	protected void onPause() {
		// The map view is paused before the activity's own pause, and resumed before its own
		// resume below.
		mapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		//在activity执行onDestroy时执行
		mapView.onDestroy();
		
		super.onDestroy();
	}
	

	/**
	 * Starts at zoom 14 and turns on the location layer, so setMyLocationData in onLocatedGPS has
	 * a layer to draw on; only panning and pinch zoom stay enabled, with rotation, tilt and the
	 * compass off.
	 */
	private void initMap() {
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(DEFAULT_ZOOM_LEVEL));
		//开启定位图层
		baiduMap.setMyLocationEnabled(true);

		UiSettings uiSettings = baiduMap.getUiSettings();
		uiSettings.setRotateGesturesEnabled(false);
		uiSettings.setCompassEnabled(false);
		uiSettings.setOverlookingGesturesEnabled(false);
		uiSettings.setZoomGesturesEnabled(true);
		uiSettings.setScrollGesturesEnabled(true);
	}
	
	private void initViews() {
		// Location fixes from this request are delivered to onLocatedGPS.
		MapLocationManager.getInstance(this).startGPSLocate(mContext, this);
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker == this.marker) {
			if (baiduMap != null) {
				//用 TextView 构造 InfoWindow，显示在 marker 图标上方

				int radius = dp2px(8);
				// Padding is 8 dp on the left, top and right and 16 dp at the bottom, all derived
				// from the same radius value.
				TextView tv = new TextView(this);
				tv.setTextSize(14);
				tv.setText(marker.getTitle());
				tv.setBackgroundResource(R.drawable.lib_map_bg_info_window);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(ResourceUtil.getColor(mContext, R.color.amap_info_window_text_color));
				tv.setPadding(radius, radius, radius, radius*2);
				
				// Pixel height stored by addMapMarker; adding 8 and negating gives the window's y
				// offset, so a 48 px icon yields -56 and the text sits above the icon rather than
				// over it.
				int markerIconHeight = marker.getExtraInfo().getInt("marker_icon_height");
				LatLng ll = marker.getPosition();
				
				InfoWindow infoWindow = new InfoWindow(tv, ll, -markerIconHeight-8);
				baiduMap.showInfoWindow(infoWindow);
			}
		}
		//返回 true 表示事件已被处理
		return true;
	}
	
	/**
	 * 在地图上增加 marker
	 * @param geoPoint not null
	 * @param title    标题
	 * @param iconResID 如果小于等于0 则使用默认的 icon
	 */
	protected void addMapMarker(GeoPoint geoPoint, String title, String snippet, int iconResID) {
		//add marker
		if(mapView == null)
			return;
		
        // 定义Maker坐标点
        LatLng point = new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude());
		// 构建Marker图标
        int resID = iconResID;
        // A zero or negative id falls back to the default marker drawable.
        if(iconResID <= 0) resID = R.drawable.lib_map_marker;
        // The decoded bitmap is kept so that its height can be stored with the marker below.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resID);
        //资源drawable文件夹中的图片来生成BitmapDescriptor对象
        BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(bitmap);
        MarkerOptions option = new MarkerOptions()
            .position(point)        //marker位置
            .icon(bd)              //marker图标
            .perspective(true);
        // Replaces the reference to any earlier marker; the earlier overlay is not removed here
        // but no longer opens an info window when clicked.
        marker = (Marker) baiduMap.addOverlay(option);
		//设置标题，点击 marker 时显示
        marker.setTitle(title);
        Bundle bundle = new Bundle();
        // onMarkerClick reads this key to place the info window above the icon.
        bundle.putInt("marker_icon_height", bitmap.getHeight());
        marker.setExtraInfo(bundle);
        
		//让地图可以移动到 point
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(point);
		// Animates the camera so the new marker is centered.
		baiduMap.animateMapStatus(msu);
	}

	@Override
	public void onLocatedGPS(BDLocation location) {
		// Null fixes, and fixes that arrive before the map view has been set, are dropped.
		if(location == null || mapView == null) {
			return;
		}
		
		// Direction is a fixed 100 instead of coming from the fix; only latitude and longitude are
		// taken from the location.
		MyLocationData locData = new MyLocationData.Builder()
	    		.direction(100)
	    		.latitude(location.getLatitude())
	    		.longitude(location.getLongitude())
	    		.build();
	    baiduMap.setMyLocationData(locData);
	    Log.e(TAG, "onLocationChanged: " + location);
	}

}
