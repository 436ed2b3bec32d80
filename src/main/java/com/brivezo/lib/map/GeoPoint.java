/*
 * Holds a coordinate as latitude and longitude in integer millionths of a degree. The double
 * setters and getters convert by multiplying or dividing by one million, and the cast truncates
 * toward zero; for example, 116.5 is stored as 116500000.
 */
package com.brivezo.lib.map;

public class GeoPoint {
	
	private int latitudeE6;
	private int longitudeE6;
	
	public GeoPoint() {
	}

	public GeoPoint(double latitude, double longitude) {
		latitudeE6 = (int) (latitude * 1e6);
		longitudeE6 = (int) (longitude * 1e6);
	}

	public GeoPoint(int latitude, int longitude) {
		this.latitudeE6 = latitude;
		this.longitudeE6 = longitude;
	}

	public double getLatitude() {
		return (latitudeE6 / 1e6);
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public double getLongitude() {
		return (longitudeE6 / 1e6);
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	/**
	 * Returns true only when both values are strictly positive, so a point built with the empty
	 * constructor, which is (0, 0), is unavailable.
	 */
	public boolean isAvailable() {
		if (latitudeE6 <= 0 || longitudeE6 <= 0) {
			return false;
		}
		return true;
	}

	public void setLatitude(double latitude) {
		this.latitudeE6 = (int) (latitude * 1e6);
	}

	public void setLatitudeE6(int latitudeE6) {
		this.latitudeE6 = latitudeE6;
	}

	public void setLongitude(double longitude) {
		this.longitudeE6 = (int) (longitude * 1e6);
	}

	public void setLongitudeE6(int longitudeE6) {
		this.longitudeE6 = longitudeE6;
	}	
	
	@Override
	public String toString() {
		return "GeoPoint [latitudeE6=" + latitudeE6 + ", longitudeE6="
				+ longitudeE6 + "]";
	}
	
}
