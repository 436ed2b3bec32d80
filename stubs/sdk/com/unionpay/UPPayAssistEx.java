// Stand-in for the UnionPay SDK's UPPayAssistEx: starts the given pay activity for a result, which
// the stand-in PayActivity answers unpaid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
            String sysProvider, String orderInfo, String mode) {
        // The SDK passes orderInfo and mode on to its payment screen. Here they, spId and
        // sysProvider are all ignored.
        activity.startActivityForResult(new Intent(activity, payActivity), 10);
    }
}
