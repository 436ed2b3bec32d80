package com.brivezo.lib.payment;

/**
 * Payment order returned by the server ("payInfo", or the whole body of member_Imprest), handed
 * to a Payer.
 */
public class PayResult {

    /** Web payment URL, or the WeChat Pay request as JSON (WXPayInfo) */
    public String payUrl;
    /** Order string for the SDK: Base64 of the GBK bytes for Alipay, the tn for UnionPay */
    public String sign;
}
