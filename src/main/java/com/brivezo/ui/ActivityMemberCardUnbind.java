/*
 * Works as a two-step flow: fetch a verification code, then submit the code with the card
 * password. Both requests read the card code back from cardCodeView, so onResume must fill that
 * view before any request. The code button refuses to send while the user's countdown is running.
 * Commit, or the Done key in the code field, first checks that the code and password are present.
 * It then shows a progress dialog that each request callback dismisses.
 */
package com.brivezo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.model.MemberCard;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.VerifyUtil;
import com.brivezo.widget.CountDownButton;
import com.brivezo.xingheng.R;

/**
 * Unbinds the card passed in through createIntent. On success it flags the card list for reload and
 * returns RESULT_OK to the caller.
 */
public class ActivityMemberCardUnbind extends ActivityBaseCommonTitle implements View.OnClickListener,
        CountDownButton.ICountDownListener {

    private TextView cardCodeView;
    private TextView phoneView;
    private EditText validCodeEdit;
    private EditText passwordEdit;

    CountDownButton validCodeButton;
    private Button commitButton;

    /**
     * Set on every onResume from the extra written by createIntent, and used only to fill
     * cardCodeView.
     */
    private MemberCard memberCard;

    /**
     * 初始化界面UI
     */
    private void initViews() {

        cardCodeView = (TextView) findViewById(R.id.tv_card_code);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        validCodeEdit = (EditText) findViewById(R.id.edt_validcode);
        passwordEdit = (EditText) findViewById(R.id.edt_card_passwd);
        // The Done key in the code field submits like the commit button. Returning true consumes
        // the action, and any other action falls through to default handling.
        validCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateAndUnbind();
                    return true;
                }
                return false;
            }
        });
        validCodeButton = (CountDownButton) findViewById(R.id.btn_validcode);
        validCodeButton.settingCountDown(60, 1);
        validCodeButton.setOnClickListener(this);
        validCodeButton.setICountDownListener(this);

        commitButton = (Button) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
    }

    /**
     * 验证并解除绑定
     */
    final void validateAndUnbind() {
        // When this check returns true, nothing is sent and no progress is shown.
        if (VerifyUtil.isValidcodeEmpty(mContext, validCodeEdit)) {
            return;
        }
        // An empty password shows a toast and stops. Progress is shown only when both fields are
        // present, so every dismissal in requestUnbind has a matching show.
        if (passwordEdit.getText().length() <= 0)
            ToastUtil.showLong(mContext, "密码不能为空");
        else{
            Progress.showProgress(mContext);
            requestUnbind();
        }
    }

    /**
     * 请求解除绑定
     */
    private void requestUnbind() {
        /*
        查询逻辑，先判断各个输入框是否正确，正确通过之后 调用请求获取接口
         */
        Query.MemberQuery.unbind(mContext,
                getCardCode(),
                passwordEdit.getText().toString(),
                UserManager.getUserName(),
                getValidCode(), new SimpleRespondListener<Void>() {
                    // On failure the typed values stay in place, so the user can retry after
                    // reading the server's message.
                    @Override
                    public void onFailure(int code, String message, HttpResult result) {
                        Progress.dismissProgress();
                        toastShort(message);
                    }

                    @Override
                    public void onSuccess(Void data) {
                        Progress.dismissProgress();
                        toastShort("会员卡已解除绑定");
                        // ActivityMemberCards.onResume reads and clears this flag to force a
                        // reload of the card list.
                        MovieApp.sRefreshMembercardList = true;
                        performBack(RESULT_OK);
                    }
                });
    }

    /**
     * The extra key must match the one read in onResume. This is the only place the card is
     * attached.
     */
    public static Intent createIntent(Context ctx, MemberCard card) {
        Intent intent = new Intent(ctx, ActivityMemberCardUnbind.class);
        intent.putExtra("ActivityMemberCardUnbind", card);

        return intent;
    }

    /**
     * 请求发送验证码
     */
    private void requestUnbindValidCode() {
        // Sends the user name, the card code shown on screen and UserManager.getExtra4(), in that
        // order.
        Query.MemberQuery.unbindValidcode(mContext,
                UserManager.getUserName(),
                getCardCode(),
                UserManager.getExtra4(),
                new SimpleRespondListener<Void>() {

                    @Override
                    public void onFailure(int code, String message, HttpResult result) {
                        Progress.dismissProgress();
                        toastShort(message);
                    }

                    @Override
                    public void onSuccess(Void data) {
                        Progress.dismissProgress();
                        toastShort(R.string.status_validcode_success);
                        // Starts the countdown with the same user-name key that onClick and
                        // onResume check.
                        validCodeButton.countDown(UserManager.getUserName());
                    }
                });
    }

    /**********************************
     * Getter
     **********************************/

    private String getCardCode() {
        // The card code comes from the label, not from memberCard. It holds the right value only
        // after onResume has filled it.
        return cardCodeView.getText().toString();
    }

    private String getValidCode() {
        return validCodeEdit.getText().toString();
    }


    /**********************************
     * Override methods
     **********************************/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_validcode:
                // While the countdown for this user is still running, the request is skipped and a
                // blocked message is shown instead.
                if (!validCodeButton.checkCountDownContinued(UserManager.getUserName())) {
                    Progress.showProgress(mContext);
                    requestUnbindValidCode();
                } else {
                    toastShort(R.string.msg_validcode_blocked);
                }
                break;
            case R.id.btn_commit:
                validateAndUnbind();
                break;
        }
    }

    @Override
    public void onReset() {
        validCodeButton.setText("获取验证码");
    }

    @Override
    public void onCountDown(long currentTime) {
        // Each tick relabels the button, for example 30 becomes "30秒".
        validCodeButton.setText(currentTime + "秒");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_card_unbind);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // There is no null check. The card must arrive through createIntent.
        memberCard = (MemberCard) getIntent().getSerializableExtra("ActivityMemberCardUnbind");
        cardCodeView.setText(memberCard.getCardNo());
        // The phone label shows UserManager.getUserName(), the same value sent with both requests.
        phoneView.setText(UserManager.getUserName());

        // The result is ignored here. The call runs on every resume with the same user-name key
        // used when the countdown started.
        validCodeButton.checkCountDownContinued(UserManager.getUserName());
    }
}
