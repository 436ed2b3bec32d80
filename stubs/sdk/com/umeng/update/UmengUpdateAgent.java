// Stand-in for UMeng's UmengUpdateAgent: there is no update service, so no update is ever found.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    /**
     * UMeng's agent checks for a newer version and offers it in a dialog. This empty body checks
     * nothing and shows nothing.
     */
    public static void update(Context context) {
    }
}
