/*
 * Serializable city record whose identity is its id alone. equals and hashCode look only at id, so
 * two City objects with the same id but different names or coordinates count as equal in sets and
 * maps. getGeoPoint converts the textual lat and lon into a GeoPoint in integer microdegrees.
 */
package com.brivezo.model;

import com.brivezo.lib.map.GeoPoint;
import com.brivezo.util.NumberUtil;

import java.io.Serializable;

/**
 * 城市信息.
 */
public class City implements Serializable {

    private static final long serialVersionUID = -5610658597623042276L;

    /**
     * The only field used by equals and hashCode; changing it while the object is in a HashSet or
     * HashMap key makes it unfindable there.
     */
    private String id;
    private String pid;
    private String cityName;
    private String level;
    private String pinyi; // 拼音
    private String grade;
    private String lat;
    private String lon;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, not instanceof, so a subclass instance never equals a plain City even
        // with the same id.
        if (getClass() != obj.getClass()) {
            return false;
        }
        City other = (City) obj;
        // Two cities whose ids are both null are equal.
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        return true;
    }

    public String getCityName() {
        return cityName;
    }

    public GeoPoint getGeoPoint() {
        double gpsLat = NumberUtil.parseDouble(lat);
        double gpsLng = NumberUtil.parseDouble(lon);

        // Degrees times 1E6, truncated to int, e.g. lat "120.5" gives 120500000.
        return new GeoPoint((int) (gpsLat * 1E6), (int) (gpsLng * 1E6));
    }

    public String getGrade() {
        return grade;
    }

    public String getId() {
        return id;
    }

    public String getLat() {
        return lat;
    }

    public String getLevel() {
        return level;
    }

    public String getLon() {
        return lon;
    }

    public String getPid() {
        return pid;
    }

    public String getPinyi() {
        return pinyi;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hash from id only, consistent with equals; a null id hashes as 31 * 1 + 0 = 31.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPinyi(String pinyi) {
        this.pinyi = pinyi;
    }

    @Override
    public String toString() {
        return "City [id=" + id + ", pid=" + pid + ", cityName=" + cityName + ", level=" + level + ", pinyi=" + pinyi
                + ", grade=" + grade + ", lat=" + lat + ", lon=" + lon + "]";
    }
}
