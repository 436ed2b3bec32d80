/*
 * Requests an update check through UmengUpdateAgent once, then sets the public static flag so
 * later calls skip it.
 */
package com.brivezo.core;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;

/**
 * 友盟更新
 */
public final class UMengUpgradeManager {

    public static boolean hadQueryUpdagrade = false;

    public static void update(Context context) {
        if (!hadQueryUpdagrade) {
            UmengUpdateAgent.update(context);
            hadQueryUpdagrade = true;
        }
    }
}
