/*
 * Shows one member card passed in the launching intent under "extra_data" and refreshes its
 * balance and points from the server. onCreate binds the views and adds an unbind action to the
 * title bar. Each onResume reads the card again, renders it, then starts a detail request; on
 * success that request copies only balance and point onto the held card and renders it again. The
 * title action and the bottom unbind button both open the unbind screen with request code 1000,
 * and a RESULT_OK from that screen closes this one.
 */
package com.brivezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.model.MemberCard;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.xingheng.R;

public class ActivityMemberCardDetail extends ActivityBaseCommonTitle implements View.OnClickListener {

    /**
     * Reassigned from the intent extra on every onResume. Rendering and both requests dereference
     * it without a null check.
     */
    MemberCard memberCard;

    private TextView cardNameView;
    private TextView cardCodeView;
    private TextView validityView;
    private TextView balanceView;
    private TextView pointView;
    private Button chargeButton;
    private Button unbindButton;

    /**
     * 初始化界面UI
     */
    private void initViews() {
        cardNameView = (TextView) findViewById(R.id.tv_card_name);
        cardCodeView = (TextView) findViewById(R.id.tv_card_code);
        validityView = (TextView) findViewById(R.id.tv_validity);
        balanceView = (TextView) findViewById(R.id.tv_balance);
        // Points go into the view whose id is tv_rate.
        pointView=(TextView) findViewById(R.id.tv_rate);

        chargeButton = (Button) findViewById(R.id.btn_charge);
        chargeButton.setOnClickListener(this);
        unbindButton = (Button) findViewById(R.id.btn_unbind);
        unbindButton.setOnClickListener(this);

    }

    /**
     * 显示会员卡数据
     */
    final void showMemberCard() {
        cardNameView.setText(memberCard.getCardName());
        cardCodeView.setText(memberCard.getCardNo());
        // A null or empty date sets an explicit empty string, so the view never receives null.
        if (TextUtils.isEmpty(memberCard.getInvalidationDate())) {
            validityView.setText("");
        } else {
            validityView.setText(memberCard.getInvalidationDate());
        }

        // Level 1 hides the charge button and the title unbind action and disables the bottom
        // unbind button. Any other level shows the charge button and the title action.
        if (1 == memberCard.getLevel()) {
            // 等级为1的卡：隐藏充值和解绑
            chargeButton.setVisibility(View.GONE);
            layTitleBar.hideActionButton();
            unbindButton.setEnabled(false);
        } else {
            chargeButton.setVisibility(View.VISIBLE);
            layTitleBar.showActionButton();
        }

        // When the balance is empty the view keeps its text, which is blank after reloadDetail
        // clears it. For example, "12.50" shows as "12.50元".
        if (!TextUtils.isEmpty(memberCard.getBalance())) {
            balanceView.setText(memberCard.getBalance() + "元");
        }

        // An empty point value falls back to "0.00" rather than leaving the view blank.
        if(!TextUtils.isEmpty(memberCard.getPoint())){
            pointView.setText(memberCard.getPoint());
        }else{
            pointView.setText("0.00");
        }
    }

    /**
     * 加载会员卡详情
     */
    private void reloadDetail() {
        // 清空之前的数据
        balanceView.setText("");
        // Clearing both fields before the request keeps stale figures off screen while loading,
        // and leaves them blank if the request fails.
        pointView.setText("");

        // Both callbacks of requestDetail dismiss this progress dialog.
        Progress.showProgress(mContext);
        requestDetail();
    }

    /**
     * 请求会员卡详情
     */
    private void requestDetail() {
       // The query is keyed by card number. Only balance and point are taken from the response,
       // and every other field keeps the value passed in the intent.
       Query.MemberQuery.queryDetail(mContext, memberCard.getCardNo(), new SimpleRespondListener<MemberCard>() {

           @Override
           public void onFailure(int code, String message, HttpResult result) {
               Progress.dismissProgress();
               toastShort(message);
           }

           @Override
           public void onSuccess(MemberCard data) {
               Progress.dismissProgress();

               // 更新余额和积分
               memberCard.setBalance(data.getBalance());
               memberCard.setPoint(data.getPoint());
               showMemberCard();
           }
       });
    }

    /**
     * 点击解除绑定
     */
    final void onUnbindClick(View v) {
        startUnbind();
    }

    private void startUnbind() {
        if (memberCard != null) {
            // Request code 1000 must match the check in onActivityResult, or a successful unbind
            // would leave this screen open.
            startActivityForResult(ActivityMemberCardUnbind.createIntent(mContext, memberCard), 1000);
        }
    }

    /**********************************
     * Override methods
     **********************************/

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // A missing extra throws and crashes the activity instead of showing an empty card.
        if (intent == null || !intent.hasExtra("extra_data")) {
            throw new IllegalArgumentException("参数错误，需要一个MemberCard类型的数据");
        }

        // Because the card is read here rather than in onCreate, every return to the screen
        // renders it again and requests a fresh balance.
        memberCard = (MemberCard) intent.getSerializableExtra("extra_data");
        showMemberCard();
        reloadDetail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_card_detail);
        initViews();
        // The title action runs the same flow as the bottom button, and showMemberCard shows or
        // hides it by card level.
        layTitleBar.displayActionButton("解除绑定", v -> onUnbindClick(v));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the unbind screen, leaves this detail screen
        // open.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_charge: {
                // The charge screen receives the card under "member_card", not the "extra_data"
                // key used here.
                Intent intent = new Intent(mContext, ActivityMemberCardCharge.class);
                intent.putExtra("member_card", memberCard);
                startActivity(intent);
            }
            break;
            case R.id.btn_unbind:
                startUnbind();
                break;
        }
    }


}
