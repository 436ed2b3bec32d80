/*
 * Models a promotional activity or privilege card with its images, time window, price, purchase
 * counts and content, stored as plain fields with a getter and setter each. The start and end
 * times are kept as strings. getStartTimeLong and getEndTimeLong turn them into long values on
 * demand through TimeUtil.formatTime with the yyyy-MM-dd HH:mm:ss pattern. Instances are
 * Serializable with a fixed serialVersionUID.
 */
package com.brivezo.model;

import com.brivezo.util.TimeUtil;

import java.io.Serializable;

/**
 * 特权卡，优惠信息
 * 
 */
public class Privilege implements Serializable {
    /**
     * Keeping this value fixed lets serialized instances read back after compatible field changes;
     * changing it makes older serialized data unreadable.
     */
    private static final long serialVersionUID = 7553703806585702575L;
    private String id;
    private String activityId;
    private String activityUrl;
    private String title; // 标题
    private String cover; // 封面
    private String picSmall;
    private String picBig;
    private int count;
    /**
     * Starts at -1 instead of the int default 0, so a value that was never set reads as -1 and
     * stays distinct from a real count of zero.
     */
    private int remainCount = -1;
    private String startTime;
    private String endTime;
    private double activityPrice; // 活动价格
    private String activityTitle; // 活动名称
    private String activityType; // 活动类型
    private int members; // 已购买的人数
    private String activityContent; // 活动内容

    public String getActivityContent() {
        return activityContent;
    }

    public String getActivityId() {
        return activityId;
    }

    public double getActivityPrice() {
        return activityPrice;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public int getCount() {
        return count;
    }

    public String getCover() {
        return cover;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Converts endTime on every call, so the result follows the latest setEndTime. The stored
     * string has to use the yyyy-MM-dd HH:mm:ss layout for the pattern to apply.
     */
    public long getEndTimeLong() {
        return TimeUtil.formatTime(endTime, "yyyy-MM-dd HH:mm:ss");
    }

    public String getId() {
        return id;
    }

    public int getMembers() {
        return members;
    }

    public String getPicBig() {
        return picBig;
    }

    public String getPicSmall() {
        return picSmall;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Same conversion as getEndTimeLong, applied to startTime.
     */
    public long getStartTimeLong() {
        return TimeUtil.formatTime(startTime, "yyyy-MM-dd HH:mm:ss");
    }

    public String getTitle() {
        return title;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setActivityPrice(double activityPrice) {
        this.activityPrice = activityPrice;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public void setPicBig(String picBig) {
        this.picBig = picBig;
    }

    public void setPicSmall(String picSmall) {
        this.picSmall = picSmall;
    }

    /**
     * Accepts any int, including -1, so a caller can put the value back to its initial marker.
     */
    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Prints the activity fields only; id, title and cover are not included, and null strings
        // appear as the text null.
        return "Privilege [activityId=" + activityId + ", activityUrl=" + activityUrl + ", picSmall=" + picSmall
                + ", picBig=" + picBig + ", count=" + count + ", remainCount=" + remainCount + ", startTime="
                + startTime + ", endTime=" + endTime + ", activityPrice=" + activityPrice + ", activityTitle="
                + activityTitle + ", activityType=" + activityType + ", members=" + members + ", activityContent="
                + activityContent + "]";
    }
}
