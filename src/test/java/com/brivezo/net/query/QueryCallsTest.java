/*
 * Calls Query and XingHengQuery methods against AppRule's server, logging in before each test, and
 * checks the parsed results. call runs a query into a fresh Result and waits, ok additionally
 * requires a null message and returns the data, and raw serves handler-based methods by parsing
 * the finished result's data as JSON. map projects a list onto one field, and order finds a ticket
 * order by its status. Several tests depend on server state an earlier call in the same test
 * changed, such as a coupon bound once and refused the second time.
 */
package com.brivezo.net.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.AppRule;
import com.brivezo.model.CinemaActivityX;
import com.brivezo.model.Coupon;
import com.brivezo.model.CouponValue;
import com.brivezo.model.Product;
import com.brivezo.model.ProductOrder;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.result.HttpResult;
import com.brivezo.xingheng.model.XHMermberCardDetail;
import com.brivezo.xingheng.query.XingHengQuery;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/** Job 39: the server calls no screen makes, each through the app's Query code to its parsed result. */
@RunWith(RobolectricTestRunner.class)
public class QueryCallsTest {

    @Rule
    public final AppRule app = new AppRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void login() {
        // Running before every test, login lets member calls carry a session.
        AppRule.login();
    }

    private <T> AppRule.Result<T> call(Consumer<AppRule.Result<T>> query) {
        AppRule.Result<T> result = new AppRule.Result<>();
        query.accept(result);
        // await blocks until the query's callback has filled the Result.
        return result.await();
    }

    private <T> T ok(Consumer<AppRule.Result<T>> query) {
        AppRule.Result<T> result = call(query);
        // The message doubles as the failure text, so a refused call reports the server's own
        // message.
        assertNull(result.message, result.message);
        return result.data;
    }

    /** The body a handler-based call hands its handler. */
    private static JSONObject raw(Consumer<AsyncHttpResponseHandler> query) {
        // A one-element array lets the anonymous handler store the result; waitUntil then polls
        // until it is set.
        HttpResult[] out = new HttpResult[1];
        query.accept(new AsyncHttpResponseHandler.SimpleHttpResponseHandler() {
            @Override
            public void onFinish(HttpResult result) {
                out[0] = result;
            }
        });
        AppRule.waitUntil("an answer", () -> out[0] != null);
        return JSON.parseObject(out[0].getData());
    }

    private static <T> List<String> map(List<T> list, Function<T, String> field) {
        List<String> out = new ArrayList<>();
        // Order is kept, so assertions can compare whole lists.
        list.forEach(item -> out.add(field.apply(item)));
        return out;
    }

    private TicketOrder order(String status) {
        // Only the first page of 10 orders is searched; the explicit type argument lets the lambda
        // target a Result of a list of orders.
        for (TicketOrder order : this.<List<TicketOrder>>ok(r -> Query.OrderQuery.tickets(context, 1, 10, r))) {
            if (status.equals(order.getOrderStatus())) {
                return order;
            }
        }
        // A status absent from that page fails the test at once.
        throw new AssertionError("no order " + status);
    }

    @Test
    public void couponCalls() {
        assertEquals(Arrays.asList("C1001", "C2001"), map(this.<List<Coupon>>ok(r -> Query.CouponQuery.binded(context, 1, 10, r)), c -> c.couponNo));
        assertEquals("C1002", this.<Coupon>ok(r -> Query.CouponQuery.bind(context, "C1002", r)).couponNo);
        // Binding the same code a second time is refused with a message and no data.
        assertEquals("您已绑定该优惠券", this.<Coupon>call(r -> Query.CouponQuery.bind(context, "C1002", r)).message);

        String orderId = order("1").getOrderId();
        this.<Void>ok(r -> Query.CouponQuery.byOrder(context, orderId, r));
        // After byOrder, the coupons for this order include the freshly bound C1002 next to C1001.
        assertEquals(Arrays.asList("C1001", "C1002"), map(this.<List<Coupon>>ok(r -> Query.CouponQuery.binded(context, orderId, 1, 10, r)), c -> c.couponNo));
        // Coupons "1,2" on this order are worth 15, compared with a delta of 0.
        assertEquals(15, this.<CouponValue>ok(r -> Query.CouponQuery.checkCoupon(context, "1,2", orderId, null, r)).getCouponValue(), 0);
        assertEquals(10, raw(h -> Query.CouponQuery.check(context, null, "1", h)).getDoubleValue("couponValue"), 0);
        assertEquals(10, raw(h -> Query.CouponQuery.checkValue(context, "C1001", "t", h)).getDoubleValue("couponValue"), 0);
        assertEquals(20, raw(h -> Query.CouponQuery.checkCharge(context, "3", h)).getDoubleValue("couponValue"), 0);
        // Charge coupon "1" is refused, and the error comes back in the body's "error" field.
        assertEquals("该优惠券不可用", raw(h -> Query.CouponQuery.checkCharge(context, "1", h)).getString("error"));
    }

