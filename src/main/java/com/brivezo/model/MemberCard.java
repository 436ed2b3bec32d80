/*
 * Holds one member card record as plain mutable fields, with a getter and setter for each. Two
 * helpers turn the stored date strings into long values through TimeUtil.formatTime with the
 * pattern yyyy-MM-dd HH:mm:ss. Nearly every value, including balance, point and phone, is kept as
 * a String exactly as set; only minInAmt and level are ints. Implementing Serializable lets the
 * whole object travel through Java serialization, and toString prints every field in declaration
 * order.
 */
package com.brivezo.model;

import com.brivezo.util.TimeUtil;

import java.io.Serializable;

/**
 * 会员卡
 * 
 */
public class MemberCard implements Serializable {
    /**
     * Fixed so that a serialized card still reads back after compatible field changes; if the
     * writer's and reader's class versions differ, deserialization fails.
     */
    private static final long serialVersionUID = -1519154003334388905L;
    private String id;
    private String cardName; // 会员卡名称
    private String cardNo;
    private String cardPass;

    /**
     * cinemaId is separate from foreignCinemaId below; the class never links or copies between
     * them, so each must be set on its own.
     */
    private String cinemaId;
    private String invalidationDate;
    private String expireDate; // 失效日期
    private String phone;
    private String saleDate;
    private String type;
    private String userId;
    /**
     * Kept as text, so any arithmetic on the balance needs the caller to parse it first; the class
     * never converts it.
     */
    private String balance; // 余额
    private String account;
    // 外部系统的影院ID和名称
    private String foreignCinemaId;
    private String foreignCinemaName;
    private String point;
    private String levelDesc;
    /**
     * Both ints start at 0 when never set, so a zero here cannot be told apart from an unset
     * value.
     */
    private int minInAmt;
    private int level;

    public String getAccount() {
        return account;
    }

    public String getBalance() {
        return balance;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardPass() {
        return cardPass;
    }

    public String getCinemaId() {
        return cinemaId;
    }

    public String getExpireDate() {
        return expireDate;
    }

    /**
     * Parses expireDate on every call rather than caching it, so the result always follows the
     * latest setExpireDate. The string must use the yyyy-MM-dd HH:mm:ss layout for the pattern to
     * apply.
     */
    public long getExpireDateLong() {
        return TimeUtil.formatTime(expireDate, "yyyy-MM-dd HH:mm:ss");
    }

    public String getForeignCinemaId() {
        return foreignCinemaId;
    }

    public String getForeignCinemaName() {
        return foreignCinemaName;
    }

    public String getId() {
        return id;
    }

    public String getInvalidationDate() {
        return invalidationDate;
    }

    /**
     * Same conversion as getExpireDateLong, applied to invalidationDate; the two dates are stored
     * and converted independently of each other.
     */
    public long getInvalidationDateLong() {
        return TimeUtil.formatTime(invalidationDate, "yyyy-MM-dd HH:mm:ss");
    }

    public int getLevel() {
        return level;
    }

    public String getLevelDesc() {
        return levelDesc;
    }

    public int getMinInAmt() {
        return minInAmt;
    }

    public String getPhone() {
        return phone;
    }

    public String getPoint() {
        return point;
    }

    public String getSaleDate() {
        return saleDate;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardPass(String cardPass) {
        this.cardPass = cardPass;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setForeignCinemaId(String foreignCinemaId) {
        this.foreignCinemaId = foreignCinemaId;
    }

    public void setForeignCinemaName(String foreignCinemaName) {
        this.foreignCinemaName = foreignCinemaName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInvalidationDate(String invalidationDate) {
        this.invalidationDate = invalidationDate;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelDesc(String levelDesc) {
        this.levelDesc = levelDesc;
    }

    public void setMinInAmt(int minInAmt) {
        this.minInAmt = minInAmt;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setSaleDate(String saleDate) {
        this.saleDate = saleDate;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // String concatenation writes a null field as the text null, so unset string fields show
        // as 'null' and the two int fields as 0.
        return "MemberCard{" +
                "id='" + id + '\'' +
                ", cardName='" + cardName + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", cardPass='" + cardPass + '\'' +
                ", cinemaId='" + cinemaId + '\'' +
                ", invalidationDate='" + invalidationDate + '\'' +
                ", expireDate='" + expireDate + '\'' +
                ", phone='" + phone + '\'' +
                ", saleDate='" + saleDate + '\'' +
                ", type='" + type + '\'' +
                ", userId='" + userId + '\'' +
                ", balance='" + balance + '\'' +
                ", account='" + account + '\'' +
                ", foreignCinemaId='" + foreignCinemaId + '\'' +
                ", foreignCinemaName='" + foreignCinemaName + '\'' +
                ", point='" + point + '\'' +
                ", levelDesc='" + levelDesc + '\'' +
                ", minInAmt=" + minInAmt +
                ", level=" + level +
                '}';
    }
}
