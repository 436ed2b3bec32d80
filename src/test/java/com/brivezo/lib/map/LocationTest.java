package com.brivezo.lib.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.brivezo.AppRule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MapLocationManager turning the location stand-in's fix into the stored location, or no fix. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @After
    public void clearFix() {
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
        System.clearProperty("baidu.location.city");
    }

    @Test
    public void noFixTimesOutThenAFixIsStored() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences stored = context.getSharedPreferences("amap_location", 0);
        BDLocation[] heard = new BDLocation[1];
        MapLocationManager.getInstance(context).startGPSLocate(context, location -> heard[0] = location);
        AppRule.waitUntil("locating", MapLocationManager::isGPSLocating);
        AppRule.idle(61 * 1000);
        assertFalse("stopped after 60 s", MapLocationManager.isGPSLocating());
        assertNull(heard[0]);
        assertNull(stored.getString("latitude", null));

        System.setProperty("baidu.location.latitude", "39.915");
        System.setProperty("baidu.location.longitude", "116.404");
        System.setProperty("baidu.location.city", "北京市");
        // the manager retries 5 minutes after the timeout
        AppRule.idle(5 * 60 * 1000);
        AppRule.waitUntil("a fix", () -> heard[0] != null);
        assertEquals("39.915", stored.getString("latitude", null));
        assertEquals("116.404", stored.getString("longitude", null));
        assertEquals("北京", MapLocationManager.getLocationCity(context));
        assertEquals(39915000, MapLocationManager.getLocationPoint(context).getLatitudeE6());
        assertFalse("stops after a fix", MapLocationManager.isGPSLocating());
    }
}
