// Stand-in for the Alipay SDK's PayTask: no Alipay here, so pay() answers unpaid (resultStatus 6001,
// user cancelled) unless a test has called setResultStatus, e.g. with "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus that later pay() calls answer. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * orderInfo is ignored; the Alipay SDK's PayTask runs that order's payment.
     */
    public String pay(String orderInfo) {
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }
}
