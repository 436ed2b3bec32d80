package com.brivezo.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.brivezo.core.Configurators;
import com.brivezo.lib.map.MapLocationManager;

/**
 * Splash screen: onCreate sets up Configurators and starts GPS location, and after 1500 ms it
 * forwards its intent extras to the home screen and finishes.
 */
public class LoadingActivity extends ActivityBase {
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configurators.init(this);
        // Location is started with the application instance, not this activity, as its context.
        MapLocationManager.getInstance(MovieApp.sInstance).startGPSLocate(MovieApp.sInstance);

        scheduleNextActivity();
    }

    private void scheduleNextActivity() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                performActivityNext();
            }
        },1500);
    }

    protected void performActivityNext() {
        // Extras may be null; returnHomepager then adds none.
        Bundle bundle = getIntent().getExtras();
        ActivityController.returnHomepager(mContext, bundle);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and ignored while the splash waits, which also bypasses
            // ActivityBase's Back handling.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
