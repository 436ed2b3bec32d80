/*
 * Holds one ticket order: IDs, status, time and message, seats, ticket count and unit price,
 * pickup and voucher codes, discount, paid amount, service fee, rebate details, the linked Plan
 * and a QR code string. Money values are doubles that default to 0.0, while IDs, times and seat
 * data are strings kept as set. getOrderTimeLong converts orderTime to a long through
 * TimeUtil.formatTime with the yyyy-MM-dd HH:mm:ss pattern. The class is Serializable with a fixed
 * serialVersionUID.
 */
package com.brivezo.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivezo.model.movie.Plan;
import com.brivezo.util.TimeUtil;

import java.io.Serializable;

public class TicketOrder implements Serializable {
    /**
     * Fixed so that serialized orders read back after compatible changes; altering it makes older
     * serialized data unreadable.
     */
    private static final long serialVersionUID = 8477517307659741642L;

    private String orderId; // 订单号
    private String channelOrderId; // 渠道订单号
    private String orderStatus;
    private String orderTime;
    /**
     * fastjson maps the JSON key orderMsg onto orderMessage, so the Java name and the wire name
     * differ; changing the key here changes which JSON field fills it.
     */
    @JSONField(name = "orderMsg")
    private String orderMessage;
    private String seatInfo;
    private String seatNo;
    /**
     * count and unitPrice are stored separately and nothing here multiplies them. With count 2 and
     * unitPrice 35.0, the class still reports money only as it was set, never as a derived 70.0.
     */
    private int count; // 购票数量
    private double unitPrice; // 票价
    private String ticketNo; // 取票号
    private String validCode; // 凭证号
    private double agio; // 活动优惠
    private double money; // 支付金额
    private String userId;
    private String mobile;
    /**
     * Serializing a TicketOrder also serializes this Plan, so when plan is not null, Plan must
     * itself be serializable or writing the order fails with NotSerializableException.
     */
    private Plan plan;
    /**
     * servicePrice, subsidyPrice and agio are held independently of money; the class adds or
     * subtracts none of them.
     */
    private double servicePrice; // 服务费
    private String subsidyDesc; // 返利活动描述
    private double subsidyPrice; // 返利活动补贴费用
    private String qrCode;

    public double getAgio() {
        return agio;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public int getCount() {
        return count;
    }

    public String getMobile() {
        return mobile;
    }

    public double getMoney() {
        return money;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderMessage() {
        return orderMessage;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    /**
     * Converts orderTime on every call, so the result follows the latest setOrderTime. orderTime
     * has to use the yyyy-MM-dd HH:mm:ss layout.
     */
    public long getOrderTimeLong() {
        return TimeUtil.formatTime(orderTime, "yyyy-MM-dd HH:mm:ss");
    }

    public Plan getPlan() {
        return plan;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getSeatInfo() {
        return seatInfo;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public double getServicePrice() {
        return servicePrice;
    }

    public String getSubsidyDesc() {
        return subsidyDesc;
    }

    public double getSubsidyPrice() {
        return subsidyPrice;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public String getUserId() {
        return userId;
    }

    public String getValidCode() {
        return validCode;
    }

    public void setAgio(double agio) {
        this.agio = agio;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderMessage(String orderMessage) {
        this.orderMessage = orderMessage;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setSeatInfo(String seatInfo) {
        this.seatInfo = seatInfo;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    public void setServicePrice(double servicePrice) {
        this.servicePrice = servicePrice;
    }

    public void setSubsidyDesc(String subsidyDesc) {
        this.subsidyDesc = subsidyDesc;
    }

    public void setSubsidyPrice(double subsidyPrice) {
        this.subsidyPrice = subsidyPrice;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }

    @Override
    public String toString() {
        // plan is printed through its own toString, or as null when unset, and the double fields
        // print in Java's default double form, such as 0.0.
        return "TicketOrder{" +
                "orderId='" + orderId + '\'' +
                ", channelOrderId='" + channelOrderId + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", orderMessage='" + orderMessage + '\'' +
                ", seatInfo='" + seatInfo + '\'' +
                ", seatNo='" + seatNo + '\'' +
                ", count=" + count +
                ", unitPrice=" + unitPrice +
                ", ticketNo='" + ticketNo + '\'' +
                ", validCode='" + validCode + '\'' +
                ", agio=" + agio +
                ", money=" + money +
                ", userId='" + userId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", plan=" + plan +
                ", servicePrice=" + servicePrice +
                ", subsidyDesc='" + subsidyDesc + '\'' +
                ", subsidyPrice=" + subsidyPrice +
                ", qrCode='" + qrCode + '\'' +
                '}';
    }
}
