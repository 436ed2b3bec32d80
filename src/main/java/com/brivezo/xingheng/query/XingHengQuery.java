/*
 * Wraps the member-card server's actions as static calls. Each one puts an "action" name and its
 * fields into RequestParams, builds a MovieRequest against MovieApp.sServerBuyMember, and hands it
 * to RequestWrapper with the response key and model class to parse. The parsed result goes to the
 * caller's listener. Only login handles the response here: it turns it into a User and records it
 * in UserManager. Order creation and top-up send UserManager.getUserName() as the mobile, so they
 * follow login. The class keeps no state of its own.
 */
package com.brivezo.xingheng.query;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payment;
import com.brivezo.model.MemberDiscount;
import com.brivezo.model.User;
import com.brivezo.net.RequestParams;
import com.brivezo.net.RequestWrapper;
import com.brivezo.net.request.MovieRequest;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.IRespondListener;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.xingheng.model.MemberCardRule;
import com.brivezo.xingheng.model.MembercardOrder;
import com.brivezo.xingheng.model.XHMermberCardDetail;
import com.brivezo.xingheng.model.XingHengMemberCard;
import com.brivezo.xingheng.model.XingHengUser;

import java.util.List;

public class XingHengQuery {

    /**
     * Sends the credentials with site fixed at 1 and parses the response's "user" object as
     * XingHengUser. Both outcomes update UserManager before the listener runs, and the listener
     * may be null.
     */
    public static void login(final Context context, final String username, final String password, final UserManager.IOnLoginListener listener){
        RequestParams params = new RequestParams();
        params.add("action", "user_Login")
                .add("user_name", username)
                .add("password", password)
                .add("site", 1);
        MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
        RequestWrapper.queryObject(context, request, "user", XingHengUser.class, new SimpleRespondListener<XingHengUser>() {

            @Override
            public void onFailure(int statusCode, String msg, HttpResult result) {
                // Login is marked as failed first, then the server's message is shown, so a caller
                // notified with false already sees the failed state.
                UserManager.setLoginFailure();
                ToastUtil.showShort(context, msg);
                if (listener != null)
                    listener.onLoginFinished(false);
            }

            @Override
            public void onSuccess(XingHengUser xhUser) {
                //统一转成User对象
                User user = new User();
                // Each XingHengUser field is copied into a generic User. Site is set to 1 to match
                // the request parameter.
                user.setUserId(xhUser.getUserId());
                user.setBalance(xhUser.getBalance());
                user.setSite(1);
                user.setUserName(xhUser.getUserName());
                user.setNickName(xhUser.getNickName());
                user.setSessionId(xhUser.getSessionId());
                // The password saved here is the argument the caller passed, not a value from the
                // response.
                user.setExtra4(password);//借用Extra4字段保存会员密码
                // The user is stored before the listener runs, so the listener's callback can
                // already read the logged-in state.
                UserManager.setLoginSuccess(user);
                if (listener != null)
                    listener.onLoginFinished(true);
            }
        });
    }

    /**
     * 重置验证码
     */
    public static void resetValidcode(Context context, String phoneNumber, IRespondListener<Void> listener){
        RequestParams params = new RequestParams();
        // No response payload is parsed, which is why the listener type is Void and plain query is
        // used.
        params.add("action", "validcode_Query")
                .add("mobile", phoneNumber)
                .add("valid_type", "14");
        MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
        RequestWrapper.query(context, request, listener);
    }

    /**
     * 获取订单详情
     */
    public static void memberCardOrderDetail(Context context, String orderId, IRespondListener<MembercardOrder> listener){
        RequestParams params = new RequestParams();
        params.add("action", "order_Query")
                .add("order_id", orderId);
        MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
        // The order is read from the "orders" key, while order creation below reads "order".
        RequestWrapper.queryObject(context, request, "orders", MembercardOrder.class, listener);
    }

    /**
     * 确认订单
     */
    public static void orderConfirm(Context context, String orderId, String membercardNo, String membercardPassword, Payment payment, String couponIds, IRespondListener<PayResult> listener) {
        RequestParams params = new RequestParams();
        params.add("action", "order_Confirm")
                .add("order_id", orderId);
        // Card number and password are sent only as a pair. If either is empty, neither goes out.
        if(!TextUtils.isEmpty(membercardNo) && !TextUtils.isEmpty(membercardPassword))
            params.add("membercard_no", membercardNo)
                    .add("membercard_pass", membercardPassword);
        // A null payment still sends pay_method "0", so the server always receives the field.
        if(payment!=null)
            params.add("pay_method", payment.method());
        else
            params.add("pay_method", "0");
        // coupon_ids is left out entirely when empty. For example, a null payment, no card and
        // coupons "3,5" send order_id, pay_method=0 and coupon_ids=3,5.
        if(!TextUtils.isEmpty(couponIds)){
            params.add("coupon_ids", couponIds);
        }
        MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
        // Parses the "payInfo" object into PayResult, the same key the top-up confirmation uses.
        RequestWrapper.queryObject(context, request, "payInfo", PayResult.class, listener);
    }

