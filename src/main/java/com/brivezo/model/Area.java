/*
 * Mutable holder for the currently selected city and cinema; each setter returns this, so several
 * fields can be set in one chain, e.g. new Area().setCityId(a).setCinemaId(b).
 */
package com.brivezo.model;

/**
 * 当前选中的城市和影院信息
 */
public class Area {

    private String cityId;
    private String cityName;
    private String cinemaId;
    private String cinemaName;
    /**
     * An int that stays 0 until setCinemaPlatform is called.
     */
    private int cinemaPlatform;

    public String getCinemaId() {
        return cinemaId;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public int getCinemaPlatform() {
        return cinemaPlatform;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public Area setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
        return this;
    }

    public Area setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
        return this;
    }

    public Area setCinemaPlatform(int cinemaPlatform) {
        this.cinemaPlatform = cinemaPlatform;
        return this;
    }

    public Area setCityId(String cityId) {
        this.cityId = cityId;
        return this;
    }

    public Area setCityName(String cityName) {
        this.cityName = cityName;
        return this;
    }

    @Override
    public String toString() {
        // The printed label is BrivezoArea rather than the class name, so log searches must use
        // that text.
        return "BrivezoArea [cityId=" + cityId + ", cityName=" + cityName + ", cinemaId=" + cinemaId + ", cinemaName="
                + cinemaName + ", cinemaPlatform=" + cinemaPlatform + "]";
    }

}
