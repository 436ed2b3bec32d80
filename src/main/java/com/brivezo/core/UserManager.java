/*
 * Holds the signed-in user in the static sUser and answers account queries from it. When no user
 * is stored, the getters return fallbacks: "", 0, -1 or INVALID. init must run first, because it
 * opens UserPreferences and reloads the last saved user. Later login, logout and trade-phone calls
 * write through to those preferences, and setLoginSuccess also flags the order list for refresh.
 */
package com.brivezo.core;

import android.content.Context;

import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.model.User;
import com.brivezo.util.TextUtil;

public final class UserManager {

    public interface IOnLoginListener {
        void onLoginFinished(boolean success);
    }

    public static final String INVALID = "-1";
    /**
     * Null means no user, and each getter checks for it before reading.
     */
    public static User sUser = null;

    private static void markOrderListRefresh() {
        MovieApp.sRefreshOrderList = true;
    }

    /**
     * 预定后回传的手机号
     */
    public static String getLastTradePhone() {

        String username = getUserName();
        // 只有站点为1且用户名是11位手机号时才作为默认值
        if (getUserSite() != 1 || username == null || !username.matches("\\d{11}")) {
            username = "";
        }
        // The default applies only when the trade-phone key was never written. After logout the
        // key holds "", so "" is returned instead.
        return UserPreferences.getLastPhoneTrade(username);
    }

    public static double getBalance() {
        return sUser != null ? sUser.getBalance() : 0;
    }

    public static String getExtra1() {
        return sUser != null ? sUser.getExtra1() : "";
    }

    public static String getExtra10() {
        return sUser != null ? sUser.getExtra10() : "";
    }

    public static String getExtra2() {
        return sUser != null ? sUser.getExtra2() : "";
    }

    public static String getExtra3() {
        return sUser != null ? sUser.getExtra3() : "";
    }

    public static String getExtra4() {
        return sUser != null ? sUser.getExtra4() : "";
    }

    public static String getExtra5() {
        return sUser != null ? sUser.getExtra5() : "";
    }

    public static String getExtra6() {
        return sUser != null ? sUser.getExtra6() : "";
    }

    public static String getExtra7() {
        return sUser != null ? sUser.getExtra7() : "";
    }

    public static String getExtra8() {
        return sUser != null ? sUser.getExtra8() : "";
    }

    public static String getExtra9() {
        return sUser != null ? sUser.getExtra9() : "";
    }

    public static String getSessionId() {
        String sessionId = sUser != null ? sUser.getSessionId() : null;
        // A missing user and a user without a session id both map to INVALID, so callers compare
        // against that one value.
        return sessionId != null ? sessionId : INVALID;
    }

    public static String getUid() {
        String uid = sUser != null ? sUser.getUserId() : null;
        return uid != null ? uid : INVALID;
    }

    public static String getUserName() {
        String username = sUser != null ? sUser.getUserName() : null;
        return username != null ? username : "";
    }

    public static int getUserSite() {
        return sUser != null ? sUser.getSite() : -1;
    }

    public static final void init(Context context) {
        UserPreferences.init(context);
        sUser = UserPreferences.getLatestUser();
    }

    public static boolean isLogin() {
        // A restored user with an empty session id counts as logged out.
        return sUser != null && !TextUtil.isEmpty(sUser.getSessionId());
    }

    public static void logout() {
        // Drops the in-memory user and blanks the stored user, detail and trade-phone entries.
        sUser = null;
        UserPreferences.clearSavedUserInfo();
    }

    public static void saveTradePhone(String phone) {
        UserPreferences.savePhoneTrade(phone);
    }

    public static void setLoginFailure() {
        // Clears memory only. The saved preferences stay, so a later init reloads the old user.
        sUser = null;
    }

    public static void setLoginSuccess(User userInfo) {
        // A null user is ignored, and any current user stays in place.
        if (userInfo == null) return;
        sUser = userInfo;
        UserPreferences.saveUserInfo(sUser);
        markOrderListRefresh();
    }

    public static boolean checkLogin(Context context) {
        boolean isLogined = isLogin();
        if (!isLogined) {
            // Opens the login screen but still returns false, so callers must stop their own
            // action.
            ActivityController.gotoActivityLogin(context);
        }
        return isLogined;
    }

}
