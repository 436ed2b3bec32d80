/*
 * Static store for device and app settings, backed by the configs_info SharedPreferences file plus
 * in-memory caches. Screen size, status-bar height, version name and device id are each looked up
 * in memory first, then in the preferences, and only then measured or queried and written back, so
 * repeat calls are cheap. init, called from the first activity, records the screen size at once
 * and the status-bar height a second later. The directory getters build paths under the SD card
 * and the app directory name and create missing folders. The first-launch helpers keep boolean
 * flags in the same file.
 */
package com.brivezo.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.brivezo.app.MovieApp;
import com.brivezo.log.Log;
import com.brivezo.util.FileUtil;
import com.brivezo.util.Utility;

import java.io.File;

/**
 * 配置文件，保存App设置、常用对象及获取方法。
 *
 */
public class Configurators {
    public static final String DIRECTORY_COMMON = "common";
    /**
     * Opened lazily by initPrefs; every method that touches it calls initPrefs first, which needs
     * a non-null context on that first call.
     */
    private static SharedPreferences prefs;
    /**
     * -1 and 0 mean not known yet; only positive values are treated as cached.
     */
    private static int cachedScreenWidth = -1;
    private static int cachedScreenHeight = -1;
    private static int cachedStatusBarHeight = 0;
    private static String deviceId;
    private static String cachedVersionName;

    private static int readScreenWidth(Context context) {
        initPrefs(context);
        return prefs.getInt("screen_width", -1);
    }

    private static void saveScreenSize(Context context, int width, int height) {
        // Sizes of zero or below are dropped, so a bad measurement never overwrites a stored size
        // or fills the cache.
        if (width > 0 && height > 0) {
            cachedScreenWidth = width;
            cachedScreenHeight = height;

            initPrefs(context);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("screen_width", width);
            editor.putInt("screen_height", height);
            // commit writes synchronously, so both values are on disk when this returns.
            editor.commit();
        }
    }

    private static int readScreenHeight(Context context) {
        initPrefs(context);
        return prefs.getInt("screen_height", -1);
    }

    /**
     * Persists only positive heights and leaves cachedStatusBarHeight alone; getStatusBarHeight
     * picks the stored value up from the preferences.
     */
    static void saveStatusBarHeight(Context context, int height) {
        if (height > 0) {
            initPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("status_bar_height", height);
            editor.commit();
        }

    }

    private static String getFirstLaunchKey(Context context) {
        // The key includes the version name, so each new version name starts with the flag unset.
        // Example: version 2.1 gives app_first_launch2.1; if the name cannot be read, the key is
        // just app_first_launch.
        return "app_first_launch" + getAppVersionName(context);
    }

