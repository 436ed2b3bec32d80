/*
 * Drives PayHelper with Payment.ALIPAY against PayTask, whose result status the test sets, and
 * checks the outcome string the callback builds. Status 6001 and 8000 must both give failure with
 * their own message, and only 9000 gives success with an empty message.
 */
package com.brivezo.lib.payment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.brivezo.AppRule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;

/** AlipayPayer reading the Alipay SDK stand-in's answer. */
@RunWith(RobolectricTestRunner.class)
public class AlipayTest {

    @After
    public void unpaidAgain() {
        // Resetting to 6001 after each test lets the first pay() of the next one start from the
        // unpaid answer.
        PayTask.setResultStatus("6001");
    }

    @Test
    public void unpaidAnswerIsAFailureAndOnlyStatus9000Succeeds() {
        assertEquals("false 支付失败", pay());
        PayTask.setResultStatus("8000");
        assertEquals("false 支付结果确认中", pay());
        PayTask.setResultStatus("9000");
        assertEquals("true ", pay());
    }

    private static String pay() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PayResult order = new PayResult();
        // The order string is encoded as GBK bytes and then Base64 with flags 0, the default
        // encoding.
        order.sign = android.util.Base64.encodeToString(
                "partner=\"2088\"&out_trade_no=\"1\"&subject=\"电影票\"".getBytes(Charset.forName("GBK")), 0);
        String[] outcome = new String[1];
        // The callback records "success message", for example "false 支付失败"; payment answers
        // asynchronously, so the next line waits for it.
        new PayHelper(activity).pay(Payment.ALIPAY, order, (payment, success, message) -> outcome[0] = success + " " + message);
        AppRule.waitUntil("the payment's outcome", () -> outcome[0] != null);
        return outcome[0];
    }
}
