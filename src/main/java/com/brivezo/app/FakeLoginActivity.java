/*
 * Relay screen: on resume it starts the app's "<package>.login" action for a result, and when that
 * result arrives it passes the same code and data back to its own caller and finishes. If the
 * launch throws, the error is only logged and this screen stays open.
 */
package com.brivezo.app;

import android.content.Intent;
import android.util.Log;

public class FakeLoginActivity extends ActivityBase {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startLoginRequest();
    }

    private void startLoginRequest() {
        Intent intent = new Intent();
        intent.setAction(getPackageName() + ".login");
        try {
            startActivityForResult(intent, ActivityController.REQUEST_CODE_LOGIN);
        } catch (Exception e) {
            Log.e(TAG, "gotoActivityLogin(Context) catch exception.", e);
        }
    }

}
