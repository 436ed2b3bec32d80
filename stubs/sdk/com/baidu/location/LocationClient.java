// Stand-in for the Baidu location SDK's LocationClient, acting as the device's locator. The fix
// comes from the Java system properties baidu.location.latitude and baidu.location.longitude
// (degrees, taken as given in the option's coordinate type) and baidu.location.city and
// baidu.location.citycode, read each time a fix is due; without latitude and longitude there is no
// fix and the listeners hear nothing. start() makes a fix due at once, delivered on the main thread,
// and then every scanSpan ms (when above 0) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final LocationClientOption option;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            String lat = System.getProperty("baidu.location.latitude");
            String lng = System.getProperty("baidu.location.longitude");
            if (lat != null && lng != null) {
                // A malformed property throws NumberFormatException on the main thread; the Baidu
                // SDK's client locates the device and reads no such properties.
                BDLocation location = new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng),
                        option.needAddress ? System.getProperty("baidu.location.city") : null,
                        option.needAddress ? System.getProperty("baidu.location.citycode") : null);
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
            if (started && option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context, LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }
}