    /**
     * 创建一个App子目录（不存在时创建）。
     *
     * @return App子目录路径。
     */
    public static String createAppDirectory(String directory) {
        String sdCardPath = Utility.getSDCardPath();
        String appDirectory = FileUtil.joinFilePath(sdCardPath, getDirectoryName());
        String commonDirectory = FileUtil.joinFilePath(appDirectory, directory);
        File file = new File(commonDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The folder is <SD card>/<directory name>/<directory>, and the returned path ends with a
        // separator so callers can append a file name directly.
        return commonDirectory + File.separatorChar;
    }

    private static void initPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("configs_info", Context.MODE_PRIVATE);
        }
    }

    /**
     * 获取App缓存目录，用于保存缓存信息。
     *
     * @return App缓存目录。
     */
    public static String getAppCacheDirectory() {
        String sdCardPath = Utility.getSDCardPath();
        String appDirectory = FileUtil.joinFilePath(sdCardPath, getDirectoryName());
        String imageCacheDirectory = FileUtil.joinFilePath(appDirectory, "cache");
        File file = new File(imageCacheDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
        return imageCacheDirectory + File.separatorChar;
    }

    /**
     * 获取App数据目录，用于保存App相关的数据。
     *
     * @return App数据目录。
     */
    public static String getAppDataDirectory() {
        String sdCardPath = Utility.getSDCardPath();
        String appDirectory = FileUtil.joinFilePath(sdCardPath, getDirectoryName());
        String appDataDirectory = FileUtil.joinFilePath(appDirectory, "data");
        File file = new File(appDataDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
        return appDataDirectory + File.separatorChar;
    }

    /**
     * 获取App主目录。
     */
    public static String getAppDirectory() {
        // Returns the app root itself, the parent of the cache, data, download, images, media and
        // temp folders built by the other getters.
        String sdCardPath = Utility.getSDCardPath();
        String appDirectory = FileUtil.joinFilePath(sdCardPath, getDirectoryName());
        File file = new File(appDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
        return appDirectory + File.separatorChar;
    }

    /**
     * 获取App资源下载目录。
     */
    public static String getAppDownloadDirectory() {
        String sdCardPath = Utility.getSDCardPath();
        String appDirectory = FileUtil.joinFilePath(sdCardPath, getDirectoryName());
        String downloadDirectory = FileUtil.joinFilePath(appDirectory, "download");
        File file = new File(downloadDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
        return downloadDirectory + File.separatorChar;
    }

    /**
     * 获取App图片目录。
     */
    public static String getAppImageDirectory() {
        String sdCardPath = Utility.getSDCardPath();
        String appDirectory = FileUtil.joinFilePath(sdCardPath, getDirectoryName());
        String mediaDirectory = FileUtil.joinFilePath(appDirectory, "images");
        File file = new File(mediaDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
        return mediaDirectory + File.separatorChar;
    }

    /**
     * 获取App媒体目录，用于保存App相关的媒体信息。
     *
     * @return App媒体目录。
     */
    public static String getAppMediaDirectory() {
        String sdCardPath = Utility.getSDCardPath();
        String appDirectory = FileUtil.joinFilePath(sdCardPath, getDirectoryName());
        String mediaDirectory = FileUtil.joinFilePath(appDirectory, "media");
        File file = new File(mediaDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
        return mediaDirectory + File.separatorChar;
    }

    /**
     * 获取App临时目录，该目录用于保存临时产生的文件，如截图。
     *
     * @return App临时目录。
     */
    public static String getAppTempDirectory() {
        String sdCardPath = Utility.getSDCardPath();
        String appDirectory = FileUtil.joinFilePath(sdCardPath, getDirectoryName());
        String tempDirectory = FileUtil.joinFilePath(appDirectory, "temp");
        File file = new File(tempDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
        return tempDirectory + File.separatorChar;
    }

    /**
     * 获取App版本名。<br/>
     * 如若获取失败，则返回""。
     *
     * @return App版本名。
     */
    public static String getAppVersionName(Context context) {
        // Only a non-empty name is served from the cache; an empty result is looked up again on
        // the next call.
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
            cachedVersionName = pinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed lookup or a missing versionName leaves the cache null, which becomes an empty
        // string so callers can split or concatenate it.
        if (cachedVersionName == null) {
            cachedVersionName = "";
        }
        return cachedVersionName;
    }

    /**
     * 获得DeviceId
     *
     * @return 设备ID
     */
    @RequiresPermission("android.permission.READ_PHONE_STATE")
    public static String getDeviceId(Context context) {
        // Order: memory, then the device_id preference, then TelephonyManager; a value found by
        // either later step is kept in memory.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        initPrefs(context);
        String deviceIdInSP = prefs.getString("device_id", "");
        if (!TextUtils.isEmpty(deviceIdInSP)) {
            deviceId = deviceIdInSP;
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                // A device without an id gets the fixed DEFAULT_IMEI, which is stored like a real
                // id, so the telephony query is not repeated on later launches.
                deviceId = "DEFAULT_IMEI";
            }
            Log.d("brivezo.Configurators", "DeviceId: " + deviceId);
            // apply writes asynchronously; the in-memory copy is already set, so later calls in
            // this process do not wait on the write.
            prefs.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    /**
     * 获取App保存目录名。
     *
     * @return App保存目录名。
     */
    public static String getDirectoryName() {
        // Read from MovieApp.sDirectoryName on every call rather than cached here.
        return MovieApp.sDirectoryName;
    }

    /**
     * 获取屏幕高度。
     *
     * @return 屏幕高度。
     */
    public static int getScreenHeight(Context context) {
        // Lookup order is memory, then preferences, then live display metrics; a live read stores
        // width and height together.
        if (cachedScreenHeight > 0) {
            return cachedScreenHeight;
        }
        int height = readScreenHeight(context);
        if (height > 0) {
            cachedScreenHeight = height;
        } else {
            if (context == null) {
                // With nothing stored and no context to measure with, -1 signals an unknown
                // height.
                return -1;
            }
            // 无法读取到屏幕尺寸，需要实时读取
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            saveScreenSize(context, metrics.widthPixels, metrics.heightPixels);
            // The height comes straight from the metrics even if saveScreenSize rejected a zero
            // size, so a 0 can be returned here without being cached.
            height = metrics.heightPixels;
        }
        return height;
    }

    /**
     * 获取屏幕宽度。
     *
     * @return 屏幕宽度。
     */
    public static int getScreenWidth(Context context) {
        if (cachedScreenWidth > 0) {
            return cachedScreenWidth;
        }
        int width = readScreenWidth(context);
        if (width > 0) {
            cachedScreenWidth = width;
        } else {
            if (context == null) {
                return -1;
            }
            // 无法读取到屏幕尺寸，需要实时读取
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            saveScreenSize(context, metrics.widthPixels, metrics.heightPixels);
            width = metrics.widthPixels;
        }
        return width;
    }

    /**
     * 获取状态栏高度。
     *
     * @param context 上下文Context。
     * @return 状态栏高度。
     */
    public static int getStatusBarHeight(Context context) {
        int height = 0;
        if (cachedStatusBarHeight > 0) {
            return cachedStatusBarHeight;
        }
        if (context == null) {
            return height;
        }
        initPrefs(context);
        // A height stored earlier, for example by the delayed task in init, is used and cached in
        // memory.
        height = prefs.getInt("status_bar_height", 0);
        if (height > 0) {
            cachedStatusBarHeight = height;
            return cachedStatusBarHeight;
        }
        // Measuring needs an Activity window; a plain Context with nothing stored gets 0.
        if (!(context instanceof Activity)) {
            return 0;
        }
        if (context == null || ((Activity) context).isFinishing()) {
            return 0;
        }
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        // frame.top of the visible display frame is taken as the status-bar height; 0 or less is
        // cached as 0 and not stored, so the next call measures again.
        cachedStatusBarHeight = frame.top;
        if (cachedStatusBarHeight <= 0) {
            cachedStatusBarHeight = 0;
        } else {
            saveStatusBarHeight(context, cachedStatusBarHeight);
        }
        return cachedStatusBarHeight;
    }

    /**
     * 在应用程序第一个Activity启动时，需要初始化必要数据。
     *
     * @param activity 在{@link Activity#onCreate(android.os.Bundle)} 时调用。
     */
    public static void init(final Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        saveScreenSize(activity, width, height);
        // 延迟取状态栏高度
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                Rect frame = new Rect();
                activity.getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(frame);
                saveStatusBarHeight(activity, frame.top);
            }
        }, 1000);
    }

    /**
     * 判断当前App是否第一次启动，即判断当前版本是否已经启动过。
     *
     * @return 当前App是否是第一次启动。
     * @see #saveAppLaunched(Context)
     */
    public static boolean isAppFirstLaunch(Context context) {
        initPrefs(context);
        // Defaults to true while the flag was never written, that is, until saveAppLaunched runs
        // for this version name.
        return prefs.getBoolean(getFirstLaunchKey(context), true);
    }

    /**
     * 当前App是否可缓存。
     *
     * @return 是否可缓存。
     */
    public static boolean isCacheable() {
        // Reads MovieApp's static flag at call time, as isDebuggable does for its flag.
        return MovieApp.sCacheable;
    }

    /**
     * 当前App是否可调试。
     *
     * @return 是否可调试。
     */
    public static boolean isDebuggable() {
        return MovieApp.sDebuggable;
    }

    /**
     * 判断指定key是否首次启动。
     */
    public static boolean isFirstLaunch(Context context, String key) {
        initPrefs(context);
        // Same default-true rule as isAppFirstLaunch, but for any caller-chosen key in the same
        // file; saveLaunched sets it to false.
        return prefs.getBoolean(key, true);
    }

    /**
     * 保存App启动状态。
     * <p/>
     * 在App启动后调用一次。
     */
    public static void saveAppLaunched(Context context) {
        initPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(getFirstLaunchKey(context), false);
        editor.commit();
    }

    /**
     * 保存key启动状态。
     *
     * @see #saveAppLaunched(Context)
     */
    public static void saveLaunched(Context context, String key) {
        initPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, false);
        editor.commit();
    }
}
