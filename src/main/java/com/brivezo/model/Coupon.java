package com.brivezo.model;

/**
 * Coupon bound to the user, parsed by fastjson from the "coupon" object and the "coupons" array of
 * Query.CouponQuery. No member is read yet, so no field is mapped.
 */
public class Coupon {
}
