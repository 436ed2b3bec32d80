/*
 * Drives the ticket-buying screens end to end under Robolectric. It moves from one activity to the
 * next by tapping views and picking up each started intent. What the screens show is cross-checked
 * against the same server queries the app makes. The helpers build on each other: openPlans
 * reaches the showtimes, openSeats logs in and opens a seat map, tapSeat turns a seat number into
 * touch coordinates, and lockSeats commits two seats and returns the pay screen. Each test asserts
 * on toasts, dialogs, view texts and the server's seat status.
 */
package com.brivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivezo.AppRule;
import com.brivezo.app.FakeLoginActivity;
import com.brivezo.core.UserManager;
import com.brivezo.model.MemberCard;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.data.ChooseSeatExtra;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.movie.Plan;
import com.brivezo.net.query.Query;
import com.brivezo.util.TimeUtil;
import com.brivezo.widget.seat.Seat;
import com.brivezo.widget.seat.SeatView;
import com.brivezo.xingheng.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Buying tickets (jobs 12–18) from the movie list on, against the stub server; a tablet-sized screen shows the whole seat map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class BuyTicketTest {

    /**
     * JUnit creates a new test object for each test method, so every test gets its own AppRule
     * instance.
     */
    @Rule
    public final AppRule app = new AppRule();

    private static Application ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Depth-first search, children in index order, for the first shown TextView whose text
     * contains the given text. isShown checks the whole ancestry, so a hidden branch ends the
     * search there and text on a GONE layout or an unshown page is never matched. Returns null
     * when nothing matches.
     */
    private static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        // The loop condition both tests the type and bounds the index, so a leaf view skips the
        // loop entirely.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View await(Activity a, String text) {
        // The wait only yields a boolean, so the view is searched for again after it appears.
        AppRule.waitUntil(text, () -> find(a.getWindow().getDecorView(), text) != null);
        return find(a.getWindow().getDecorView(), text);
    }

    private static void awaitText(Activity a, int id, String text) {
        AppRule.waitUntil(text, () -> text.equals(AppRule.text(a, id)));
    }

    /** Taps the text as a finger would: its clickable row, or the list item holding it. */
    private static void tap(Activity a, String text) {
        View v = await(a, text);
        // Climbs to the first ancestor that has a click listener or sits directly in an
        // AdapterView. The text must lie under one of these, or the climb runs on to the window's
        // root.
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            // The position comes from the row view as the adapter sees it, so list headers are
            // already counted; the id is the adapter's id for that position.
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int at = list.getPositionForView(v);
            list.performItemClick(v, at, list.getItemIdAtPosition(at));
        }
        AppRule.idle(0);
    }

    private static <T extends Activity> T awaitStarted(Class<T> type) {
        // Looks with peek so the intent stays queued for AppRule.next to hand over. An intent
        // without a component, such as an action-only one, never matches.
        AppRule.waitUntil(type.getSimpleName(), () -> {
            Intent next = shadowOf(ctx()).peekNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName());
        });
        return AppRule.next();
    }

    /** Movie list → the cinemas of 星河漫游 → its showtimes at 星光影城(国贸店). */
    private static ActivityMoviePlans openPlans() {
        AppRule.selectCity();
        Activity home = AppRule.launch(new Intent(ctx(), ActivityHomepager.class));
        // Each tap starts the next screen, and AppRule.next takes the activity that tap started.
        tap(home, "星河漫游");
        tap(AppRule.next(), "星光影城(国贸店)");
        return AppRule.next();
    }

    /** Logs in and opens the seat map of tomorrow's showtime at the given time. */
    private static ActivityChooseSeat openSeats(String time) {
        ActivityMoviePlans plans = openPlans();
        // Logging in before tapping a showtime makes the tap open the seat map; logged out, it
        // opens the login screen, as the first test checks.
        AppRule.login();
        // The date tab text has one space before the date, while a showtime row has two spaces
        // before the time, so each tap finds its own view.
        tap(plans, "明天 ");
        tap(plans, "明天  " + time);
        ActivityChooseSeat seats = awaitStarted(ActivityChooseSeat.class);
        // The map stays empty until the seat query answers, and tapSeat needs the seats.
        AppRule.waitUntil("seat map", () -> seats.seatView.getData().size() > 0);
        return seats;
    }

    /** Touches a seat: the view drawn (at the scale that fits the whole map), then down and up on the seat. */
    private static void tapSeat(ActivityChooseSeat a, String seatNo) {
        SeatView view = a.seatView;
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // Rows and columns are the largest graph row and column, so graph positions are treated as
        // 1-based cells. seatNo must be on the map, or seat stays null and the coordinate step
        // fails.
        int rows = 0, cols = 0;
        Seat seat = null;
        for (Seat s : view.getData()) {
            rows = Math.max(rows, s.getGraphRow());
            cols = Math.max(cols, s.getGraphCol());
            seat = seatNo.equals(s.getSeatNo()) ? s : seat;
        }
        // The cell is the largest square that fits both directions, and the map is centred on the
        // unused axis. Example: an 800x600 view with 12 columns and 10 rows gives cell = min(66.7,
        // 60) = 60 and an x offset of (800 - 720)/2 = 40. A seat at column 3, row 5 is then
        // touched at x = 40 + 2.5 × 60 = 190, y = 0 + 4.5 × 60 = 270.
        float cell = Math.min(view.getWidth() / (float) cols, view.getHeight() / (float) rows);
        float x = (view.getWidth() - cell * cols) / 2 + (seat.getGraphCol() - 0.5f) * cell;
        float y = (view.getHeight() - cell * rows) / 2 + (seat.getGraphRow() - 0.5f) * cell;
        // Down and up share one downTime and are 80 ms apart at the same point, so the pair reads
        // as a short tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        AppRule.idle(500);
    }

    /** The seats shown in the chosen-seat slots. */
    private static String chosen(ActivityChooseSeat a) {
        // A slot without a tv_seat_info view adds nothing, and trim drops the last space, so no
        // chosen seats gives an empty string.
        StringBuilder b = new StringBuilder();
        ViewGroup slots = a.findViewById(R.id.lay_selected_seat);
        for (int i = 0; i < slots.getChildCount(); i++) {
            TextView info = slots.getChildAt(i).findViewById(R.id.tv_seat_info);
            b.append(info == null ? "" : info.getText() + " ");
        }
        return b.toString().trim();
    }

    /** The plan's seats the server reports taken, as seen by anyone. */
    private static Set<String> taken(String planId) {
        // Result collects the query's asynchronous answer, and await returns it to the test.
        AppRule.Result<List<Seat>> seats = new AppRule.Result<>();
        Query.SeatQuery.seats(ctx(), planId, seats);
        Set<String> out = new HashSet<>();
        for (Seat s : seats.await().data) {
            // Only status 1 counts as taken.
            if (s.getSeatStatus() == 1) {
                out.add(s.getSeatNo());
            }
        }
        return out;
    }

    private static String planId(ActivityChooseSeat a) {
        // The plan id is read back from the ChooseSeatExtra the seat screen was started with,
        // under the "extra_data" key.
        return ((ChooseSeatExtra) a.getIntent().getParcelableExtra("extra_data")).getPlanId();
    }

    /** Tomorrow's 13:30 show: seats 5排3座 and 5排4座 chosen and locked; returns the pay screen. */
    private static ActivityPayOrder lockSeats() {
        ActivityChooseSeat seats = openSeats("13:30");
        // 0503 and 0504 are seats 3 and 4 of row 5, so choosing both leaves no lone seat.
        tapSeat(seats, "0503");
        tapSeat(seats, "0504");
        seats.findViewById(R.id.btn_commit).performClick();
        // The pay screen is taken only after the lock toast, which marks the server's answer.
        AppRule.waitUntil("lock", () -> "锁座成功".equals(AppRule.latestToast()));
        ActivityPayOrder pay = AppRule.next();
        assertEquals("5排3座,5排4座", AppRule.text(pay, R.id.tv_seat_info));
        // Locked seats already show as taken to the seat query, before any payment.
        assertTrue(taken(planId(seats)).containsAll(Arrays.asList("0503", "0504")));
        return pay;
    }


    private static void awaitDialog(String message) {
        AppRule.waitUntil(message, () -> {
            // Only a showing dialog that has the R.id.message view and whose message equals the
            // text ends the wait.
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.message) != null && message.equals(AppRule.dialogMessage());
        });
    }

    private static void assertLoginOpened() {
        // The next started activity must be the login screen.
        assertEquals(FakeLoginActivity.class.getName(), AppRule.next().getComponentName().getClassName());
    }

    private static String day(int offset, String pattern) {
        // Adds whole days of 86,400,000 ms to the current time before formatting, so offset 0 is
        // today and 1 is tomorrow, in the caller's pattern.
        return TimeUtil.formatTime(System.currentTimeMillis() + offset * 86400000L, pattern);
    }

    @Test
    public void showtimesByDateTabListOnlyLaterShowsAndAskForLoginFirst() {
        // Logged out, so the first showtime tap goes to login.
        UserManager.logout();
        ActivityMoviePlans plans = openPlans();
        await(plans, "明天 " + day(1, "M月d日"));
        await(plans, "后天 " + day(2, "M月d日"));
        // Shows starting within the next 15 minutes (15 × 60,000 ms) must not be listed.
        long soon = System.currentTimeMillis() + 15 * 60000;
        Set<String> all = new HashSet<>(), later = new HashSet<>();
        // Collects the server's plans for today and tomorrow (offsets 0 and 1) of movie 1001 at
        // cinema 101, splitting them into all plans and those later than soon.
        for (int d = 0; d < 2; d++) {
            AppRule.Result<MoviePlan> answer = new AppRule.Result<>();
            Query.MovieQuery.queryPlans(ctx(), "1001", "101", day(d, "yyyy-MM-dd"), answer);
            for (Plan p : answer.await().data.getPlanInfo()) {
                all.add(p.getPlanId());
                if (p.getStarttimeLong() > soon) {
                    later.add(p.getPlanId());
                }
            }
        }
        // Guards the check below: without a too-soon show on the server, hiding nothing would pass
        // as well.
        assertTrue("the server has a show too soon to list", later.size() < all.size());
        Set<String> shown = new HashSet<>();
        // Each poll rebuilds shown from every pager page's list, skips rows that are not Plan
        // items, and checks that start times never decrease within a list.
        AppRule.waitUntil("showtimes", () -> {
            shown.clear();
            ViewGroup pager = plans.findViewById(R.id.view_pager);
            for (int i = 0; i < pager.getChildCount(); i++) {
                ListView list = (ListView) pager.getChildAt(i);
                long last = 0;
                for (int k = 0; k < list.getCount(); k++) {
                    if (list.getItemAtPosition(k) instanceof Plan) {
                        Plan p = (Plan) list.getItemAtPosition(k);
                        assertTrue("sorted by time", p.getStarttimeLong() >= last);
                        last = p.getStarttimeLong();
                        shown.add(p.getPlanId());
                    }
                }
            }
            return shown.containsAll(later);
        });
        // The pager also holds the day-after-tomorrow page, whose plans were not queried, so shown
        // is cut down to today and tomorrow. After that, exactly the later shows must be listed.
        shown.retainAll(all);
        assertEquals(later, shown);

        // Logged out, the showtime opens the login screen; after login, the same tap opens the
        // seat map.
        tap(plans, "明天  13:30");
        assertLoginOpened();
        AppRule.login();
        tap(plans, "明天  13:30");
        ActivityChooseSeat seats = awaitStarted(ActivityChooseSeat.class);
        assertTrue(AppRule.text(seats, R.id.tv_plan_info), AppRule.text(seats, R.id.tv_plan_info).matches("2号IMAX厅 国语 IMAX 明天 .* 13:30"));
        // 96 seats is the full map of this hall.
        AppRule.waitUntil("seat map", () -> seats.seatView.getData().size() == 96);
    }

    @Test
    public void seatMapRulesPhoneChecksAndUnpaidOrderReplaced() {
        // Tomorrow's 10:00 show, where 0304 and 0207 are already taken.
        ActivityChooseSeat seats = openSeats("10:00");
        View commit = seats.findViewById(R.id.btn_commit);
        // Committing with no seat chosen only shows a toast.
        commit.performClick();
        assertEquals("请选择座位", AppRule.latestToast());
        tapSeat(seats, "0304");
        tapSeat(seats, "0207");
        assertEquals("sold and locked seats stay", "", chosen(seats));
        // Choosing 0502 alone would leave a single free seat next to it, so it is refused.
        tapSeat(seats, "0502");
        assertEquals("亲，请不要留下单个座位哦～", AppRule.latestToast());
        // One tap on 0801 chooses 8排1座 and 8排2座 together. The count therefore reaches 4 after 0503
        // and 0504, and 0506 is refused.
        tapSeat(seats, "0801");
        assertEquals("8排1座 8排2座", chosen(seats));
        tapSeat(seats, "0503");
        tapSeat(seats, "0504");
        tapSeat(seats, "0506");
        assertEquals("最多只能选择4个座位", AppRule.latestToast());
        assertEquals("8排1座 8排2座 5排3座 5排4座", chosen(seats));

        TextView phone = seats.findViewById(R.id.edt_phone);
        // Phone checks run in this order: empty, then format (a number starting with 2 is
        // refused), then login.
        phone.setText("");
        commit.performClick();
        assertEquals("请输入手机号码", AppRule.latestToast());
        phone.setText("23900000000");
        commit.performClick();
        assertEquals("手机号码格式不正确", AppRule.latestToast());
        phone.setText("13900000000");
        // Logged out with a valid phone, commit asks for login and opens the login screen.
        UserManager.logout();
        commit.performClick();
        assertEquals("请先登录", AppRule.latestToast());
        assertLoginOpened();

        AppRule.login();
        commit.performClick();
        // This user already holds an order for this show. Confirming deletes it and locks the new
        // seats.
        awaitDialog("已有同场次订单，是否删除原订单重新下单？");
        AppRule.clickDialog(true);
        AppRule.waitUntil("lock", () -> "锁座成功".equals(AppRule.latestToast()));
        ActivityPayOrder pay = AppRule.next();
        assertEquals("8排1座,8排2座,5排3座,5排4座", AppRule.text(pay, R.id.tv_seat_info));
        Set<String> taken = taken(planId(seats));
        assertTrue(taken.containsAll(Arrays.asList("0801", "0802", "0503", "0504")));
        // The deleted order's seats 0207 and 0208 are free again.
        assertFalse("the old order's seats are free", taken.contains("0207") || taken.contains("0208"));
    }

    /**
     * Pay screens carry their PayOrderExtra under "extra_data".
     */
    private static PayOrderExtra order(Activity pay) {
        return pay.getIntent().getParcelableExtra("extra_data");
    }

    @Test
    public void alipayAnswersUnpaidNoMethodRefusedAndBackCancelsOrder() {
        ActivityPayOrder pay = lockSeats();
        // The order number shown is the channel order id, not the order id.
        assertEquals(order(pay).getChannelOrderId(), AppRule.text(pay, R.id.tv_order_no));
        assertEquals("星光影城(国贸店)2号IMAX厅", AppRule.text(pay, R.id.tv_cinema_name));
        assertEquals("2张", AppRule.text(pay, R.id.tv_count));
        // Two seats total 120.0元. Once the VIP identity appears and a payment is picked, 90.0元 is
        // shown as the amount to pay.
        assertEquals("120.0元", AppRule.text(pay, R.id.tv_total_price));
        AppRule.waitUntil("VIP identity", () -> pay.findViewById(R.id.tv_identity).getVisibility() == View.VISIBLE);
        View commit = pay.findViewById(R.id.btn_commit);
        commit.performClick();
        // Commit needs a payment method chosen first.
        assertEquals("请选择支付方式", AppRule.latestToast());
        tap(pay, "支付宝支付");
        awaitText(pay, R.id.tv_money_agio, "90.0元");
        commit.performClick();
        // This payment comes back unpaid, so a failure dialog shows and the order stays open.
        awaitDialog("支付失败");
        AppRule.clickDialog(true);

        // Backing out asks first. Confirming cancels the order, finishes the screen and frees its
        // seats.
        tap(pay, "返回");
        awaitDialog("返回将取消此订单，您确定要返回吗？");
        AppRule.clickDialog(true);
        AppRule.waitUntil("order cancelled", pay::isFinishing);
        // order(pay) still reads the extra after finishing, because the intent stays on the
        // activity.
        assertFalse("seats released", taken(order(pay).getPlanId()).contains("0503"));
    }

    @Test
    public void memberCardPaymentEndsAsSuccessOrderInListWithSeatsSold() {
        ActivityPayOrder pay = lockSeats();
        tap(pay, "会员卡支付");
        // With card payment, the commit button becomes a next step that opens the card list.
        assertEquals("下一步", AppRule.text(pay, R.id.btn_commit));
        pay.findViewById(R.id.btn_commit).performClick();
        ActivityPayByMemberCard cards = AppRule.next();
        // Card 8800000003 lacks the balance and gets a failure dialog, then 8800000002 pays. The
        // 90.0元 must be shown for each card before committing.
        tap(cards, "卡号：8800000003");
        assertNull("the identity card does not pay", find(cards.getWindow().getDecorView(), "8800000001"));
        awaitText(cards, R.id.tv_money_agio, "90.0元");
        View commit = cards.findViewById(R.id.btn_commit);
        commit.performClick();
        awaitDialog("余额不足");
        AppRule.clickDialog(true);
        tap(cards, "卡号：8800000002");
        awaitText(cards, R.id.tv_money_agio, "90.0元");
        commit.performClick();

        // A successful payment goes through the processing screen and then the success screen, in
        // that order.
        awaitStarted(ActivityPayProcessSuccess.class);
        ActivityPayOrderSuccess done = awaitStarted(ActivityPayOrderSuccess.class);
        assertTrue(AppRule.text(done, R.id.tv_order_message).startsWith("取票号："));
        assertEquals("共2张", AppRule.text(done, R.id.tv_count));
        System.gc(); // the QR load must outlive a collection
        AppRule.waitUntil("QR code", () -> ((ImageView) done.findViewById(R.id.iv_qrcode)).getDrawable() != null);
        AppRule.Result<MemberCard> card = new AppRule.Result<>();
        Query.MemberQuery.queryDetail(ctx(), "8800000002", card);
        // 410.00 is 500.00, the balance the detail test reads for this card, less the 90.0元 paid.
        assertEquals("410.00", card.await().data.getBalance());

        done.findViewById(R.id.btn_order_manager).performClick();
        // One started activity is taken by AppRule.next before the order manager is awaited.
        AppRule.next();
        ActivityTicketOrderManager orders = awaitStarted(ActivityTicketOrderManager.class);
        await(orders, "购票成功");
        // The newest order is the first row after the list headers, and it must be the paid one
        // with status "4".
        TicketOrder first = (TicketOrder) orders.listView.getItemAtPosition(orders.listView.getHeaderViewsCount());
        assertEquals(order(pay).getOrderId(), first.getOrderId());
        assertEquals("4", first.getOrderStatus());
        // Even logged out, the seat query shows both seats taken.
        UserManager.logout();
        assertTrue("sold for everyone", taken(order(pay).getPlanId()).containsAll(Arrays.asList("0503", "0504")));
    }

    @Test
    public void ticketIssuingFailureShowsFailurePage() {
        AppRule.login();
        AppRule.Result<List<TicketOrder>> mine = new AppRule.Result<>();
        Query.OrderQuery.tickets(ctx(), 1, 10, mine);
        TicketOrder failed = null;
        // The last order with status "5" on the first page of ten becomes failed; if there is
        // none, it stays null.
        for (TicketOrder o : mine.await().data) {
            failed = "5".equals(o.getOrderStatus()) ? o : failed;
        }
        ActivityPayProcessSuccess process = AppRule.launch(new Intent(ctx(), ActivityPayProcessSuccess.class)
                .putExtra("extra_data", ExtraDataHelper.createPayOrderExtra(failed)));
        // The processing screen shows the service number, then moves on to the failure page for
        // this order.
        assertEquals("客服电话：4008123456", AppRule.text(process, R.id.tv_service_tel));
        ActivityPayOrderFailure failure = awaitStarted(ActivityPayOrderFailure.class);
        failure.findViewById(R.id.btn_retry).performClick();
        // Retry leaves by an action intent built from the package name plus ".homepager", not by a
        // component.
        assertEquals(ctx().getPackageName() + ".homepager", shadowOf(ctx()).getNextStartedActivity().getAction());
    }

    @Test
    public void orderDetailsSplitATotalThatDoesNotDivideEvenlyPerTicket() {
        AppRule.login();
        // Only id, count and money are set. 100 over 3 tickets shows 33.33 per ticket while the
        // total stays 100.0.
        TicketOrder order = new TicketOrder();
        order.setOrderId("0");
        order.setCount(3);
        order.setMoney(100);
        // Both detail screens must show the split the same way.
        for (Class<?> screen : new Class<?>[] {ActivityOrderDetail.class, ActivityProductOrderDetail.class}) {
            Activity detail = AppRule.launch(new Intent(ctx(), screen).putExtra("extra_data", order));
            assertEquals("33.33元 X 3张 = 100.0元", AppRule.text(detail, R.id.tv_money));
        }
    }

    @Test
    public void ticketOrderListResumesUnpaidAndShowsDetail() {
        AppRule.login();
        AppRule.selectCity();
        Activity home = AppRule.launch(new Intent(ctx(), ActivityHomepager.class));
        // Robolectric's TabHost keeps tab indicators out of the TabWidget, so this is what a tab tap calls.
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Tab 2 holds the account page with the 我的订单 entry.
        tap(home, "我的订单");
        ActivityTicketOrderManager orders = awaitStarted(ActivityTicketOrderManager.class);
        // The 购票失败 row marks the list as loaded before the unpaid row is tapped.
        await(orders, "购票失败");
        // An unpaid order reopens the pay screen with its seats, 2排7座 and 2排8座.
        tap(orders, "未支付");
        assertEquals("2排7座,2排8座", AppRule.text(awaitStarted(ActivityPayOrder.class), R.id.tv_seat_info));

        tap(orders, "购票成功");
        ActivityOrderDetail detail = awaitStarted(ActivityOrderDetail.class);
        assertTrue(AppRule.text(detail, R.id.tv_order_message).startsWith("取票号："));
        // One ticket at 35.0元 gives 35.0元 X 1张 = 35.0元.
        assertEquals("35.0元 X 1张 = 35.0元", AppRule.text(detail, R.id.tv_money));
        long t = SystemClock.uptimeMillis();
        // A drag down at x 100 from y 10 to 600, with events 100 ms apart. t += 100 inside the
        // call moves each event's time on while the first time stays the downTime. The 590-pixel
        // pull starts a refresh, which must end by itself.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            detail.listView.dispatchTouchEvent(MotionEvent.obtain(t, t += 100, e[0], 100, e[1], 0));
        }
        assertTrue("pulled to refresh", detail.listView.getPullProxy().isRefreshing());
        AppRule.waitUntil("refreshed", () -> !detail.listView.getPullProxy().isRefreshing());

        tap(detail, "联系客服");
        // Confirming the call dialog starts a dial intent with the tel: number of the service
        // line.
        awaitDialog("拨打客服热线吗？");
        AppRule.clickDialog(true);
        Intent dial = shadowOf(ctx()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008123456", dial.getDataString());
    }
}
