/*
 * Clears both upgrade managers' static already-queried flags, so a later
 * BrivezoUpgradeManager.checkUpdate queries the server again.
 */
package com.brivezo.core;

import android.app.Activity;

/**
 * App管理器，负责App退出时的状态重置。
 */
public class AppManager {

    /**
     * 退出应用时重置升级查询状态。
     */
    public static void performExitApp(Activity activity) {
        BrivezoUpgradeManager.hadQueryVersion = false;
        UMengUpgradeManager.hadQueryUpdagrade = false;
    }

}
