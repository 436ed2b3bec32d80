/*
 * Pairs two doubles, the order total and the coupon discount, which are set and read
 * independently; this class computes nothing from them.
 */
package com.brivezo.model;

/**
 * 选择使用优惠券时，优惠券优惠金额的信息.
 */
public class CouponValue {

    private double orderValue; // 订单总额
    private double couponValue; // 优惠券优惠额

    public double getCouponValue() {
        return couponValue;
    }

    public double getOrderValue() {
        return orderValue;
    }

    public void setCouponValue(double couponValue) {
        this.couponValue = couponValue;
    }

    public void setOrderValue(double orderValue) {
        this.orderValue = orderValue;
    }

    @Override
    public String toString() {
        // Prints both values unrounded, as Java renders doubles, e.g. orderValue=35.0.
        final StringBuilder sb = new StringBuilder("CouponValue{");
        sb.append("orderValue=").append(orderValue);
        sb.append(", couponValue=").append(couponValue);
        sb.append('}');
        return sb.toString();
    }

}
