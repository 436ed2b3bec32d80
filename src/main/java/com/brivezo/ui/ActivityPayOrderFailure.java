/*
 * Shows the customer-service number and sends the user back to the home page, both from the back
 * button and from any click.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.xingheng.R;

/**
 * 支付失败页面
 *
 */
public class ActivityPayOrderFailure extends ActivityBaseCommonTitle
    implements View.OnClickListener {

    private TextView serviceTelView;
    private Button retryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order_failure);

        initViews();
    }

    private void initViews() {
        serviceTelView = (TextView) findViewById(R.id.tv_service_tel);
        // The number is read from MovieApp.sServiceTel once, at creation.
        serviceTelView.setText("客服电话：" + MovieApp.sServiceTel);

        retryButton = (Button) findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(this);
    }

    private void returnHomepager() {
        ActivityController.returnHomepager(mContext, null);
    }

    // --------------------------------------------------------------
    //                   I n t e r f a c e    M e t h o d s
    // --------------------------------------------------------------
    @Override
    protected boolean onBackButtonPressed() {
        returnHomepager();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every click handled here, including the btn_retry button, returns home without forward
        // data; it does not start the payment again.
        returnHomepager();
    }
}
