/*
 * Chooses which city in a supplied list the current GPS fix belongs to. A city whose name contains
 * the located city name wins first. Failing that, the nearest city with coordinates is chosen if
 * it lies within MIN_DISTANCE_METRES_GPS_CITY. Failing both, a new City carrying only the located
 * name is returned.
 */
package com.brivezo.model.helper;

import android.content.Context;

import com.brivezo.lib.map.GeoPoint;
import com.brivezo.lib.map.LocationUtils;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.City;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public final class LocationHelper {

	/** 视为相同城市的距离定义(m) */
	public static final int MIN_DISTANCE_METRES_GPS_CITY = 60000;

	/**
	 * 从给定城市列表中获取GPS定位所在城市
	 */
	public static City getGPSCity(Context context, List<City> cityList) {
		// An empty list, no GPS fix or an empty located name returns null, not the fallback City.
		int cities = CollectionUtil.size(cityList);
		if (cities == 0 || !MapLocationManager.isGPSLocated())
			return null;

		final City gpsCity;
		String location = MapLocationManager.getLocationCity(context);
		if (TextUtil.isEmpty(location))
			return null;

		City tmpCity = null;
		// The loop never breaks, so when several names contain the located name, the last one in
		// list order is kept.
		for (City city : cityList) {
			if (city == null)
				continue;

			String name = city.getCityName();
			if (name != null && name.contains(location)) {
				tmpCity = city;
			}
		}
		if (tmpCity != null) {
			gpsCity = tmpCity;
		} else {
			// 若不包含城市名称，则无论如何需要计算距离
			// 距离定位城市60Km内的为GPS定位城市
			City computeCity = null;
			GeoPoint point = MapLocationManager.getLocationPoint(context);
			// 城市列表副本
			List<City> sortedList = new ArrayList<City>(cityList);
			float distance = -1f;
			// 计算最近的城市与距离
			for (int i = 0; i < cities; i++) {
				City city = sortedList.get(i);
				if (city == null)
					continue;

				float calDis = LocationUtils.getDistanceMeter(city.getGeoPoint(), point);
				// -1 is no distance: the city has no coordinates
				if (calDis >= 0 && (distance == -1f || distance > calDis)) {
					distance = calDis;
					computeCity = city;
				}
			}
			if (computeCity != null && distance <= MIN_DISTANCE_METRES_GPS_CITY) {
				gpsCity = computeCity;
			} else {
				gpsCity = tmpCity;
			}
		}

		// 列表中找不到定位城市，使用定位得到的城市名称
		if (gpsCity == null) {
			City city = new City();
			city.setCityName(MapLocationManager.getLocationCity(context));
			return city;
		}

		return gpsCity;
	}
}
