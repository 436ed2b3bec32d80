/*
 * Names of SharedPreferences files (PREF_ prefixes) and the keys stored in them, shared with
 * Preferences. Preferences keeps the city keys and the save-image directory in the settings file
 * and the last image-cache clear time in common_info.
 */
package com.brivezo.core;

interface PreferenceConstants {

    /**
     * preferences:通用信息。
     */
    String PREF_COMMON_INFO = "common_info";
    /**
     * 上一次清除图片缓存时间。
     * <p/>
     * 用于每隔一定时间清除图片缓存。
     *
     * @see Preferences#needClearImageCache()
     */
    String KEY_LAST_CLEAR_IMAGE_TIME = "last_clear_image_cache";

    /**
     * preference:系统设置。
     */
    String PREF_SETTINGS = "settings";
    String KEY_USER_PHONE_FOR_TRADE = "user_phone_for_trade";
    String KEY_CITY_NAME = "city_name";
    String KEY_CITY_ID = "city_id";
    String KEY_SAVE_IMAGE_DIRECTORY = "save_image_directory";
    String PREF_RECEIVE_VALIDCODE = "receive_validcode";
    String KEY_FIRST_FETCH_LOCATION = "first_fetch_location";

    /**
     * preference:用户信息。
     */
    String PREF_USER_INFO = "user_info";
    String KEY_USER = "user";
    String KEY_USER_DETAIL = "user_detail";
    String PREF_LOCATION = "location_info";
}
