/*
 * Shows a paid ticket order passed in the intent: a status message picked from the order's status
 * code, a QR code when QRUtil finds one, and the film, cinema, show time, seats, count and
 * receiving mobile number. Each resume re-reads the order and redraws everything. Back returns to
 * the home page, and the order-manager button returns there too while asking it to forward to
 * ActivityTicketOrderManager.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.ActivityController;
import com.brivezo.model.Cinema;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.Plan;
import com.brivezo.util.QRUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.xingheng.R;

/**
 * 支付成功页面，显示订单信息和二维码
 *
 */
public class ActivityPayOrderSuccess extends ActivityBaseCommonTitle
        implements View.OnClickListener {

    private TextView orderMessageView; //订单提示消息
    private ImageView qrCodeView; //电影票二维码
    private Button orderManagerButton; //订单管理按钮

    private TextView movieNameView;
    private TextView cinemaNameView;
    private TextView planInfoView;
    private TextView seatInfoView;
    private TextView countView; //电影票数量
    private TextView mobileView; //电影兑换码接收手机号

    private TicketOrder ticketOrder;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order_success);

        initViews();
    }

    private void initViews() {
        orderMessageView = (TextView) findViewById(R.id.tv_order_message);
        qrCodeView = (ImageView) findViewById(R.id.iv_qrcode);
        cinemaNameView = (TextView) findViewById(R.id.tv_cinema_name);
        movieNameView = (TextView) findViewById(R.id.tv_movie_name);
        planInfoView = (TextView) findViewById(R.id.tv_plan_info);
        seatInfoView = (TextView) findViewById(R.id.tv_seat_info);
        countView = (TextView) findViewById(R.id.tv_count);
        mobileView = (TextView) findViewById(R.id.tv_mobile);
        orderManagerButton = (Button) findViewById(R.id.btn_order_manager);
        orderManagerButton.setOnClickListener(this);
    }

    /**
     * 返回到首页，并带上要跳转的页面
     */
    private void gotoForwardActivity(Class<?> cls) {
        Bundle forwardData = null;
        if (cls != null) {
            forwardData = new Bundle();
            forwardData.putSerializable("extra_forward_activity", cls);
        }
        ActivityController.returnHomepager(mContext, forwardData);
    }

    /**
     * Status and QR code are drawn first. The movie, cinema and show lines are filled only when
     * the order has a plan, and movie or cinema only when each is present, so any missing part
     * leaves its view as it was.
     */
    private void showOrderInfo() {
        showOrderStatus();
        showQrcode();

        Plan plan = ticketOrder.getPlan();
        if(plan != null) {
            Movie movie = plan.getMovie();
            if(movie != null) {
                movieNameView.setText(movie.getMovieName());
            }
            Cinema cinema = plan.getCinema();
            if(cinema != null) {
                cinemaNameView.setText(cinema.getCinemaName() + plan.getHallName());
            }

            StringBuilder planInfo = new StringBuilder();
            // Produces "<time> <language> <screen type> ": each part ends in a space, so the text
            // keeps a trailing space, and an empty language or screen type is left out together
            // with its space.
            planInfo.append(TimeUtil.formatTime(plan.getFeatureTimeLong(), "M月d日 HH:mm "));
            String language = plan.getLanguage();
            if(!android.text.TextUtils.isEmpty(language)) {
                planInfo.append(language);
                planInfo.append(" ");
            }
            String screenType = plan.getScreenType();
            if(!android.text.TextUtils.isEmpty(screenType)) {
                planInfo.append(screenType);
                planInfo.append(" ");
            }
            planInfoView.setText(planInfo);
        }

        seatInfoView.setText(ticketOrder.getSeatInfo());

        // For 2 tickets this shows "共2张".
        countView.setText("共" + ticketOrder.getCount() + "张");
        mobileView.setText("接收手机号：" + ticketOrder.getMobile());
    }

    private void showOrderStatus() {
        // Maps the status code to a message: "4" uses the server's own message, "3" a fixed
        // waiting text, "5", "6" and "9" a fixed failure text, and any other value, null included,
        // clears the view.
        String statusMessage = ticketOrder.getOrderMessage();
        String orderStatus = ticketOrder.getOrderStatus();
        if ("4".equals(orderStatus)) {
            orderMessageView.setText(statusMessage);
        } else if ("3".equals(orderStatus)) { //处理中
            orderMessageView.setText("您已成功支付，请耐心等待后台处理您的订单，稍后下拉刷新查看~");
        } else if ("5".equals(orderStatus)
                || "6".equals(orderStatus)
                || "9".equals(orderStatus)) { //处理失败
            orderMessageView.setText("对不起，订单处理失败，可能是由于影院本地网络问题。您的款项将退回余额账户，烦请再次下单试试~");
        } else { //其他状态
            orderMessageView.setText("");
        }
    }

    private void showQrcode() {
        // When the order has no QR code the image view is hidden rather than left empty.
        if (QRUtil.hasQrcode(ticketOrder)) {
            qrCodeView.setVisibility(View.VISIBLE);
            QRUtil.loadQrcodeImage(qrCodeView, ticketOrder);
        } else {
            qrCodeView.setVisibility(View.GONE);
        }
    }

    // --------------------------------------------------------------
    //                   B a c k    F u n c t i o n
    // --------------------------------------------------------------
    @Override
    protected boolean onBackButtonPressed() {
        ActivityController.returnHomepager(mContext, null);
        return true;
    }

    // --------------------------------------------------------------
    //                   O v e r r i d e    M e t h o d s
    // --------------------------------------------------------------
    @Override
    protected void onResume() {
        super.onResume();

        // The order arrives as a Serializable under "extra_data" and is re-read on every resume.
        ticketOrder = (TicketOrder) getIntent().getSerializableExtra("extra_data");
        showOrderInfo();
    }

    // --------------------------------------------------------------
    //                   I n t e r f a c e    M e t h o d s
    // --------------------------------------------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order_manager: //订单管理按钮
                gotoForwardActivity(ActivityTicketOrderManager.class);
                break;
        }
    }
}
