package com.brivezo.app;

import android.view.KeyEvent;

import com.brivezo.core.AppManager;
import com.brivezo.lib.special.movie.R;

/**
 * Home screen that needs two Back presses within two seconds to exit; this replaces ActivityBase's
 * Back handling, so onBackButtonPressed is not consulted.
 */
public class HomepagerActivity extends ActivityBase{
    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10000 ms shows the toast; a press at 11500 ms (1500 ≤ 2000)
            // exits; a later press at 12500 ms would toast again. A starting time of 0 makes the
            // first press always toast.
            if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
                toastShort(R.string.msg_exit_app_notification);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                AppManager.performExitApp(this);
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
