/*
 * Keeps the user as fastjson text, plus a remembered trade phone, in the private "user_info"
 * SharedPreferences. init opens the store and must come before every other method, since each one
 * reads the static preferences field. Clearing writes empty strings instead of removing keys, and
 * getLatestUser reads those back as no user.
 */
package com.brivezo.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brivezo.model.User;
import com.brivezo.util.TextUtil;

public class UserPreferences {

    private static SharedPreferences preferences;

    /**
     * 清除存储在SharedPreferences中的用户信息
     * 
     * <p>
     * 用户退出登陆时调用此方法
     */
    public static void clearSavedUserInfo() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user", "");
        editor.putString("user_detail", "");
        editor.putString("user_phone_for_trade", "");
        editor.commit();
    }

    public static String getLastPhoneTrade(String username) {
        // username is returned only when the key was never written.
        return preferences.getString("user_phone_for_trade", username);
    }

    public static User getLatestUser() {
        String userJson = preferences.getString("user", "");
        User user = null;

        // Empty text, including the "" left by clearSavedUserInfo, means there is no saved user.
        if (TextUtil.isEmpty(userJson)) {
            return null;
        }

        try {
            user = JSON.parseObject(userJson, User.class);
        } catch (Exception e) {
            // A parse error is logged and null is returned, so damaged data behaves like a
            // logged-out state.
            e.printStackTrace();
        }

        return user;
    }

    public static void init(Context context) {
        if (context != null) {
            // Later calls keep the first store, and a null context leaves it unset.
            if (preferences == null) {
                preferences = context.getSharedPreferences("user_info",
                        Context.MODE_PRIVATE);
            }
        }
    }

    /**
     * 保存预定者的手机号
     * 
     * @param phone 手机号
     */
    public static void savePhoneTrade(String phone) {
        // Empty numbers are skipped so a remembered phone is not overwritten with nothing.
        if (!TextUtils.isEmpty(phone)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("user_phone_for_trade", phone);
            editor.commit();
        }
    }

    /**
     * 保存用户信息至SharedPreferences
     * 
     * <p>
     * 登陆成功后，调用此方法
     */
    public static void saveUserInfo(User user) {
        if (user != null) {
            SharedPreferences.Editor editor;
            try {
                editor = preferences.edit();
                editor.putString("user", JSON.toJSONString(user));
                // commit writes synchronously before returning.
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
