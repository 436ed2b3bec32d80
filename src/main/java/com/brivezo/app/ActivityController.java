/*
 * Static navigation helpers shared by the screens. Login goes through FakeLoginActivity with
 * REQUEST_CODE_LOGIN, so the login result comes back to the calling activity. The home screen, map
 * and dialer are reached through implicit intents, and launch failures are caught instead of being
 * thrown.
 */
package com.brivezo.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.brivezo.util.ToastUtil;

public class ActivityController {
    public static final int REQUEST_CODE = 100;
    public static final int REQUEST_CODE_LOGIN = 102;

    public static void finishWithOkResult(Activity activity) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    public static void finishWithCanceledResult(Activity activity) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    /**
     * 跳转到空白的登录界面
     *
     */
    public static void gotoActivityLogin(Context context) {
        Intent intent = new Intent(context, FakeLoginActivity.class);
        // Only an Activity can get a result back; with any other Context the relay screen is
        // started without a request code.
        if (context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent, REQUEST_CODE_LOGIN);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 返回首页
     *
     */
    public static void returnHomepager(Context context, Bundle data) {
        Intent intent = new Intent();
        // The action is "<package name>.homepager", so it targets whichever component in this app
        // declares that action.
        intent.setAction(context.getPackageName() + ".homepager");
        if (data != null) {
            intent.putExtras(data);
        }
        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing home-screen instance in
        // the task instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures such as no matching activity are only logged; the caller continues.
            Log.e("ActivityController", "returnHomepager(Context) catch exception.", e);
        }
    }

    public static void awakenMapApplication(Context context, String x, String y) {
        try {
            // Builds "geo:x,y" with x first, e.g. x "31.2" and y "121.4" give "geo:31.2,121.4".
            // Any exception during the launch shows the missing-map toast.
            Intent toGaodeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + x + "," + y));
            context.startActivity(toGaodeIntent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(context, "亲，您未安装地图应用");
        }
    }

    public static void awakenDialApplication(Context context, String phoneNo) {
        try {
            // DIAL opens the dialer with the number filled in; it does not place the call.
            Intent toPhoneIntent = new Intent("android.intent.action.DIAL");
            toPhoneIntent.setData(Uri.parse("tel:" + phoneNo));
            context.startActivity(toPhoneIntent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(context, "亲，未找到拨打电话的应用");
        }
    }
}
