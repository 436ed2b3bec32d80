package com.brivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.brivezo.AppRule;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.City;
import com.brivezo.xingheng.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Job 34: the locate times out, retries 5 minutes later, and the fix is broadcast to the city chooser. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Rule
    public final AppRule app = new AppRule();

    /** The device has no fix, and the manager's process-wide state is that of a fresh process. */
    @Before
    @After
    public void noFix() throws Exception {
        for (String key : new String[] {"latitude", "longitude", "city", "citycode"}) {
            System.clearProperty("baidu.location." + key);
        }
        for (Object[] f : new Object[][] {{"latitude", -1.0}, {"longitude", -1.0}, {"locating", false}, {"restartCount", 0}}) {
            Field field = MapLocationManager.class.getDeclaredField((String) f[0]);
            field.setAccessible(true);
            field.set(null, f[1]);
        }
    }

    @Test
    public void timedOutLocateRetriesAndItsFixReachesTheCityChooser() {
        ActivityChooseCity chooser = AppRule.launch(new Intent(RuntimeEnvironment.getApplication(), ActivityChooseCity.class));
        AppRule.waitUntil("locating", MapLocationManager::isGPSLocating);
        assertEquals("正在定位", gpsCity(chooser));
        AppRule.idle(60 * 1000);
        assertFalse("timed out", MapLocationManager.isGPSLocating());

        System.setProperty("baidu.location.latitude", "39.91");
        System.setProperty("baidu.location.longitude", "116.40");
        System.setProperty("baidu.location.city", "北京市");
        System.setProperty("baidu.location.citycode", "131");
        AppRule.idle(5 * 60 * 1000);
        AppRule.waitUntil("the GPS city", () -> "北京".equals(gpsCity(chooser)));
        assertEquals(39.91, MapLocationManager.getLatitude(chooser), 0);
    }

    private static String gpsCity(ActivityChooseCity chooser) {
        ExpandableListView list = (ExpandableListView) chooser.findViewById(R.id.lv);
        return ((City) list.getExpandableListAdapter().getChild(0, 0)).getCityName();
    }
}
