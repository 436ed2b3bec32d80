/*
 * Serializable bean for one member card pricing rule: two id strings, a period type code with its
 * display text, a creation time, and the sale price and card cost, all stored as strings except
 * the period type. It only stores and returns values, and toString prints all seven fields.
 */
package com.brivezo.xingheng.model;

import java.io.Serializable;

public class MemberCardRule implements Serializable {
    private String membershipRulesId;
    /**
     * Numeric code that is never checked against periodText; the two are set independently.
     */
    private int periodType;
    private String createTime;
    /**
     * Prices stay strings, so no parsing or rounding happens in this class.
     */
    private String salePrice;
    private String periodText;
    private String cardCost;
    private String id;

    public String getCardCost() {
        return cardCost;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getMembershipRulesId() {
        return membershipRulesId;
    }

    public String getPeriodText() {
        return periodText;
    }

    public int getPeriodType() {
        return periodType;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setCardCost(String cardCost) {
        this.cardCost = cardCost;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMembershipRulesId(String membershipRulesId) {
        this.membershipRulesId = membershipRulesId;
    }

    public void setPeriodText(String periodText) {
        this.periodText = periodText;
    }

    public void setPeriodType(int periodType) {
        this.periodType = periodType;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    /**
     * String fields are quoted, and unset ones print as null.
     */
    @Override
    public String toString() {
        return "MemberCardRule{" + "membershipRulesId='" + membershipRulesId + '\'' + ", periodType=" + periodType
                + ", createTime='" + createTime + '\'' + ", salePrice='" + salePrice + '\'' + ", periodText='"
                + periodText + '\'' + ", cardCost='" + cardCost + '\'' + ", id='" + id + '\'' + '}';
    }
}
