/*
 * Lets a user pay for a ticket order carried in the launching intent. onResume loads the
 * PayOrderExtra and fills the summary, while onCreate starts a lookup of bound member cards; that
 * lookup decides whether the VIP identity shows and which card a later discount query or order
 * confirmation uses. Picking a method in PaymentLayout changes the button text and the amount
 * shown. The commit button either hands the order to the member-card page or confirms it on the
 * server and, where needed, runs PayHelper. The outcomes lead to the pay-processing page, and
 * backing out deletes the order once the user confirms.
 */
package com.brivezo.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.lib.payment.IOnPayListener;
import com.brivezo.lib.payment.PayHelper;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payment;
import com.brivezo.model.MemberCard;
import com.brivezo.model.MemberDiscount;
import com.brivezo.model.PayConfig;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.widget.PaymentLayout;
import com.brivezo.xingheng.R;
import com.brivezo.xingheng.query.XingHengQuery;

import java.util.List;

public class ActivityPayOrder extends ActivityBaseCommonTitle
        implements View.OnClickListener, IOnPayListener, PaymentLayout.IPaymentLayoutListener {

    private PaymentLayout paymentLayout;
    private TextView orderNoView;
    private TextView totalPriceView;
    private TextView movieNameView;
    private TextView cinemaNameView;
    private TextView planInfoView;
    private TextView seatInfoView;
    private TextView countView;

    private Button commitButton;
    TextView moneyAgioView;
    TextView identityView;
    /**
     * Set in onResume, so the methods that read it depend on onResume having run before them.
     */
    PayOrderExtra orderExtra;
    PayHelper payHelper;
    /**
     * Filled by queryBindedCards with the first bound card whose level is 1, and hasMemberCard
     * turns true at the same moment; both stay unset when no card matches or the lookup fails.
     */
    MemberCard memberCard;
    boolean hasMemberCard = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);

        // initViews has to run first because configPayment, called at its end, and the click
        // listeners need the views. The card lookup's callback touches only identityView and the
        // member-card fields, so it does not need orderExtra.
        initViews();
        payHelper = new PayHelper(this);
        queryBindedCards();
    }

    private void initViews() {
        orderNoView = (TextView) findViewById(R.id.tv_order_no);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        moneyAgioView = (TextView) findViewById(R.id.tv_money_agio);
        cinemaNameView = (TextView) findViewById(R.id.tv_cinema_name);
        movieNameView = (TextView) findViewById(R.id.tv_movie_name);
        countView = (TextView) findViewById(R.id.tv_count);
        seatInfoView = (TextView) findViewById(R.id.tv_seat_info);
        planInfoView = (TextView) findViewById(R.id.tv_plan_info);
        identityView = (TextView) findViewById(R.id.tv_identity);
        paymentLayout = (PaymentLayout)findViewById(R.id.lay_payment);
        paymentLayout.setIPaymentLayoutListener(this);
        commitButton = (Button)findViewById(R.id.btn_commit);
        //立即支付
        commitButton.setOnClickListener(this);
        // Runs after the listener is attached; clearing the default leaves no method selected,
        // which is why onClick asks the user to choose one.
        configPayment();
    }

    /**
     * Confirms the order on the server with the bound card number, or an empty string when no
     * level-1 card was found, plus the chosen payment. On the PayHelper path the progress shown by
     * onClick is dismissed before paying, and the result returns through onPayFinished; on the
     * other path the progress stays up until refreshOrderDetail dismisses it.
     */
    private void payByMethod(final Payment payment) {
        String cardNo = (memberCard != null ? memberCard.getCardNo() : "");

        XingHengQuery.orderConfirm(mContext, orderExtra.getOrderId(),
        		cardNo,UserManager.getExtra4(), payment, null, new SimpleRespondListener<PayResult>() {

                    @Override
                    public void onFailure(int errorCode, String message,
                                             HttpResult src) {
                        Progress.dismissProgress();
                        toastShort(message);
                    }

                    @Override
                    public void onSuccess(PayResult payResult) {
                        // A null payment, or one whose method() is 0, skips PayHelper: the order
                        // list is flagged for refresh and the latest order state is fetched
                        // directly.
                        if (payment == null || payment.method() == 0) {
                            MovieApp.sRefreshOrderList = true;
                            refreshOrderDetail();
                        } else {
                            Progress.dismissProgress();
                            payHelper.pay(payment, payResult, ActivityPayOrder.this);
                        }
                    }
                });
    }

    /**
     * Asks the server for this order's member price using the card number and password, under a
     * modal progress that cannot be cancelled.
     */
    private void queryMemberDiscount(MemberCard card) {
        Progress.showProgress(mContext).setCancelable(false);
        XingHengQuery.queryMemberDiscount(mContext, card.getCardNo(), card.getCardPass(),
                orderExtra.getOrderId(), new SimpleRespondListener<MemberDiscount>() {

            @Override
            public void onFailure(int errorCode, String message, HttpResult src) {
                Progress.dismissProgress();
                toastShort(message);
            }

            @Override
            public void onSuccess(MemberDiscount data) {
                Progress.dismissProgress();
                
                // A positive VIP price replaces the amount, so 30 shows "30元"; a price of zero or
                // less falls back to the full order money.
                if (data.getVipPrice() > 0) {
                	moneyAgioView.setText(data.getVipPrice()+"元");
				}else {
                    moneyAgioView.setText(orderExtra.getOrderMoney()+"元");
				}
            }
        });
    }

    /**
     * Turns on Alipay and member-card payment in the layout.
     */
    private void configPayment() {
        PayConfig payConfig = new PayConfig();
        payConfig.setAliPay(true); //支付宝支付
        payConfig.setMembercardPay(true); //会员卡支付
        paymentLayout.configPayment(payConfig);

        // 清除默认选择
        paymentLayout.clearCheckedPayment();
    }

    private void showOrderData() {
        orderNoView.setText(orderExtra.getChannelOrderId());
        movieNameView.setText(orderExtra.getMovieName());
        cinemaNameView.setText(orderExtra.getCinemaName() + orderExtra.getHallName());
        planInfoView.setText(buildPlanInfo());
        seatInfoView.setText(orderExtra.getSeatInfo());

        // Only the number is coloured: for 2 tickets the text is "2张", len is 1 and the span
        // covers just "2". The span is set after "张" is appended, so SPAN_EXCLUSIVE_INCLUSIVE does
        // not stretch it over the unit.
        SpannableStringBuilder count = new SpannableStringBuilder();
        count.append(orderExtra.getCount() + "");
        int len = count.length();
        count.append("张");
        count.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(mContext, R.color.tcolor_important_default)),
                0, len, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        countView.setText(count);

        // The price is coloured the same way: if the money renders as "35.5", len is 4, and the
        // four digits take the colour while "元" does not.
        SpannableStringBuilder price = new SpannableStringBuilder();
        price.append(orderExtra.getOrderMoney() + "");
        len = price.length();
        price.append("元");
        price.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(mContext, R.color.tcolor_important_default)),
                0, len, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        totalPriceView.setText(price);
        
		Log.d(TAG, "setupOrderData --->"+ orderExtra.toString());
        // The payable amount starts at the full order money; a member discount may replace it
        // later.
        moneyAgioView.setText(orderExtra.getOrderMoney()+"元");

    }

    /**
     * Returns the formatted show time, followed by a space and the screen type when one is
     * present; with no screen type, only the time is returned.
     */
    private String buildPlanInfo() {
        StringBuilder planInfo = new StringBuilder();
        planInfo.append(TimeUtil.formatTime(orderExtra.getPlanTimeLong(), "yyyy年MM月dd日 HH:mm"));
        if(!TextUtil.isEmpty(orderExtra.getScreenType())) {
            planInfo.append(" ");
            planInfo.append(orderExtra.getScreenType());
        }
        return planInfo.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the order on every resume and redraws the summary, which also puts the amount
        // back to the full order money.
        orderExtra = getIntent().getParcelableExtra("extra_data");
        showOrderData();
    }

    /**
     * Either branch opens the pay-processing page, which then polls the order itself. On failure
     * the local extra is marked status "3" and passed on; on success a fresh extra is built from
     * the fetched order.
     */
    final void refreshOrderDetail() {
        Query.OrderQuery.detail(mContext, orderExtra.getOrderId(), new SimpleRespondListener<TicketOrder>() {

            @Override
            public void onFailure(int errorCode, String message,
                                     HttpResult src) {
                Progress.dismissProgress();
                orderExtra.setOrderStatus("3");
                ActivityCtrl.gotoPayProcessSuccess(mContext, orderExtra);
            }

            @Override
            public void onSuccess(TicketOrder data) {
                Progress.dismissProgress();
                PayOrderExtra extra = ExtraDataHelper.createPayOrderExtra(data);
                ActivityCtrl.gotoPayProcessSuccess(mContext, extra);
            }
        });
    }

    private void showPayFailureDialog() {
        DialogUtil.showDialog(mContext, "支付失败", "确定", null);
    }

    @Override
    public void onPayFinished(Payment payment, boolean succeed, String errorMessage) {
        if (succeed) {
            // 跳转到支付处理页面，由ActivityPayProcessSuccess查询订单状态
            if (payment == Payment.ALIPAY)  {
                MovieApp.sRefreshOrderList = true;
                orderExtra.setOrderStatus("3");
                ActivityCtrl.gotoPayProcessSuccess(mContext, orderExtra);
            }
        } else {
            Progress.dismissProgress();
            showPayFailureDialog();
            paymentLayout.clearCheckedPayment();
        }
    }

    /**
     * Queries the member price only after queryBindedCards found a level-1 card; otherwise the
     * amount shown is left unchanged.
     */
    private void applyMemberDiscount() {
        if (hasMemberCard && memberCard != null ) {
            queryMemberDiscount(memberCard);
        }
    }

    /**
     * 查询已绑定的会员卡，有等级为1的会员卡时显示VIP身份
     */
    private void queryBindedCards() {
        Progress.showProgress(mContext).setCancelable(false);
        Query.MemberQuery.queryBindedCards(mContext, new SimpleRespondListener<List<MemberCard>>() {
            @Override
            public void onFailure(int errorCode, String message, HttpResult src) {
                Progress.dismissProgress();
            }

            @Override
            public void onSuccess(List<MemberCard> data) {
                Progress.dismissProgress();
                // Takes the first card of level 1 and returns at once, so later cards are never
                // examined. The hiding call below runs only when no card matches, and an empty
                // list hides the identity too, while a failed lookup leaves visibility as it was.
                if (!CollectionUtil.isEmpty(data)) {
                    for (MemberCard card : data) {
                        if(1 == card.getLevel()) {
                            identityView.setVisibility(View.VISIBLE);
                            memberCard = card;
                            hasMemberCard = true;
                            return;
                        }
                    }
                    identityView.setVisibility(View.GONE);//没有绑定对应的会员卡隐藏VIP身份
                }else {
                	identityView.setVisibility(View.GONE);//没有绑定任何会员卡隐藏VIP身份
				}
            }
        });
    }

    /**
     * Puts back the full order money, and skips the update while orderExtra has not been loaded.
     */
    private void resetMoneyText() {
        if(orderExtra != null) {
            moneyAgioView.setText(orderExtra.getOrderMoney() + "元");
        }
    }

    // --------------------------------------------------------------
    //                   I n t e r f a c e    M e t h o d s
    // --------------------------------------------------------------
    @Override
    protected boolean onBackButtonPressed() {
        // Confirming cancels the order on the server and closes the page whether the delete
        // succeeds or fails; only a successful delete flags the order list for refresh. Choosing
        // 取消 keeps the page open.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Progress.showProgress(mContext);
                Query.OrderQuery.delete(mContext, orderExtra.getOrderId(), new SimpleRespondListener<Void>() {
                    @Override
                    public void onFailure(int errorCode, String message, HttpResult src) {
                        Progress.dismissProgress();
                        toastShort(message);
                        finish();
                    }

                    @Override
                    public void onSuccess(Void data) {
                        Progress.dismissProgress();
                        MovieApp.sRefreshOrderList = true;
                        finish();
                    }
                });
            }
        };
        DialogUtil.showDialog(mContext, "返回将取消此订单，您确定要返回吗？",
                "确定", listener, "取消", null);
        return true;
    }

    @Override
    public void onCheckedPaymentChanged(Payment payment, Payment prePayment) {
        if(payment == Payment.ALIPAY) {
            commitButton.setText("确认支付");
            applyMemberDiscount();
        }else if(payment == Payment.VIP_CARD) {
            commitButton.setText("下一步");
            resetMoneyText();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // No method is selected at first or after a failed payment, so the prompt covers
                // both cases.
                Payment payment =  paymentLayout.getCheckedPayment();
                if (payment == null) {
                    toastShort("请选择支付方式");
                    return;
                }
                UMeng.event(mContext, "event_pay");

                // Member-card payment goes on to its own page with the order. Every other method
                // is confirmed here under a progress indicator, which the confirmation callbacks
                // or refreshOrderDetail dismiss.
                if(payment == Payment.VIP_CARD) {
                    ActivityCtrl.gotoPayByMembercard(mContext, orderExtra);
                }else {
                    Progress.showProgress(mContext);
                    payByMethod(payment);
                }
                break;
        }
    }
}
