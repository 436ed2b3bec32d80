/*
 * Describes one goods item with its cinema and goods IDs, the matching IDs from an external
 * system, its name, picture, list price, member price and purchase counts. All values are plain
 * fields set and read through paired accessors with no checks or conversions, and toString prints
 * every one of them.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 地点亭商品
 * 
 */
public class Product implements Serializable {
    /**
     * No serialVersionUID is declared, so Java computes one from the class shape; adding or
     * changing members alters it and makes earlier serialized instances unreadable.
     */
    private String cinemaId; // 影院 ID
    private int goodsClassCount; // 商品类别包含的商品数
    private String goodsId; // 商品 ID
    /**
     * Reads 0 when never set; the class does not enforce this limit, so any cap has to be checked
     * by the caller.
     */
    private int goodsMaxCount; // 用户当前优惠限制下的某商品最大可购买数
    private String goodsName; // 商品名称
    private String goodsPic;
    /**
     * price and vipPrice are independent doubles that default to 0.0; nothing here ties vipPrice
     * to price or keeps it lower.
     */
    private double price; // 商品定价
    private double vipPrice; // 会员价
    private String linkId;

    /**
     * outerCinemaId and outerGoodsId are stored apart from cinemaId and goodsId and never derived
     * from them, so both pairs must be set separately.
     */
    private String outerCinemaId; // 外部系统影院ID
    private String outerGoodsId; // 外部系统商品ID

    public String getCinemaId() {
        return cinemaId;
    }

    public int getGoodsClassCount() {
        return goodsClassCount;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public int getGoodsMaxCount() {
        return goodsMaxCount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public String getLinkId() {
        return linkId;
    }

    public String getOuterCinemaId() {
        return outerCinemaId;
    }

    public String getOuterGoodsId() {
        return outerGoodsId;
    }

    public double getPrice() {
        return price;
    }

    public double getVipPrice() {
        return vipPrice;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public void setGoodsClassCount(int goodsClassCount) {
        this.goodsClassCount = goodsClassCount;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsMaxCount(int goodsMaxCount) {
        this.goodsMaxCount = goodsMaxCount;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public void setOuterCinemaId(String outerCinemaId) {
        this.outerCinemaId = outerCinemaId;
    }

    public void setOuterGoodsId(String outerGoodsId) {
        this.outerGoodsId = outerGoodsId;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setVipPrice(double vipPrice) {
        this.vipPrice = vipPrice;
    }

    @Override
    public String toString() {
        return "Product{" +
                "goodsId='" + goodsId + '\'' +
                ", cinemaId='" + cinemaId + '\'' +
                ", outerCinemaId='" + outerCinemaId + '\'' +
                ", linkId='" + linkId + '\'' +
                ", outerGoodsId='" + outerGoodsId + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsPic='" + goodsPic + '\'' +
                ", price=" + price +
                ", vipPrice=" + vipPrice +
                ", goodsClassCount=" + goodsClassCount +
                ", goodsMaxCount=" + goodsMaxCount +
                '}';
    }
}
