/*
 * Static helpers over two SharedPreferences files: common_info for general strings, booleans and
 * the image-cache clear time, and settings for the selected city, the photo directory and
 * per-order creation times. Both handles are set by init, which must run before any other method,
 * since each getter and setter uses them directly and throws a NullPointerException while they are
 * unset. Writes use commit, so they are on disk when the method returns.
 */
package com.brivezo.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivezo.model.Area;

/**
 * 首选项，不应该频繁获取修改的首选项可以通过SharedPreferences存储。{@link PreferenceConstants}中的常量为各个SharedPreferences的Key constant。
 *
 */
public final class Preferences {

    /**
     * 用于保存常用配置信息，可以在App升级后保留后续版本的。
     */
    private static SharedPreferences commonInfoPrefs;
    /**
     * 系统设置相关
     */
    private static SharedPreferences settingsPrefs;

    /**
     * 从common info preference获取一个字符串。
     *
     * @param key          存储key
     * @param defaultValue 默认值
     */
    public static String get(String key, String defaultValue) {
        // Reads from common_info only; the settings file has its own dedicated getters.
        return commonInfoPrefs.getString(key, defaultValue);
    }

    /**
     * 从common info preference获取一个布尔值。
     *
     * @param key          存储key
     * @param defaultValue 默认值
     */
    public static boolean get(String key, boolean defaultValue) {
        return commonInfoPrefs.getBoolean(key, defaultValue);
    }

    /**
     * 获取最近选定的地区。
     */
    public static Area getLatestSelectedArea() {
        // Missing values come back as empty strings, so an Area is always returned, never null.
        String cityId = settingsPrefs.getString(PreferenceConstants.KEY_CITY_ID, "");
        String cityName = settingsPrefs.getString(PreferenceConstants.KEY_CITY_NAME, "");
        Area area = new Area();
        area.setCityId(cityId);
        area.setCityName(cityName);
        return area;
    }

    /**
     * 读取订单的创建时间。
     */
    public static long getOrderCreateTime(String joinCode) {
        // The join code itself is the key, so each order has its own entry in the settings file; 0
        // means no time was saved.
        return settingsPrefs.getLong(joinCode, 0);
    }

    /**
     * 获取保存图片目录。
     *
     * @return 图片保存目录。
     */
    public static String getSavePhotoDirectory() {
        return settingsPrefs.getString(PreferenceConstants.KEY_SAVE_IMAGE_DIRECTORY, "");
    }

    /**
     * 初始化，获取SharedPreferences。初始化会在App启动时。
     */
    public static void init(Context context) {
        // A null context is ignored and leaves the handles unset; each file is opened only once,
        // so repeated calls are harmless.
        if (context != null) {
            if (settingsPrefs == null) {
                settingsPrefs = context.getSharedPreferences(PreferenceConstants.PREF_SETTINGS, Context.MODE_PRIVATE);
            }
            if (commonInfoPrefs == null) {
                commonInfoPrefs = context.getSharedPreferences(PreferenceConstants.PREF_COMMON_INFO, Context.MODE_PRIVATE);
            }
        }
    }

    /**
     * 判断是否需要清除图片缓存，默认条件为超过30天。
     */
    public static boolean needClearImageCache() {
        long lastClearTime = commonInfoPrefs.getLong(PreferenceConstants.KEY_LAST_CLEAR_IMAGE_TIME,
                -1L);
        long currentTime = System.currentTimeMillis();
        // The default of -1 means no clear was ever saved and returns false; the 30-day clock
        // starts only after the first saveClearImageCache.
        if (lastClearTime > 0L) {
            // Whole days by integer division, and more than 30 are required. Example: 31.5 days
            // gives 31 and true; 30.9 days gives 30 and false.
            long interval = (currentTime - lastClearTime) / 1000 / 60 / 60 / 24;
            if (interval > 30) { // 超过30天
                return true;
            }
        }
        return false;
    }

    /**
     * 保存指定key的字符串。
     */
    public static void put(String key, String value) {
        SharedPreferences.Editor editor = commonInfoPrefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 保存指定key的布尔值。
     */
    public static void put(String key, boolean value) {
        SharedPreferences.Editor editor = commonInfoPrefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 保存上一次缓存清除时间为当前时间。
     */
    public static void saveClearImageCache() {
        SharedPreferences.Editor editor = commonInfoPrefs.edit();
        // Stores the current wall-clock time in milliseconds, which needClearImageCache measures
        // against.
        editor.putLong(PreferenceConstants.KEY_LAST_CLEAR_IMAGE_TIME, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * 保存订单创建时间。
     */
    public static void saveOrderCreateTime(String joinCode, long createTime) {
        SharedPreferences.Editor editor = settingsPrefs.edit();
        editor.putLong(joinCode, createTime);
        editor.commit();
    }

    /**
     * 保存指定图片保存目录。
     *
     * @see #getSavePhotoDirectory()
     */
    public static void savePhotoDirectory(String saveDirectory) {
        // An empty or null directory is ignored, so the directory saved earlier is kept.
        if (!TextUtils.isEmpty(saveDirectory)) {
            SharedPreferences.Editor editor = settingsPrefs.edit();
            editor.putString(PreferenceConstants.KEY_SAVE_IMAGE_DIRECTORY, saveDirectory);
            editor.commit();
        }
    }

    /**
     * 保存已选择的区域信息。
     *
     * @see #getLatestSelectedArea()
     */
    public static void saveSelectedArea(Area area) {
        if (area != null) {
            SharedPreferences.Editor editor = settingsPrefs.edit();
            editor.putString(PreferenceConstants.KEY_CITY_ID, area.getCityId());
            editor.putString(PreferenceConstants.KEY_CITY_NAME, area.getCityName());
            editor.commit();
        }
    }
}
