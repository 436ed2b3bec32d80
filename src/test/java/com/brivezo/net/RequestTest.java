package com.brivezo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivezo.AppRule;
import com.brivezo.app.MovieApp;
import com.brivezo.model.City;
import com.brivezo.net.query.Query;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The request signature and the two response envelopes, through the app's own Query code. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void signedCiasRequestIsAnsweredAndBadSignatureRefused() {
        AppRule.Result<List<City>> cities = new AppRule.Result<>();
        Query.CityQuery.queryCitys(RuntimeEnvironment.getApplication(), cities);
        AppRule.waitUntil("cities", () -> cities.done);
        assertTrue(cities.message, cities.data != null && !cities.data.isEmpty());

        MovieApp.sMD5Key = "wrong";
        AppRule.Result<List<City>> refused = new AppRule.Result<>();
        Query.CityQuery.queryCitys(RuntimeEnvironment.getApplication(), refused);
        AppRule.waitUntil("refusal", () -> refused.done);
        assertEquals(null, refused.data);
        assertFalse(refused.status == 0);
        assertEquals("签名错误", refused.message);
    }
}
