/*
 * Serializable record of one cinema: identity, phone and address, business district, images, hall
 * count, opening hours, introduction, a remaining count and the distance to it in metres.
 * Coordinates are kept as the strings lat and lon. getCinemaGeoPointGcj parses them with
 * NumberUtil.parseDouble and scales them into a GeoPoint of integer microdegrees. Java
 * serialization writes all these instance fields, and serialVersionUID must stay fixed for
 * serialized instances to read back.
 */
package com.brivezo.model;

import com.brivezo.lib.map.GeoPoint;
import com.brivezo.util.NumberUtil;

import java.io.Serializable;

/**
 * 影院信息.
 */
public class Cinema implements Serializable {

    /**
     * Changing this value makes instances serialized with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 5130431061405075594L;

    private String cinemaId;
    private String cinemaName;
    /**
     * Decimal degrees as text; parsed only on demand by getCinemaGeoPointGcj.
     */
    private String lat;
    private String lon;
    private String tel;
    private String address;

    private String districtName; // 商圈名称
    private String cityId;
    private String districtId; // 商圈Id

    /**
     * A float, so fractions of a metre are kept; 0 until set.
     */
    private float distanceMetres; // 距影院距离:单位米.

    private String frontImg; // 影院正面图
    private String logo; // 影院logo
    private String driveRoute; // 影院交通线路

    private int hallCount; // 影厅数量
    private String opentime; // 营业时间
    private String introduction; // 影院简介

    /**
     * Kept as a string, unlike the int hallCount.
     */
    private String remainCount; // 剩余数量

    public String getAddress() {
        return address;
    }

    public GeoPoint getCinemaGeoPointGcj() {
        double gpsLat = NumberUtil.parseDouble(lat);
        double gpsLng = NumberUtil.parseDouble(lon);
        // Multiplies each degree value by 1E6 and truncates toward zero to int, e.g. lat "39.5"
        // becomes 39500000 and lon "-116.25" becomes -116250000. What an unparseable or null
        // string yields depends on NumberUtil.parseDouble.
        return new GeoPoint((int) (gpsLat * 1E6), (int) (gpsLng * 1E6));
    }

    public String getCinemaId() {
        return cinemaId;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public String getCityId() {
        return cityId;
    }

    public float getDistanceMetres() {
        return distanceMetres;
    }

    public String getDistrictId() {
        return districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getDriveRoute() {
        return driveRoute;
    }

    public String getFrontImg() {
        return frontImg;
    }

    public int getHallCount() {
        return hallCount;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getLat() {
        return lat;
    }

    public String getLogo() {
        return logo;
    }

    public String getLon() {
        return lon;
    }

    public String getOpentime() {
        return opentime;
    }

    public String getRemainCount() {
        return remainCount;
    }

    public String getTel() {
        return tel;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setDistanceMetres(float distanceMetres) {
        this.distanceMetres = distanceMetres;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setDriveRoute(String driveRoute) {
        this.driveRoute = driveRoute;
    }

    public void setFrontImg(String frontImg) {
        this.frontImg = frontImg;
    }

    public void setHallCount(int hallCount) {
        this.hallCount = hallCount;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public void setRemainCount(String remainCount) {
        this.remainCount = remainCount;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    @Override
    public String toString() {
        // Every field appears once, in an order different from the declarations; string fields are
        // wrapped in single quotes, while hallCount and distanceMetres are not.
        final StringBuilder sb = new StringBuilder("Cinema{");
        sb.append("cinemaId='").append(cinemaId).append('\'');
        sb.append(", cinemaName='").append(cinemaName).append('\'');
        sb.append(", tel='").append(tel).append('\'');
        sb.append(", address='").append(address).append('\'');
        sb.append(", introduction='").append(introduction).append('\'');
        sb.append(", opentime='").append(opentime).append('\'');
        sb.append(", driveRoute='").append(driveRoute).append('\'');
        sb.append(", cityId='").append(cityId).append('\'');
        sb.append(", districtId='").append(districtId).append('\'');
        sb.append(", districtName='").append(districtName).append('\'');
        sb.append(", lat='").append(lat).append('\'');
        sb.append(", lon='").append(lon).append('\'');
        sb.append(", hallCount=").append(hallCount);
        sb.append(", remainCount='").append(remainCount).append('\'');
        sb.append(", logo='").append(logo).append('\'');
        sb.append(", frontImg='").append(frontImg).append('\'');
        sb.append(", distanceMetres=").append(distanceMetres);
        sb.append('}');
        return sb.toString();
    }
}
