/*
 * A plain bean for the signed-in account, holding identity, session, balance, site and ten free
 * string slots. Every field is private and reached through its paired accessor. Nothing is
 * validated, derived or given a default beyond Java's zero values, and every setter accepts null.
 */
package com.brivezo.model;

/**
 * Logged-in user, parsed from the "user" object of user_Login and saved by UserPreferences as JSON,
 * so every property has a getter and a setter. A null or empty sessionId means not logged in.
 * extra4 holds the MD5 of the login password (see XingHengQuery.login).
 */
public class User {

    private String userId;
    private String userName;
    private String nickName;
    private String sessionId;
    /**
     * A primitive double: when it is absent from the parsed JSON it stays 0.0, which looks the
     * same as a real zero balance, and amounts carry binary rounding.
     */
    private double balance;
    /**
     * Also primitive, so a missing site reads as 0.
     */
    private int site;
    /**
     * extra1 to extra10 have no meaning inside this class; what each one carries is set by the
     * code that fills it, and any of them may be null.
     */
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;
    private String extra6;
    private String extra7;
    private String extra8;
    private String extra9;
    private String extra10;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * There is no login helper here, so callers must run the null-or-empty test on this value
     * themselves.
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }

    public String getExtra5() {
        return extra5;
    }

    public void setExtra5(String extra5) {
        this.extra5 = extra5;
    }

    public String getExtra6() {
        return extra6;
    }

    public void setExtra6(String extra6) {
        this.extra6 = extra6;
    }

    public String getExtra7() {
        return extra7;
    }

    public void setExtra7(String extra7) {
        this.extra7 = extra7;
    }

    public String getExtra8() {
        return extra8;
    }

    public void setExtra8(String extra8) {
        this.extra8 = extra8;
    }

    public String getExtra9() {
        return extra9;
    }

    public void setExtra9(String extra9) {
        this.extra9 = extra9;
    }

    public String getExtra10() {
        return extra10;
    }

    public void setExtra10(String extra10) {
        this.extra10 = extra10;
    }
}
