/*
 * Checks, through the app's own Query calls and the stub server held by AppRule, that ordering a
 * ticket holds its seat for every user and that deleting the order frees it. The test logs in,
 * takes the first plan for tomorrow and its first selectable seat, orders that seat, then reads
 * the seat map twice: once logged out and once after deleting the order. The seats and statusOf
 * helpers reload the seat map on every call, so each status read shows the server's state at that
 * moment.
 */
package com.brivezo.net.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.AppRule;
import com.brivezo.core.UserManager;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.movie.Plan;
import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.result.HttpResult;
import com.brivezo.widget.seat.Seat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/** The replacement server's seat locks, through the app's own Query code. */
@RunWith(RobolectricTestRunner.class)
public class SeatLockTest {

    @Rule
    public final AppRule app = new AppRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void orderLocksSeatsForEveryoneAndDeleteReleasesThem() {
        AppRule.login();
        AppRule.Result<MoviePlan> plans = new AppRule.Result<>();
        // Adds one day in milliseconds (86400000) to now so the plan query asks for tomorrow;
        // Locale.US keeps the yyyy-MM-dd digits ASCII whatever the device locale.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis() + 86400000L);
        Query.MovieQuery.queryPlans(context, "1002", "101", tomorrow, plans);
        // Takes the first plan returned, so the seed must have at least one plan for that cinema,
        // movie and date.
        Plan plan = plans.await().data.getPlanInfo().get(0);

        // If no seat is selectable, seat stays null and the test stops at the next line.
        Seat seat = null;
        for (Seat s : seats(plan)) {
            if (s.isSelectable()) {
                seat = s;
                break;
            }
        }
        // Seat info is area, row and column joined by underscores; area 2, row 5, column 7 would
        // give 2_5_7.
        String info = seat.getSeatAreaId() + "_" + seat.getSeatRow() + "_" + seat.getSeatCol();
        // A one-element array lets the anonymous handler hand its result back, because the inner
        // class can only capture effectively final locals.
        HttpResult[] added = new HttpResult[1];
        Query.OrderQuery.addTicketOrder(context, AppRule.PHONE, seat.getSeatNo(), info, plan.getQid(),
                new AsyncHttpResponseHandler.SimpleHttpResponseHandler() {
                    @Override
                    public void onFinish(HttpResult result) {
                        added[0] = result;
                    }
                });
        AppRule.waitUntil("order_Add", () -> added[0] != null);
        // The created order sits under the "order" key of the response data; status "1" is what
        // the test takes as a placed order.
        TicketOrder order = JSONObject.parseObject(added[0].getData()).getObject("order", TicketOrder.class);
        assertEquals("1", order.getOrderStatus());

        // With no session the next seat query is anonymous, so status 1 shows the lock is visible
        // to users other than the owner.
        UserManager.logout();
        assertEquals("sold to another user", 1, statusOf(plan, seat.getSeatNo()));

        // Deleting the order needs the owner's session again.
        AppRule.login();
        AppRule.Result<Void> deleted = new AppRule.Result<>();
        Query.OrderQuery.delete(context, order.getOrderId(), deleted);
        // Status 0 means success; on failure the server's message becomes the assertion text.
        assertTrue(deleted.await().message, deleted.status == 0);
        assertEquals("released", 0, statusOf(plan, seat.getSeatNo()));
    }

    private List<Seat> seats(Plan plan) {
        AppRule.Result<List<Seat>> seats = new AppRule.Result<>();
        Query.SeatQuery.seats(context, plan.getQid(), seats);
        return seats.await().data;
    }

    private int statusOf(Plan plan, String seatNo) {
        for (Seat s : seats(plan)) {
            if (s.getSeatNo().equals(seatNo)) {
                return s.getSeatStatus();
            }
        }
        throw new AssertionError("no seat " + seatNo);
    }
}
