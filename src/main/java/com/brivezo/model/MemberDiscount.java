/*
 * Carries two price figures, vipPrice and payServicePrice, as doubles that read 0.0 until set.
 */
package com.brivezo.model;

/**
 * Unlike the other model classes here, it does not implement Serializable, so it cannot be written
 * through Java serialization as is.
 */
public class MemberDiscount {
    private double vipPrice;
    private double payServicePrice;

    public double getPayServicePrice() {
        return payServicePrice;
    }

    public double getVipPrice() {
        return vipPrice;
    }

    public void setPayServicePrice(double payServicePrice) {
        this.payServicePrice = payServicePrice;
    }

    public void setVipPrice(double vipPrice) {
        this.vipPrice = vipPrice;
    }

    @Override
    public String toString() {
        return "MemberDiscount{" +
                "vipPrice=" + vipPrice +
                ", payServicePrice=" + payServicePrice +
                '}';
    }
}
