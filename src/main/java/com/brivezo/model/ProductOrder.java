/*
 * Holds one goods order: order and channel IDs, cinema, contact mobile, item count, discount and
 * payment amounts, status, per-product details, user, order time and redemption codes. Every value
 * except count is stored as a String exactly as set, including the money amounts. Only
 * getOrderTimeLong converts anything, turning orderTime into a long through TimeUtil.formatTime
 * with the yyyy-MM-dd HH:mm:ss pattern. The class is Serializable, and toString lists all fields
 * in declaration order.
 */
package com.brivezo.model;

import com.brivezo.util.TimeUtil;

import java.io.Serializable;

/**
 * 地点亭订单
 * 
 */
public class ProductOrder implements Serializable {
    /**
     * No serialVersionUID is declared, so the serialization version is computed from the class
     * shape and changes whenever its members change.
     */
    private String orderId; // 订单号
    private String channelOrderId; // 渠道订单号
    private String cinemaId;
    private String cinemaName;
    private String mobile;
    /**
     * count is an int that reads 0 until set; it is kept apart from productCounts and never
     * computed from it.
     */
    private int count;

    /**
     * agio and money are Strings here, unlike the double fields of the same names in TicketOrder,
     * so code that handles both kinds of order has to parse these before any arithmetic.
     */
    private String agio; // 活动优惠
    private String money; // 支付金额
    private String orderStatus;

    /**
     * Each product field holds one string for the whole order. The class never splits them, so any
     * per-item layout, and the order of items across these five strings, comes from whoever fills
     * them and must line up.
     */
    private String productIds;
    private String productCounts;
    private String productNames;
    private String productPrices;
    private String productVipPrices;

    private String userId;
    private String orderTime;
    private String ticketNo;
    private String validCode; // 凭证号

    public String getAgio() {
        return agio;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public String getCinemaId() {
        return cinemaId;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public int getCount() {
        return count;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMoney() {
        return money;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    /**
     * Parses orderTime on every call, so the result follows the latest setOrderTime. The string
     * must use the yyyy-MM-dd HH:mm:ss layout for the pattern to apply.
     */
    public long getOrderTimeLong() {
        return TimeUtil.formatTime(orderTime, "yyyy-MM-dd HH:mm:ss");
    }

    public String getProductCounts() {
        return productCounts;
    }

    public String getProductIds() {
        return productIds;
    }

    public String getProductNames() {
        return productNames;
    }

    public String getProductPrices() {
        return productPrices;
    }

    public String getProductVipPrices() {
        return productVipPrices;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public String getUserId() {
        return userId;
    }

    public String getValidCode() {
        return validCode;
    }

    public void setAgio(String agio) {
        this.agio = agio;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setProductCounts(String productCounts) {
        this.productCounts = productCounts;
    }

    public void setProductIds(String productIds) {
        this.productIds = productIds;
    }

    public void setProductNames(String productNames) {
        this.productNames = productNames;
    }

    public void setProductPrices(String productPrices) {
        this.productPrices = productPrices;
    }

    public void setProductVipPrices(String productVipPrices) {
        this.productVipPrices = productVipPrices;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes, for example orderId='null'.
        return "ProductOrder{" +
                "orderId='" + orderId + '\'' +
                ", channelOrderId='" + channelOrderId + '\'' +
                ", cinemaId='" + cinemaId + '\'' +
                ", cinemaName='" + cinemaName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", count=" + count +
                ", agio='" + agio + '\'' +
                ", money='" + money + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", productIds='" + productIds + '\'' +
                ", productCounts='" + productCounts + '\'' +
                ", productNames='" + productNames + '\'' +
                ", productPrices='" + productPrices + '\'' +
                ", productVipPrices='" + productVipPrices + '\'' +
                ", userId='" + userId + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", ticketNo='" + ticketNo + '\'' +
                ", validCode='" + validCode + '\'' +
                '}';
    }
}
