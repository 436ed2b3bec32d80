/*
 * A bean that fastjson binds to the WeChat Pay request JSON. All six values, the timestamp
 * included, are kept as strings and passed on as received.
 */
package com.brivezo.lib.payment.wxpay;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * WeChat Pay request parsed from PayResult.payUrl; the JSON keys are WeChat's own (partnerid,
 * prepayid, package, noncestr, timestamp, sign).
 */
public class WXPayInfo {

    private String partnerid;
    private String prepayid;
    /**
     * package is a Java keyword, so the field is named packageValue and mapped to the JSON key by
     * the annotations below.
     */
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    /**
     * The annotation on the getter names the key when writing and the one on the setter names it
     * when reading; removing either one breaks that direction only.
     */
    @JSONField(name = "package")
    public String getPackageValue() {
        return packageValue;
    }

    @JSONField(name = "package")
    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
