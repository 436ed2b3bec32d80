/*
 * Opens the city chooser and lets a locate run out with no position. It then supplies a position
 * through the baidu.location.* system properties and advances the clock five minutes, so the retry
 * picks it up. The chooser's GPS row, the amap_location preferences and MapLocationManager must
 * all agree on the new city and coordinates.
 */
package com.brivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ExpandableListView;

import com.brivezo.AppRule;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.City;
import com.brivezo.xingheng.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 34: the locate times out with no fix, retries 5 minutes later, and the stand-in's fix is
 * stored and broadcast to the city chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Rule
    public final AppRule app = new AppRule();

    @After
    public void noFix() {
        for (String key : new String[] {"latitude", "longitude", "city", "citycode"}) {
            System.clearProperty("baidu.location." + key);
        }
    }

    @Test
    public void timedOutLocateRetriesAndItsFixReachesTheCityChooser() {
        ActivityChooseCity chooser = AppRule.launch(new Intent(RuntimeEnvironment.getApplication(), ActivityChooseCity.class));
        // Mode 0 is Context.MODE_PRIVATE; these preferences hold the stored position.
        SharedPreferences stored = chooser.getSharedPreferences("amap_location", 0);
        AppRule.waitUntil("locating", MapLocationManager::isGPSLocating);
        // While locating, the GPS row reads 正在定位.
        assertEquals("正在定位", gpsCity(chooser));
        // One minute without a position ends the locate, and nothing is stored.
        AppRule.idle(60 * 1000);
        assertFalse("timed out", MapLocationManager.isGPSLocating());
        assertNull("nothing stored", stored.getString("latitude", null));

        System.setProperty("baidu.location.latitude", "39.91");
        System.setProperty("baidu.location.longitude", "116.40");
        System.setProperty("baidu.location.city", "北京市");
        System.setProperty("baidu.location.citycode", "131");
        // Five more minutes reach the retry, which now reads the properties.
        AppRule.idle(5 * 60 * 1000);
        AppRule.waitUntil("the GPS city", () -> "北京".equals(gpsCity(chooser)));
        assertEquals("39.91", stored.getString("latitude", null));
        // The city is stored and shown as 北京 although the properties say 北京市, so the suffix is
        // dropped on the way.
        assertEquals("北京", stored.getString("city", null));
        // 39.91 degrees in microdegrees: 39.91 × 1,000,000 = 39,910,000.
        assertEquals(39910000, MapLocationManager.getLocationPoint(chooser).getLatitudeE6());
    }

    private static String gpsCity(ActivityChooseCity chooser) {
        // Group 0, child 0 of the chooser's list is the GPS city entry.
        ExpandableListView list = (ExpandableListView) chooser.findViewById(R.id.lv);
        return ((City) list.getExpandableListAdapter().getChild(0, 0)).getCityName();
    }
}