    /**
     * 创建会员卡订单
     */
    public static void addMembercardOrder(Context context, String salePrice, String periodRulesId, String membershipRulesId, IRespondListener<MembercardOrder> listener) {
        // The mobile comes from the user currently held in UserManager, not from a parameter.
        RequestParams params = new RequestParams();
        params.add("action", "order_Add")
                .add("sale_price", salePrice)
                .add("mobile", UserManager.getUserName())
                .add("period_rules_id", periodRulesId)
                .add("membership_rules_id", membershipRulesId);
        MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
        RequestWrapper.queryObject(context, request, "order", MembercardOrder.class, listener);
    }

    /**
     * 获取优惠信息
     */
    public static void queryMemberDiscount(Context context, String membercardNo, String membercardPassword, String orderId, IRespondListener<MemberDiscount> listener){
        RequestParams params = new RequestParams();
        params.add("action", "member_Discount")
                .add("membercard_no", membercardNo)
                .add("order_id", orderId);
        // The card password is optional here and is sent only when it is non-empty.
        if(!TextUtil.isEmpty(membercardPassword))
            params.add("membercard_password", membercardPassword);
        MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
        RequestWrapper.queryObject(context, request, "", MemberDiscount.class, listener);
    }

    /**
     * 获取充值订单
     */
    public static void addMembercardImprestOrder(Context context, String money, String membercardNo, String membercardPass, IRespondListener<MembercardOrder> listener) {
        RequestParams params = new RequestParams();
        // Creates a top-up order. It is confirmed afterwards with confirmMembercardImprestOrder
        // using the returned order's id.
        params.add("action", "member_Imprest")
                .add("money", money)
                .add("mobile", UserManager.getUserName())
                .add("membercard_no", membercardNo)
                .add("membercard_pass", membercardPass);
        MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
        RequestWrapper.queryObject(context, request, "order", MembercardOrder.class, listener);
    }

    /**
     * 确认会员卡充值订单
     */
    public static void confirmMembercardImprestOrder(Context context, String orderId, int payMethod, IRespondListener<PayResult> listener) {
        RequestParams params = new RequestParams();
        // Uses the same order_Confirm action as orderConfirm but always sends an int pay_method
        // and never sends card or coupon fields.
        params.add("action", "order_Confirm")
                .add("order_id", orderId)
                .add("pay_method", payMethod);
        MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
        RequestWrapper.queryObject(context, request, "payInfo", PayResult.class, listener);
    }

    /**
     * 获取开卡规则
     */
    public static void memberCardRule(Context context, String membershipRulesId, IRespondListener<List<MemberCardRule>> listener){
        RequestParams params = new RequestParams();
        params.add("action", "member_Cardrule")
                .add("membership_rules_id", membershipRulesId);
        MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
        // queryArray parses the "cards" array into a list of MemberCardRule.
        RequestWrapper.queryArray(context, request, "cards", MemberCardRule.class, listener);
    }

    /**
     * 重置密码
     */
    public static void memberCardUpdatePasswd(Context context, String memberCardNo, String newPasswd, String repeatPassword, String validCode, IRespondListener<Void> listener){
        RequestParams params = new RequestParams();
        // The new password and its repeat are both sent as given. The verification code is paired
        // with the mobile taken from UserManager.
        params.add("action", "member_Updatepassword")
                .add("membercard_no", memberCardNo)
                .add("new_membercard_password", newPasswd)
                .add("two_new_membercard_password", repeatPassword)
                .add("valid_code", validCode)
                .add("mobile", UserManager.getUserName());
        MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
        RequestWrapper.query(context, request, listener);
    }

    /**
     * 获取其他会员卡
     */
    public static void membercardList(Context context, String cinemaId, IRespondListener<List<XingHengMemberCard>> listener){
        RequestParams params = new RequestParams();
        params.add("action", "member_CardList")
                .add("cinema_id", cinemaId);
        MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
        // Reads the same "cards" key as memberCardRule but parses each element as
        // XingHengMemberCard.
        RequestWrapper.queryArray(context, request, "cards", XingHengMemberCard.class, listener);
    }

    /**
     * 获取会员卡详情
     */
    public static void queryXHMemberCardDetail(Context context, String memberCardNo, IRespondListener<XHMermberCardDetail> listener){
        RequestParams params = new RequestParams();
        params.add("action", "member_Query")
                .add("membercard_no", memberCardNo);
        MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
        RequestWrapper.queryObject(context, request, "member", XHMermberCardDetail.class, listener);
    }

    /**
     * 修改个人信息
     */
    public static void memberCardUpdateInfo(Context context, String memberCardNo, String name, String sex, String birth, String IDCard, IRespondListener<Void> listener){
        RequestParams params = new RequestParams();
        params.add("action", "member_Updateinfo")
                .add("membercard_no", memberCardNo)
                .add("customer_name", name)//姓名
                .add("sex", sex)//性别
                .add("date_birth", birth)//生日
                .add("identity_card", IDCard);//身份证
        MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
        // The only call here that goes through RequestWrapper.post. All the others use query,
        // queryObject or queryArray.
        RequestWrapper.post(context, request, listener);
    }
}
