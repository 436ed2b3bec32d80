/*
 * Runs Query calls end to end against the server that the AppRule field supplies, collecting each
 * answer in an AppRule.Result that holds data, status, message and whether it completed. It checks
 * that signed CIAS requests are answered and a request signed with a changed MovieApp.sMD5Key is
 * refused, and that the member envelope yields data or an error message. Once the server drops the
 * session, the user is logged out and a login screen starts. A last check shows that both request
 * kinds carry the logged-in member's id in their headers.
 */
package com.brivezo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brivezo.AppRule;
import com.brivezo.app.FakeLoginActivity;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.model.City;
import com.brivezo.model.MemberCard;
import com.brivezo.net.query.Query;
import com.brivezo.net.request.CiasRequest;
import com.brivezo.net.request.MovieRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The request signature and the two response envelopes, through the app's own Query code. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    @Rule
    public final AppRule app = new AppRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signedCiasRequestIsAnsweredAndBadSignatureRefused() {
        AppRule.Result<List<City>> cities = new AppRule.Result<>();
        Query.CityQuery.queryCitys(context, cities);
        // await blocks until the callback has run and returns the same Result, so its data can be
        // read at once.
        assertEquals("北京", cities.await().data.get(0).getCityName());

        // A different key changes the signature, so the server must refuse the next request.
        MovieApp.sMD5Key = "wrong";
        AppRule.Result<List<City>> refused = new AppRule.Result<>();
        Query.CityQuery.queryCitys(context, refused);
        refused.await();
        assertNull(refused.data);
        // A refusal brings no data, a non-zero status and the server's message.
        assertFalse(refused.status == 0);
        assertEquals("签名错误", refused.message);
    }

    @Test
    public void memberEnvelopeGivesDataErrorOrLoginExpiry() throws Exception {
        AppRule.login();
        AppRule.Result<List<MemberCard>> cards = new AppRule.Result<>();
        Query.MemberQuery.queryBindedCards(context, cards);
        // The logged-in member has three bound cards on the server.
        assertEquals(3, cards.await().data.size());

        AppRule.Result<Void> registered = new AppRule.Result<>();
        Query.ValidcodeQuery.registerValidcode(context, AppRule.PHONE, registered);
        registered.await();
        // A registration code for an already registered phone is refused with a non-zero status
        // and its message.
        assertTrue(registered.status != 0);
        assertEquals("该手机号已注册", registered.message);

        // the server forgets the session: status -99 logs out and opens the login screen instead
        app.server.reset();
        // An Activity context is needed so the login screen can be started from it and seen
        // through its shadow.
        Activity screen = Robolectric.setupActivity(Activity.class);
        AppRule.Result<List<MemberCard>> expired = new AppRule.Result<>();
        Query.MemberQuery.queryBindedCards(screen, expired);
        AppRule.waitUntil("logout", () -> UserManager.sUser == null);
        // The shadow records activities started for a result; the next one must be
        // FakeLoginActivity.
        Intent login = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(FakeLoginActivity.class.getName(), login.getComponent().getClassName());
        // On session expiry the Result is never completed.
        assertFalse(expired.done);
    }

    @Test
    public void headersOfBothServersCarryTheMemberId() {
        AppRule.login();
        HttpRequest cias = new CiasRequest(context, MovieApp.sServerCias, new RequestParams());
        HttpRequest member = new MovieRequest(context, MovieApp.sServerBuyMember, new RequestParams());
        // After login both the CIAS and the member request put the member id 10001 in their
        // headers.
        assertEquals("10001", cias.getHeaders().get("memberId"));
        assertEquals("10001", member.getHeaders().get("memberId"));
    }
}
