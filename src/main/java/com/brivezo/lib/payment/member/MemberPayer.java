/*
 * Turns an order result into a single finished callback to the payment listener.
 */
package com.brivezo.lib.payment.member;

import android.app.Activity;

import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payer;
import com.brivezo.lib.payment.Payment;

/**
 * Member card payment. There is no client SDK: the server charges the card when the order is
 * confirmed, so a confirmed order (a PayResult) is the outcome, reported once.
 */
public class MemberPayer extends Payer {

    public MemberPayer(Activity activity, Payment payment) {
        super(activity, payment);
    }

    @Override
    public void pay(PayResult result) {
        if (mOnPayListener != null) {
            // With no listener nothing happens. A null result counts as failure and any non-null
            // one as success, and the message matches the outcome.
            boolean success = result != null;
            mOnPayListener.onPayFinished(mPayment, success, success ? "支付成功" : "支付失败");
        }
    }
}
