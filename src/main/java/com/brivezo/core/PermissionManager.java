/*
 * Wraps the Android 6 runtime-permission calls so callers can use them on any SDK level. Below API
 * 23 permissions are granted at install time, so checks report granted, rationale reports false
 * and requests do nothing. From API 23 on, the calls go straight to the Context and Activity
 * methods. The CODE constants serve as request codes for telling permission results apart.
 */
package com.brivezo.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 权限申请相关工具类
 */
public final class PermissionManager {

    public static final int CALENDAR_CODE = 0;
    public static final int CAMERA_CODE = 1;
    public static final int CONTACTS_CODE = 2;
    public static final int LOCATION_CODE = 3;
    public static final int MICROPHONE_CODE = 4;
    public static final int PHONE_CODE = 5;
    public static final int SENSORS_CODE = 6;
    public static final int STORAGE_CODE = 7;
    public static final int GROUP_CODE = 8;

    /**
     * 判断是否在Android 6 以前的版本，true表示小于android6版本
     */
    public static boolean isBlowM() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * 封装判断权限
     *
     * @param context    上下文
     * @param permission 权限
     */
    public static boolean hasSelfPermission(Context context, String permission) {
        return isBlowM() ||
                context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断所有Permission是否有效
     *
     * @param context     上下文
     * @param permissions 一系列权限
     */
    public static boolean hasSelfPermission(Context context, String[] permissions) {
        // Every permission must be granted; an empty array, or any array below API 23, gives true.
        if (!isBlowM()) {
            for (String permission : permissions) {
                if (!hasSelfPermission(context, permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 是否需要向用户说明申请该权限的理由，Android 6 以前始终返回false
     *
     * @param activity   上下文,必须是 activity
     * @param permission 需要申请的权限
     */
    public static boolean shouldRationale(Activity activity, String permission) {
        // The API-level check comes first, so shouldShowRequestPermissionRationale is never called
        // on versions that lack it.
        return !isBlowM() && activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * App封装的请求权限方法
     *
     * @param activity    上下文,必须是 activity
     * @param requestCode 请求码，用于回调时判断
     * @param permission  权限名称
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // Below API 23 nothing is requested and no result callback follows, so callers rely on
        // hasSelfPermission, which already reports true there.
        if (!isBlowM()) {
            activity.requestPermissions(new String[]{permission}, requestCode);
        }
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        if (!isBlowM()) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
