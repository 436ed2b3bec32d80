/*
 * Walks the member-card screens of the account area. Most activities are built from the intent the
 * previous one started, and results are checked against the server through the same query calls
 * the app uses. Tests that need some state first create it directly with those calls, such as
 * binding a card, registering a user or paying a ticket. They then reload the screens by pausing
 * and resuming them. Verification codes are read from app.server.lastCode(), so a code must be
 * requested before it is typed.
 */
package com.brivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.AppRule;
import com.brivezo.app.MovieApp;
import com.brivezo.model.Cinema;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.MD5;
import com.brivezo.widget.PaymentLayout;
import com.brivezo.xingheng.R;
import com.brivezo.xingheng.model.MembercardOrder;
import com.brivezo.xingheng.model.XHMermberCardDetail;
import com.brivezo.xingheng.query.XingHengQuery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Member-card jobs 25–31 (list, bind, detail, top up, unbind, buy, reset password) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MemberCardJobsTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void accountTabListsBoundCardsAndOffersBindWhenNone() {
        AppRule.login();
        AppRule.selectCity();
        Activity home = AppRule.launch(new Intent(ctx(), ActivityHomepager.class));
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        AppRule.idle(0);
        home.findViewById(R.id.lay_club_card).performClick();
        ActivityMemberCards list = started(ActivityMemberCards.class).get();
        waitCards(list, 3);
        // The first user's three cards are listed, the second being 8800000002.
        assertEquals("8800000002", list.adapter.getItem(1).getCardNo());
        assertEquals(View.GONE, list.notBindTipLayout.getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.btn_action).getVisibility());

        // A freshly registered user has no cards, so the not-bound tip replaces the list and the
        // action button is hidden.
        loginAs("13900000001");
        home.findViewById(R.id.lay_club_card).performClick();
        ActivityMemberCards none = started(ActivityMemberCards.class).get();
        AppRule.waitUntil("not-bound tip", () -> none.notBindTipLayout.getVisibility() == View.VISIBLE);
        assertTrue(none.adapter.isEmpty());
        assertEquals(View.GONE, none.findViewById(R.id.btn_action).getVisibility());
        none.findViewById(R.id.lay_bind).performClick();
        Activity bind = started(ActivityMemberCardBind.class).get();
        // The bind form starts out with the logged-in user's phone.
        assertEquals("13900000001", AppRule.text(bind, R.id.tv_phone));
        assertEquals(View.GONE, bind.findViewById(R.id.lay_choose_cinema).getVisibility());
        bind.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入会员卡号", AppRule.latestToast());
    }

    @Test
    public void bindChecksInOrderThenTheCardJoinsTheList() {
        AppRule.login();
        AppRule.selectCity();
        // With this flag set, the bind form asks for a cinema first.
        MovieApp.sNeedCinemaWhenBindMembercard = true;
        ActivityController<ActivityMemberCards> list = start(ActivityMemberCards.class);
        waitCards(list.get(), 3);
        list.get().findViewById(R.id.btn_action).performClick();
        ActivityMemberCardBind bind = started(ActivityMemberCardBind.class).get();
        View commit = bind.findViewById(R.id.btn_commit), getCode = bind.findViewById(R.id.btn_validcode);
        commit.performClick();
        assertEquals("请选择影院", AppRule.latestToast());
        bind.findViewById(R.id.btn_choose_cinema).performClick();
        // The cinema chooser is started for a result. It is built from that intent, a row is
        // picked, and its result is fed back to the bind screen by hand.
        Intent pick = shadowOf(bind).getNextStartedActivityForResult().intent;
        Activity chooser = Robolectric.buildActivity(ActivityChooseCinema.class, pick).setup().get();
        clickRow(waitRows(chooser), 0);
        shadowOf(bind).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("星光影城(国贸店)", AppRule.text(bind, R.id.btn_choose_cinema));

        // Checks run as cinema, then card number, then password. A code request with a wrong
        // password already fails with the password error.
        commit.performClick();
        assertEquals("请输入会员卡号", AppRule.latestToast());
        type(bind, R.id.edt_card_code, "8800000009");
        commit.performClick();
        assertEquals("请输入会员卡密码", AppRule.latestToast());
        type(bind, R.id.edt_card_passwd, "000000");
        getCode.performClick();
        awaitToast("会员卡密码错误");
        type(bind, R.id.edt_card_passwd, "666666");
        commit.performClick();
        assertEquals("请输入验证码", AppRule.latestToast());
        getCode.performClick();
        awaitToast("验证码已发送");
        type(bind, R.id.edt_validcode, app.server.lastCode());
        commit.performClick();
        awaitToast("会员卡已绑定");
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertTrue(bind.isFinishing());

        // Pausing and resuming reloads the list, and the new card comes fourth.
        list.pause().resume();
        waitCards(list.get(), 4);
        assertEquals("8800000009", list.get().adapter.getItem(3).getCardNo());
    }

    @Test
    public void detailShowsTheServersCardAndLevelOneHidesItsActions() {
        AppRule.login();
        ActivityMemberCards list = start(ActivityMemberCards.class).get();
        waitCards(list, 3);
        // Row 1 is 8800000002, with a 500.00元 balance.
        clickRow(list.listView, 1);
        Activity gold = started(ActivityMemberCardDetail.class).get();
        AppRule.waitUntil("balance", () -> AppRule.text(gold, R.id.tv_balance).equals("500.00元"));
        // Name, number, validity and points are joined with spaces for one comparison.
        assertEquals("星光金卡 8800000002 2030-12-31 860", AppRule.text(gold, R.id.tv_card_name) + " " + AppRule.text(gold, R.id.tv_card_code)
                + " " + AppRule.text(gold, R.id.tv_validity) + " " + AppRule.text(gold, R.id.tv_rate));
        assertEquals(View.VISIBLE, gold.findViewById(R.id.btn_charge).getVisibility());
        assertEquals(View.VISIBLE, gold.findViewById(R.id.btn_action).getVisibility());

        // Row 0 is the level-one card, which cannot be topped up, acted on or unbound.
        clickRow(list.listView, 0);
        Activity identity = started(ActivityMemberCardDetail.class).get();
        AppRule.waitUntil("points", () -> AppRule.text(identity, R.id.tv_rate).equals("120"));
        assertEquals(View.GONE, identity.findViewById(R.id.btn_charge).getVisibility());
        assertEquals(View.GONE, identity.findViewById(R.id.btn_action).getVisibility());
        assertFalse(identity.findViewById(R.id.btn_unbind).isEnabled());
    }

    @Test
    public void topUpOffersAmountsFromTheMinimumChecksAndAlipayUnpaidFails() {
        AppRule.login();
        ActivityMemberCards list = start(ActivityMemberCards.class).get();
        waitCards(list, 3);
        // Row 2's card holds 5.00元. Its amounts start at the card's minimum, so 100 is hidden and
        // 200 is shown.
        clickRow(list.listView, 2);
        started(ActivityMemberCardDetail.class).get().findViewById(R.id.btn_charge).performClick();
        Activity charge = started(ActivityMemberCardCharge.class).get();
        AppRule.waitUntil("amounts", () -> charge.findViewById(R.id.lay_charge_numbers).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, charge.findViewById(R.id.lay_charge_100).getVisibility());
        assertEquals(View.VISIBLE, charge.findViewById(R.id.lay_charge_200).getVisibility());
        assertEquals("5.00元", AppRule.text(charge, R.id.tv_balance));

        View commit = charge.findViewById(R.id.btn_commit);
        commit.performClick();
        assertEquals("请选择充值金额", AppRule.latestToast());
        charge.findViewById(R.id.lay_charge_200).performClick();
        PaymentLayout payment = (PaymentLayout) charge.findViewById(R.id.lay_payment);
        // A payment may already be checked, so it is cleared to reach the missing-method toast.
        payment.clearCheckedPayment();
        commit.performClick();
        assertEquals("请选择支付方式", AppRule.latestToast());
        // The first payment option is picked. Its unpaid answer shows the failure dialog while the
        // screen stays open.
        payment.getChildAt(0).performClick();
        commit.performClick();
        AppRule.waitUntil("pay failure", () -> ShadowDialog.getLatestDialog() != null && "支付失败。".equals(AppRule.dialogMessage()));
        assertFalse(charge.isFinishing());
    }

    @Test
    public void boundCardShowsItsBalancePaysATicketAndIsUnbound() {
        AppRule.login();
        AppRule.Result<Void> code = new AppRule.Result<>(), bound = new AppRule.Result<>();
        // Binds 8800000009 directly through the queries, with an empty cinema id: a code request,
        // then bind with the server's last code. The list then starts with four cards.
        Query.MemberQuery.bindValidcode(ctx(), AppRule.PHONE, "", "8800000009", "666666", code);
        code.await();
        Query.MemberQuery.bind(ctx(), "", "8800000009", "666666", AppRule.PHONE, app.server.lastCode(), bound);
        assertNull(bound.await().message);
        ActivityController<ActivityMemberCards> list = start(ActivityMemberCards.class);
        waitCards(list.get(), 4);
        clickRow(list.get().listView, 3);
        ActivityController<ActivityMemberCardDetail> detail = started(ActivityMemberCardDetail.class);
        AppRule.waitUntil("balance", () -> AppRule.text(detail.get(), R.id.tv_balance).equals("200.00元"));
        // The ticket takes the balance from 200.00元 to 172.00元, so it costs 28.00元. The detail
        // screen shows the new balance once pause and resume reload it.
        payTicket("8800000009", "666666");
        detail.pause().resume();
        AppRule.waitUntil("balance after the ticket", () -> AppRule.text(detail.get(), R.id.tv_balance).equals("172.00元"));

        detail.get().findViewById(R.id.btn_unbind).performClick();
        // Unbind is started for a result. Its screen is built from that intent, and its result
        // code is handed back to the detail screen, which then finishes.
        Intent unbindIntent = shadowOf(detail.get()).getNextStartedActivityForResult().intent;
        Activity unbind = Robolectric.buildActivity(ActivityMemberCardUnbind.class, unbindIntent).setup().get();
        assertEquals("8800000009", AppRule.text(unbind, R.id.tv_card_code));
        View commit = unbind.findViewById(R.id.btn_commit);
        // Unbind checks the code before the password.
        commit.performClick();
        assertEquals("请输入验证码", AppRule.latestToast());
        unbind.findViewById(R.id.btn_validcode).performClick();
        awaitToast("验证码已发送");
        type(unbind, R.id.edt_validcode, app.server.lastCode());
        commit.performClick();
        assertEquals("密码不能为空", AppRule.latestToast());
        type(unbind, R.id.edt_card_passwd, "000000");
        commit.performClick();
        awaitToast("会员卡密码错误");
        type(unbind, R.id.edt_card_passwd, "666666");
        commit.performClick();
        awaitToast("会员卡已解除绑定");
        shadowOf(detail.get()).receiveResult(unbindIntent, shadowOf(unbind).getResultCode(), null);
        assertTrue(detail.get().isFinishing());
        list.pause().resume();
        waitCards(list.get(), 3);
    }

    @Test
    public void buyCardFromChosenCinemaUnpaidOffersRetryOrCancelAndBackDropsTheOrder() {
        AppRule.login();
        AppRule.selectCity();
        Bundle forward = new Bundle();
        // The home screen forwards to the cinema chooser, with the from-account flag in its data
        // bundle.
        forward.putBoolean(FragmentTabAccount.EXTRA_FROM_ACCOUNT, true);
        AppRule.launch(new Intent(ctx(), ActivityHomepager.class).putExtra(ActivityHomepager.EXTRA_DATA, forward)
                .putExtra(ActivityHomepager.EXTRA_FORWARD_ACTIVITY, ActivityChooseCinema.class));
        ListView cinemas = waitRows(started(ActivityChooseCinema.class).get());
        clickRow(cinemas, 0);
        ActivityBuyMemberCardKinds kinds = started(ActivityBuyMemberCardKinds.class).get();
        AppRule.waitUntil("card kinds", () -> kinds.adapter.getCount() == 2);
        // Opening the kinds again for the same cinema gives a second screen with the same two
        // kinds.
        ActivityCtrl.gotoChooseMemberCardForBuy(kinds, (Cinema) cinemas.getItemAtPosition(cinemas.getHeaderViewsCount()));
        ActivityBuyMemberCardKinds same = started(ActivityBuyMemberCardKinds.class).get();
        AppRule.waitUntil("card kinds again", () -> same.adapter.getCount() == 2);

        clickRow(kinds.listView, 0);
        ActivityBuyMemberCardDetail detail = started(ActivityBuyMemberCardDetail.class).get();
        ViewGroup periods = (ViewGroup) detail.findViewById(R.id.lay_vip_time);
        AppRule.waitUntil("periods", () -> periods.getChildCount() == 2);
        // Buying stays disabled until a period is chosen.
        assertFalse(detail.buyButton.isEnabled());
        periods.getChildAt(1).performClick();
        assertTrue(detail.buyButton.isEnabled());
        detail.buyButton.performClick();
        Activity pay = started(ActivityPayMembercardOrder.class).get();
        assertEquals("星光金卡 350.00元", AppRule.text(pay, R.id.tv_membercard_type) + " " + AppRule.text(pay, R.id.tv_money_agio));

        pay.findViewById(R.id.btn_commit).performClick();
        // The first failure dialog offers a retry. Confirming pays again and raises a new failure
        // dialog, told apart from the first by identity. Declining restarts the kinds screen with
        // FLAG_ACTIVITY_CLEAR_TOP.
        Dialog failed = awaitDialog(null, "支付失败");
        AppRule.clickDialog(true);
        awaitDialog(failed, "支付失败");
        AppRule.clickDialog(false);
        Intent again = shadowOf(pay).getNextStartedActivity();
        assertEquals(ActivityBuyMemberCardKinds.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        pay.findViewById(R.id.lay_back).performClick();
        awaitDialog(null, "返回将取消此订单，您确定要返回吗？");
        AppRule.clickDialog(true);
        AppRule.waitUntil("order dropped", pay::isFinishing);
        AppRule.Result<MembercardOrder> order = new AppRule.Result<>();
        XingHengQuery.memberCardOrderDetail(ctx(), AppRule.text(pay, R.id.tv_order_no), order);
        // After the back confirm, the server reports the order with status 2.
        assertEquals(2, order.await().data.getOrderStatus());
    }

    @Test
    public void payCardOrderTakesTheOrderUnderItsExtraKeyAndShowsTheAmountDueAndToPay() {
        MembercardOrder order = new MembercardOrder();
        order.setOrderId("1");
        order.setMoney("400.00");
        order.setAgio("350.00");
        Activity pay = AppRule.launch(new Intent(ctx(), ActivityPayMembercardOrder.class)
                .putExtra(ActivityPayMembercardOrder.EXTRA_PAY_MEMBERCARD_ORDER, order));
        // The amount due and the amount to pay are shown side by side.
        assertEquals("400.00元 350.00元", AppRule.text(pay, R.id.tv_money) + " " + AppRule.text(pay, R.id.tv_money_agio));
    }

    @Test
    public void resetCardPasswordThenTheServerTakesTheNewOne() {
        AppRule.login();
        AppRule.Result<XHMermberCardDetail> card = new AppRule.Result<>();
        XingHengQuery.queryXHMemberCardDetail(ctx(), "8800000002", card);
        ActivityCtrl.gotoMemberCardResetPasswd(Robolectric.buildActivity(Activity.class).setup().get(), card.await().data);
        Activity reset = started(ActivityMemberCardResetPassword.class).get();
        reset.findViewById(R.id.btn_validcode).performClick();
        awaitToast("验证码已发送");
        type(reset, R.id.edt_validcode, app.server.lastCode());
        type(reset, R.id.edt_new_password, "135790");
        // A mismatched confirmation is refused before the password changes.
        type(reset, R.id.edt_confirm_password, "135791");
        reset.findViewById(R.id.btn_commit).performClick();
        awaitToast("两次输入的密码不一致");
        type(reset, R.id.edt_confirm_password, "135790");
        reset.findViewById(R.id.btn_commit).performClick();
        awaitToast("密码已更新");
        assertTrue(reset.isFinishing());

        AppRule.Result<MembercardOrder> old = new AppRule.Result<>(), fresh = new AppRule.Result<>();
        // A top-up order with 888888 is refused and one with 135790 is accepted, so the server
        // took the new password.
        XingHengQuery.addMembercardImprestOrder(ctx(), "100", "8800000002", "888888", old);
        assertEquals("会员卡密码错误", old.await().message);
        XingHengQuery.addMembercardImprestOrder(ctx(), "100", "8800000002", "135790", fresh);
        assertEquals("8800000002", fresh.await().data.getCardNo());
    }

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Builds and sets up the activity directly, without going through another screen.
     */
    private static <T extends Activity> ActivityController<T> start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(ctx(), type)).setup();
    }

    /** Brings up the activity of the given class once the app has started it. */
    private static <T extends Activity> ActivityController<T> started(Class<T> type) {
        // Peeks so the intent stays queued until it matches, then takes it off the queue and
        // builds the activity from it. The intent must name a component, or getClassName is called
        // on null.
        AppRule.waitUntil(type.getSimpleName(), () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && type.getName().equals(next.getComponent().getClassName());
        });
        return Robolectric.buildActivity(type, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    private static void waitCards(ActivityMemberCards list, int count) {
        // Both the count and the list's visibility must hold, so an adapter filled while the list
        // is still hidden does not end the wait.
        AppRule.waitUntil(count + " cards", () -> list.adapter.getCount() == count && list.listView.getVisibility() == View.VISIBLE);
    }

    private static ListView waitRows(Activity chooser) {
        ListView list = (ListView) chooser.findViewById(R.id.lv);
        // Waits for at least one data row beyond the headers and footers.
        AppRule.waitUntil("cinemas", () -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list;
    }

    /** Taps a row: its own click listener if it has one, else the list's item click. */
    private static void clickRow(ListView list, int index) {
        int position = index + list.getHeaderViewsCount();
        // A fresh row view is built from the adapter instead of using the on-screen child.
        // performClick returns false when the row has no listener; the list's item click then
        // runs, with the position as the id.
        View row = list.getAdapter().getView(position, null, list);
        if (!row.performClick()) {
            list.performItemClick(row, position, position);
        }
    }

    private static Dialog awaitDialog(Dialog before, String message) {
        // Passing the previous dialog makes a repeated message count only in a new dialog; null
        // accepts any dialog.
        AppRule.waitUntil(message, () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && message.equals(AppRule.dialogMessage()));
        return ShadowDialog.getLatestDialog();
    }


    private static void awaitToast(String text) {
        AppRule.waitUntil(text, () -> text.equals(AppRule.latestToast()));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Registers and logs in a user without cards through the app's own calls. */
    private void loginAs(String phone) {
        // Requests a code, registers with the MD5 of the shared password and the server's last
        // code, then logs in. The one-element array lets the callback set the done flag.
        AppRule.Result<Void> code = new AppRule.Result<>(), user = new AppRule.Result<>();
        Query.ValidcodeQuery.registerValidcode(ctx(), phone, code);
        code.await();
        Query.UserQuery.register(ctx(), phone, MD5.makeMd5(AppRule.PASSWORD), app.server.lastCode(), user);
        assertNull(user.await().message);
        boolean[] done = new boolean[1];
        XingHengQuery.login(ctx(), phone, MD5.makeMd5(AppRule.PASSWORD), ok -> done[0] = true);
        AppRule.waitUntil("login", () -> done[0]);
    }

    /** Locks seat 2排2座 of tomorrow's first show of movie 1002 at cinema 101 and pays it with the card. */
    private static void payTicket(String cardNo, String password) {
        AppRule.Result<MoviePlan> plans = new AppRule.Result<>();
        // LocalDate's toString gives yyyy-MM-dd, the date form the plan query is given elsewhere
        // too.
        Query.MovieQuery.queryPlans(ctx(), "1002", "101", LocalDate.now().plusDays(1).toString(), plans);
        String[] orderId = new String[1];
        // Locks seat 0202 for AppRule.PHONE on the first plan. The order id is read from the
        // "order" object in the result's data JSON.
        Query.OrderQuery.addTicketOrder(ctx(), AppRule.PHONE, "0202", "2排2座", plans.await().data.getPlanInfo().get(0).getPlanId(),
                new AsyncHttpResponseHandler.SimpleHttpResponseHandler() {
                    @Override
                    public void onFinish(HttpResult result) {
                        orderId[0] = JSONObject.parseObject(result.getData()).getObject("order", TicketOrder.class).getOrderId();
                    }
                });
        // The order callback arrives asynchronously, so the id is awaited before paying.
        AppRule.waitUntil("ticket order", () -> orderId[0] != null);
        AppRule.Result<Void> paid = new AppRule.Result<>();
        Query.OrderQuery.payByMemberCard(ctx(), orderId[0], cardNo, password, paid);
        assertNull(paid.await().message);
    }
}
