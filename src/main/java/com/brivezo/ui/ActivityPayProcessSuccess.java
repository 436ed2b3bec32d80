/*
 * Waits for a paid order to settle by polling its detail from the server. The first query runs 2
 * seconds after each resume, then one every 3 seconds while the status is "3" or "1" or the query
 * fails. Status "4" opens the success page with the fetched order, and any other status opens the
 * failure page. The refresh button queries at once, and back asks before returning to the home
 * page.
 */
package com.brivezo.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.xingheng.R;

import java.lang.ref.WeakReference;

/**
 * 支付流程成功页面。用于显示给用户一个查询中的过程（Loading），最终再选择是进入成功页面还是失败页面。
 *
 */
public class ActivityPayProcessSuccess extends ActivityBaseCommonTitle implements View.OnClickListener {

    private TextView serviceTelView;
    private Button refreshButton;

    private PayOrderExtra payOrderExtra;
    private Handler handler = new InternalHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_process_success);

        initViews();
    }

    private void initViews() {
        serviceTelView = (TextView) findViewById(R.id.tv_service_tel);
        serviceTelView.setText("客服电话：" + MovieApp.sServiceTel);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);
        layTitleBar.hideBackButton();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loaded before the delayed query needs the order id.
        payOrderExtra = getIntent().getParcelableExtra("extra_data");
        // The first query runs 2 seconds after every resume; handleOrderResult keeps a single poll
        // pending, so the chains a resume or the refresh button start merge into one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryOrder();
            }
        }, 2000);
    }

    /**
     * A network failure is passed on as null, so it takes the same 3-second retry path as a
     * pending status.
     */
    final void queryOrder() {
        Query.OrderQuery.detail(mContext, payOrderExtra.getOrderId(), new SimpleRespondListener<TicketOrder>() {
            @Override
            public void onFailure(int errorCode, String message, HttpResult src) {
                handleOrderResult(null);
            }

            @Override
            public void onSuccess(TicketOrder data) {
                handleOrderResult(data);
            }
        });
    }

    /**
     * Example: status "1" or "3" queues the next query 3000 ms later, "4" ends polling on the
     * success page, and something like "5" ends it on the failure page. The progress dismissed
     * here is the one the refresh button shows.
     */
    final void handleOrderResult(TicketOrder data) {
        Progress.dismissProgress();
        handler.removeMessages(1);
        if (data != null) {
            String status = data.getOrderStatus();

            if ("3".equals(status)
                    || "1".equals(status)) {
                handler.sendEmptyMessageDelayed(1, 3 * 1000);
            } else if ("4".equals(status)) {
                ActivityCtrl.gotoPayOrderSuccess(mContext, data);
            } else { //失败
                ActivityCtrl.gotoSimple(mContext, ActivityPayOrderFailure.class);
            }
        } else {
            handler.sendEmptyMessageDelayed(1, 3 * 1000);
        }
    }

    /**
     * Static and holding only a weak reference, so a queued poll does not keep a closed page in
     * memory. Messages that arrive after the page is collected or while it is finishing are
     * dropped, which ends the polling.
     */
    private static class InternalHandler  extends Handler{
        private WeakReference<ActivityPayProcessSuccess> activityRef;

        public InternalHandler(ActivityPayProcessSuccess activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            ActivityPayProcessSuccess activity = activityRef.get();
            if (activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 1:
                    activity.queryOrder();
                    break;
            }
        }
    }

    @Override
    protected boolean onBackButtonPressed() {
        // Only confirming leaves for the home page; 取消 keeps the page waiting.
        DialogUtil.showDialog(mContext, "确定放弃等待么。。。", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityController.returnHomepager(mContext, null);
            }
        }, "取消", null);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Any click starts an immediate query under a progress indicator that handleOrderResult
        // dismisses.
        Progress.showProgress(mContext);
        queryOrder();
    }
}
