/*
 * Drives the account screens under Robolectric against AppRule's stub server: log in, register
 * with a verification code, recover and change the password, log out, call customer service and
 * recover from an expired session. Each test fills EditTexts by resource id, clicks, lets the main
 * looper run, and then compares the latest toast or dialog text with the expected message. The
 * login screen is reached in two hops, a FakeLoginActivity started for result and then the login
 * screen it starts. openLogin records both intents in fields, and giveBack later passes results
 * back along the same chain in reverse order. The started field keeps the last intent that open
 * launched, so a test can hand a result back to the screen that opened it.
 */
package com.brivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivezo.AppRule;
import com.brivezo.app.FakeLoginActivity;
import com.brivezo.core.UserManager;
import com.brivezo.core.UserPreferences;
import com.brivezo.net.query.Query;
import com.brivezo.util.MD5;
import com.brivezo.xingheng.R;
import com.brivezo.xingheng.query.XingHengQuery;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The account jobs: log in, register, find and change the password, log out, expiry, service call. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * Shared between helpers within one test: receiveResult matches on the exact intent that was
     * started, so openLogin or open must fill these before giveBack or a receiveResult call uses
     * them.
     */
    private Intent toFake, toLogin, started;
    private Activity fake;

    /** The app keeps its preferences in static fields, so a user saved by an earlier test is still there. */
    @Before
    public void loggedOut() {
        UserManager.logout();
    }

    @Test
    public void logInFromTheAccountTab() {
        Activity home = accountTab();
        ActivityLogin login = openLogin(home);
        fill(login, R.id.edt_phone, AppRule.PHONE, R.id.edt_password, AppRule.PASSWORD);
        click(login, R.id.btn_login);
        // Login replies asynchronously; the screen finishes only after the server accepts the
        // credentials.
        AppRule.waitUntil("login", login::isFinishing);
        // The login result must pass through the trampoline before the home screen can see
        // RESULT_OK.
        giveBack(login, home);
        assertEquals(Activity.RESULT_OK, shadowOf(fake).getResultCode());
        // The session saved to preferences must match the one held in memory.
        assertEquals(UserManager.sUser.getSessionId(), UserPreferences.getLatestUser().getSessionId());
        // After login, extra4 must hold the MD5 of the password that was typed.
        assertEquals(MD5.makeMd5(AppRule.PASSWORD), UserManager.getExtra4());
        // A freshly opened login screen is expected to pre-fill the last phone number.
        assertEquals(AppRule.PHONE, AppRule.text(launch(ActivityLogin.class), R.id.edt_phone));
    }

    @Test
    public void loginChecksAndServerError() {
        ActivityLogin login = launch(ActivityLogin.class);
        // Each expect click covers one validation step in turn: empty phone, badly formed phone,
        // empty password, short password. Fields filled in earlier steps stay filled, so every
        // click stops at the next check.
        fill(login, R.id.edt_phone, "");
        expect(login, R.id.btn_login, "请输入手机号码");
        fill(login, R.id.edt_phone, "2380000000");
        expect(login, R.id.btn_login, "手机号码格式不正确");
        fill(login, R.id.edt_phone, AppRule.PHONE);
        expect(login, R.id.btn_login, "请输入密码");
        fill(login, R.id.edt_password, "12345");
        expect(login, R.id.btn_login, "密码不能少于6位");
        // This password passes every local check, so the request reaches the server, which refuses
        // it. The screen must stay open and logged out.
        fill(login, R.id.edt_password, "654321");
        click(login, R.id.btn_login);
        AppRule.waitUntil("refusal", () -> "用户名或密码错误".equals(AppRule.latestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserManager.isLogin());
    }

    @Test
    public void registerTakesTheCardOffer() {
        Activity register = register(launch(ActivityLogin.class), "13900000001");
        // The code is read from the stub server's last issued code rather than from any message.
        fill(register, R.id.edt_validcode, app.server.lastCode());
        click(register, R.id.btn_commit);
        // Accepting the member-card offer keeps the register screen open and starts the home
        // screen, which is checked next.
        offer(R.id.btn_confirm);
        assertFalse(register.isFinishing());
        assertEquals("13900000001", UserManager.getUserName());
        // The application-level started intent is the home screen. Launched with a city chosen, it
        // must show the account tab and forward to ActivityChooseCinema with the from-account flag
        // set.
        Intent toHome = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AppRule.selectCity();
        Activity home = AppRule.launch(toHome);
        assertEquals("account", ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        Intent forward = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityChooseCinema.class.getName(), forward.getComponent().getClassName());
        assertTrue(forward.getBooleanExtra(FragmentTabAccount.EXTRA_FROM_ACCOUNT, false));
    }

    @Test
    public void registerChecksCountdownAndDeclinedOffer() {
        ActivityLogin login = launch(ActivityLogin.class);
        Activity register = register(login, "13900000002");
        // A second code request for the same phone is refused while the countdown runs.
        expect(register, R.id.btn_validcode, "验证码已发送，请稍后再试");
        fill(register, R.id.edt_phone, "13900000003");
        // A different phone gets its own code, and code() checks the button goes disabled.
        code(register);
        // Advancing the clock 60 seconds ends the countdown and restores the button label.
        AppRule.idle(60000);
        assertEquals("获取验证码", AppRule.text(register, R.id.btn_validcode));
        // register() filled 123456, so 123457 makes the confirmation differ.
        fill(register, R.id.edt_confirm_password, "123457");
        expect(register, R.id.btn_commit, "两次输入的密码不一致");
        fill(register, R.id.edt_password, "12345", R.id.edt_confirm_password, "12345");
        expect(register, R.id.btn_commit, "密码不能少于6位");
        fill(register, R.id.edt_password, "123456", R.id.edt_confirm_password, "123456");
        expect(register, R.id.btn_commit, "请输入验证码");
        // The leading x makes the code wrong but not empty, so the server refuses it rather than
        // the local check.
        fill(register, R.id.edt_validcode, "x" + app.server.lastCode());
        click(register, R.id.btn_commit);
        AppRule.waitUntil("refusal", () -> "验证码错误".equals(AppRule.latestToast()));
        fill(register, R.id.edt_validcode, app.server.lastCode());
        click(register, R.id.btn_commit);
        // Declining the offer ends registration with RESULT_OK; handing that to login must make
        // login finish with RESULT_OK too.
        offer(R.id.btn_cancel);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void findPasswordAndLogInWithTheNewOne() {
        ActivityLogin login = launch(ActivityLogin.class);
        Activity find = open(login, R.id.lay_find_password);
        fill(find, R.id.edt_phone, "13900000009");
        // An unknown phone is refused before any code is sent.
        click(find, R.id.btn_validcode);
        AppRule.waitUntil("refusal", () -> "该用户不存在".equals(AppRule.latestToast()));
        fill(find, R.id.edt_phone, AppRule.PHONE, R.id.edt_new_password, "654321", R.id.edt_confirm_password, "654321");
        code(find);
        fill(find, R.id.edt_validcode, app.server.lastCode());
        click(find, R.id.btn_commit);
        AppRule.waitUntil("login", find::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        // After the reset, extra4 holds the new password's MD5, which shows the app logged in with
        // it.
        assertEquals(MD5.makeMd5("654321"), UserManager.getExtra4());
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void newUserChangesPasswordAndLogsInWithTheNewOne() {
        Context ctx = RuntimeEnvironment.getApplication();
        String phone = "13900000004";
        // The user is created through the Query layer instead of the register screen, then logged
        // in with a null callback and polled until UserManager reports a session.
        AppRule.Result<Void> code = new AppRule.Result<>(), registered = new AppRule.Result<>();
        Query.ValidcodeQuery.registerValidcode(ctx, phone, code);
        code.await();
        Query.UserQuery.register(ctx, phone, MD5.makeMd5(AppRule.PASSWORD), app.server.lastCode(), registered);
        assertEquals(0, registered.await().status);
        XingHengQuery.login(ctx, phone, MD5.makeMd5(AppRule.PASSWORD), null);
        AppRule.waitUntil("login", UserManager::isLogin);
        Activity change = open(accountTab(), R.id.lay_change_password);
        // The old password is wrong and the confirmation differs; the local mismatch check fires
        // first, so no request is sent yet.
        fill(change, R.id.edt_old_password, "123457", R.id.edt_new_password, "654321", R.id.edt_confirm_password, "654322");
        expect(change, R.id.btn_commit, "两次输入的密码不一致哦~");
        fill(change, R.id.edt_confirm_password, "654321");
        click(change, R.id.btn_commit);
        // With the confirmation now matching, the request goes out and the server rejects the old
        // password.
        AppRule.waitUntil("refusal", () -> "原密码错误".equals(AppRule.latestToast()));
        fill(change, R.id.edt_old_password, AppRule.PASSWORD);
        click(change, R.id.btn_commit);
        AppRule.waitUntil("login", change::isFinishing);
        assertEquals("密码已更新", AppRule.latestToast());
        assertTrue(UserManager.isLogin());
        assertEquals(MD5.makeMd5("654321"), UserManager.getExtra4());
    }

    @Test
    public void logOutAndInFromTheAccountTab() {
        AppRule.login();
        Activity home = accountTab();
        // The same button reads as log out while logged in and as log in after logging out.
        assertEquals("退出登录", AppRule.text(home, R.id.btn_logout));
        click(home, R.id.btn_logout);
        assertEquals("确定要退出登录吗？", AppRule.dialogMessage());
        AppRule.clickDialog(true);
        assertFalse(UserManager.isLogin());
        // Logging out also clears the saved latest user.
        assertNull(UserPreferences.getLatestUser());
        assertEquals("登录", AppRule.text(home, R.id.btn_logout));
        click(home, R.id.btn_logout);
        // A click while logged out must start the login chain, which openLogin asserts.
        openLogin(home);
    }

    @Test
    public void callCustomerService() {
        AppRule.login();
        Activity home = accountTab();
        assertEquals("客服电话 4008123456", AppRule.text(home, R.id.tv_service_tel));
        click(home, R.id.lay_service_phone);
        assertEquals("拨打客服热线吗？", AppRule.dialogMessage());
        AppRule.clickDialog(true);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008123456", dial.getDataString());
    }

    @Test
    public void expiredLoginLogsOutAndCancelClosesTheOrderList() throws Exception {
        AppRule.login();
        app.server.reset(); // the server forgets its sessions
        Activity orders = launch(ActivityTicketOrderManager.class);
        // The order list's request meets the forgotten session, and the app drops the user.
        AppRule.waitUntil("logout", () -> UserManager.sUser == null);
        ActivityLogin login = openLogin(orders);
        // Backing out of login must cancel it and close the order list that needed it.
        click(login, R.id.lay_back);
        assertTrue(login.isFinishing());
        giveBack(login, orders);
        assertTrue(orders.isFinishing());
    }

    /**
     * Requests a code, waits for the sent toast and checks the button is disabled while the
     * countdown runs.
     */
    private static void code(Activity a) {
        click(a, R.id.btn_validcode);
        AppRule.waitUntil("code", () -> "验证码已发送".equals(AppRule.latestToast()));
        assertFalse(a.findViewById(R.id.btn_validcode).isEnabled());
    }

    /** Opens ActivityRegister from login, fills it in with a password of 123456 and gets a code. */
    private Activity register(ActivityLogin login, String phone) {
        Activity register = open(login, R.id.lay_register);
        fill(register, R.id.edt_phone, phone, R.id.edt_password, "123456", R.id.edt_confirm_password, "123456");
        code(register);
        return register;
    }

    /** Waits for the member-card offer after registering and clicks one of its buttons. */
    private static void offer(int button) {
        // Polls the newest dialog until it contains the button id.
        AppRule.waitUntil("offer", () -> ShadowDialog.getLatestDialog().findViewById(button) != null);
        click(ShadowDialog.getLatestDialog().findViewById(button));
    }

    /** Clicks a view and brings up the activity it starts. */
    private Activity open(Activity from, int id) {
        click(from, id);
        // Kept in started so the test can later return a result to from with receiveResult.
        started = shadowOf(from).getNextStartedActivity();
        // The copy constructor keeps the recorded intent apart from the one the launched activity
        // receives.
        return AppRule.launch(new Intent(started));
    }

    /** The account tab on the home screen, with the city chosen. */
    private static Activity accountTab() {
        AppRule.selectCity();
        return AppRule.launch(new Intent(RuntimeEnvironment.getApplication(), ActivityHomepager.class)
                .putExtra(ActivityHomepager.EXTRA_SHOW_TAB, ActivityHomepager.Tab.account));
    }

    /** Follows the login the caller started: FakeLoginActivity, then the implicit login action. */
    private ActivityLogin openLogin(Activity caller) {
        // The caller must have started FakeLoginActivity for result; the assertion fails at once
        // otherwise.
        toFake = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(FakeLoginActivity.class.getName(), toFake.getComponent().getClassName());
        fake = AppRule.launch(new Intent(toFake));
        toLogin = shadowOf(fake).getNextStartedActivityForResult().intent;
        return AppRule.launch(new Intent(toLogin));
    }

    /** Hands the login screen's result to the trampoline and its result on to the caller. */
    private void giveBack(Activity login, Activity caller) {
        // Order matters: the trampoline receives login's code and data first and finishes; only
        // then does it have a result to pass on to the caller.
        shadowOf(fake).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(fake.isFinishing());
        shadowOf(caller).receiveResult(toFake, shadowOf(fake).getResultCode(), shadowOf(fake).getResultIntent());
    }

    private static <T extends Activity> T launch(Class<T> type) {
        return AppRule.launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static void fill(Activity a, Object... idsAndTexts) {
        // Arguments alternate id and text; an odd count throws ArrayIndexOutOfBoundsException, and
        // a wrong type throws ClassCastException.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    private static void click(View v) {
        v.performClick();
        // Idling with no delay runs what the click posted before the test asserts.
        AppRule.idle(0);
    }


    /**
     * The toast is checked right after one idle, so only messages the click produces locally, not
     * server replies, fit this helper.
     */
    private static void expect(Activity a, int id, String toast) {
        click(a, id);
        assertEquals(toast, AppRule.latestToast());
    }
}
