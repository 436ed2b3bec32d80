package com.brivezo.model;

/**
 * Coupon bound to the user, parsed by fastjson from the "coupon" object and the "coupons" array of
 * Query.CouponQuery. Only the member that is read is mapped.
 */
public class Coupon {

    /** The number the user binds the coupon by */
    public String couponNo;
}