    @Test
    public void goodsAndGoodsOrderCalls() {
        List<Product> goods = ok(r -> Query.ProductQuery.queryProducts(context, "101", r));
        assertEquals(Arrays.asList("爆米花(大)", "可乐(中)", "双人套餐"), map(goods, Product::getGoodsName));
        // Two of g1 and one of g2 make an order whose money comes back as the string "62.00".
        ProductOrder added = ok(r -> Query.ProductQuery.addProductOrder(context,
                "[{\"productId\":\"g1\",\"count\":2},{\"productId\":\"g2\",\"count\":1}]", "101", AppRule.PHONE, r));
        assertEquals("62.00", added.getMoney());
        // The order just placed is the only product order listed.
        assertEquals(Arrays.asList(added.getOrderId()), map(ok(r -> Query.ProductQuery.queryProductOrders(context, 1, 10, r)), ProductOrder::getOrderId));
        // The detail names the two products in order, joined by a comma.
        assertEquals("爆米花(大),可乐(中)", this.<ProductOrder>ok(r -> Query.ProductQuery.detail(context, added.getOrderId(), r)).getProductNames());
    }

    @Test
    public void activityRecommendAndPictureCalls() {
        assertEquals(Arrays.asList("周二会员日", "星河漫游观影送海报"), map(ok(r -> Query.ActivityQuery.activity(context, r)), CinemaActivityX::getTitle));
        assertEquals(Arrays.asList("星河漫游", "长街少年", "熊猫快跑"), map(ok(r -> Query.MovieQuery.queryRecommends(context, "2", r)), Movie::getMovieName));
        List<String> pictures = ok(r -> Query.CinemaQuery.queryPictures(context, "101", r));
        // The message shows the whole list when the size or the first URL's ending is wrong.
        assertTrue(pictures.toString(), pictures.size() == 2 && pictures.get(0).endsWith("/img/cinema101_1.png"));
    }

    @Test
    public void resendAndMemberInfoCalls() {
        // An order in status 4 can have its SMS resent; an order in status 1 is refused because it
        // has no ticket yet.
        TicketOrder issued = order("4");
        this.<Void>ok(r -> Query.OrderQuery.resendOrderSMS(context, AppRule.PHONE, issued.getOrderId(), r));
        assertEquals("订单尚未出票", this.<Void>call(r -> Query.OrderQuery.resendOrderSMS(context, AppRule.PHONE, order("1").getOrderId(), r)).message);

        // The updated holder name must come back in the card detail read right after.
        this.<Void>ok(r -> XingHengQuery.memberCardUpdateInfo(context, "8800000002", "张三", "1", "1990-01-01", "110101199001011234", r));
        assertEquals("张三", this.<XHMermberCardDetail>ok(r -> XingHengQuery.queryXHMemberCardDetail(context, "8800000002", r)).getHolderName());
    }

    @Test
    public void resetValidcodeOfTheGivenType() {
        // a card password code (type 14), asked for through the reset call, sets a card password
        this.<Void>ok(r -> Query.ValidcodeQuery.resetValidcode(context, AppRule.PHONE, "14", r));
        // lastCode reads the code the server issued for the reset call just made, so the two calls
        // must run in this order.
        this.<Void>ok(r -> XingHengQuery.memberCardUpdatePasswd(context, "8800000002", "654321", "654321", app.server.lastCode(), r));
    }
}
