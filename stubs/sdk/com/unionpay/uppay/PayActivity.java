// Stand-in for the UnionPay SDK's PayActivity: no UnionPay here, so it finishes at once with
// RESULT_OK and pay_result "cancel" (unpaid).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK's activity lets the user pay and then reports success, fail or cancel. This one
        // reports cancel without showing any screen.
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}
