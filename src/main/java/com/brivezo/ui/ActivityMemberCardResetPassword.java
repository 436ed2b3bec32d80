/*
 * Lets the user set a new password for the card passed under EXTRA_CARD_RESET_PWD after requesting
 * a verification code. The code button asks the server to send a code for the logged-in user name.
 * On success it starts the button's countdown, whose ticks and end come back through onCountDown
 * and onReset to relabel the button. Commit sends the card number, both password entries and the
 * code exactly as typed, then finishes the screen on success.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.core.UserManager;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.widget.CountDownButton;
import com.brivezo.widget.flat.FlatButton;
import com.brivezo.xingheng.R;
import com.brivezo.xingheng.model.XHMermberCardDetail;
import com.brivezo.xingheng.query.XingHengQuery;

public class ActivityMemberCardResetPassword extends ActivityBaseCommonTitle implements CountDownButton.ICountDownListener {

    /**
     * onResume reads this key, so callers must put an XHMermberCardDetail under it.
     */
    public final static String EXTRA_CARD_RESET_PWD = "member_card_reset_pwd";

    /**
     * Read once in onResume and kept across later resumes.
     */
    private XHMermberCardDetail cardDetail;

    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private EditText validCodeEdit;

    private FlatButton commitButton;
    CountDownButton validCodeButton;

    /**
     * 初始化界面UI
     */
    private void initViews() {

        layTitleBar.setTitle(getTitle());

        validCodeButton = (CountDownButton) findViewById(R.id.btn_validcode);
        validCodeButton.settingCountDown(60, 1);
        validCodeButton.setOnClickListener(v -> onValidCodeClick(v));
        validCodeButton.setICountDownListener(this);

        commitButton = (FlatButton) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(v -> onCommitClick(v));

        newPasswordEdit = (EditText) findViewById(R.id.edt_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.edt_confirm_password);
        validCodeEdit = (EditText) findViewById(R.id.edt_validcode);
    }

    /**
     * 提交确认
     */
    final void onCommitClick(View v) {
        submitNewPassword();
    }

    /**
     * 提交新密码到服务器
     */
    private void submitNewPassword() {
        // There is no local check that the fields are filled or that both passwords match. Those
        // cases come back through onFailure, which toasts the server's message.
        XingHengQuery.memberCardUpdatePasswd(mContext, cardDetail.getCardNo(),
                newPasswordEdit.getText().toString(),
                confirmPasswordEdit.getText().toString(),
                validCodeEdit.getText().toString(), new SimpleRespondListener<Void>() {
            @Override
            public void onFailure(int code, String message, HttpResult result) {
                // The base listener's handling runs before the toast.
                super.onFailure(code, message, result);
                toastShort(message);
            }

            @Override
            public void onSuccess(Void data) {
                super.onSuccess(data);
                toastShort("密码已更新");
                finish();
            }
        });

    }

    /**
     * 点击获取验证码
     */
    final void onValidCodeClick(View v) {
        requestValidCode();
    }

    /**
     * 请求发送验证码
     */
    private void requestValidCode() {
        // The code is requested for the logged-in user name, not for the card number.
        XingHengQuery.resetValidcode(mContext, UserManager.getUserName(), new SimpleRespondListener<Void>() {

            @Override
            public void onFailure(int code, String message, HttpResult result) {
                Progress.dismissProgress();
                toastShort(message);
            }

            @Override
            public void onSuccess(Void data) {
                Progress.dismissProgress();
                toastShort(R.string.status_validcode_success);
                // The countdown is keyed by user name and drives onCountDown and onReset below.
                validCodeButton.countDown(UserManager.getUserName());
            }
        });
    }

    @Override
    public void onCountDown(long currentTime) {

        // Each tick relabels the button, for example 42 becomes "42秒".
        validCodeButton.setText(currentTime + "秒");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_card_reset_passwd);
        initViews();
    }

    @Override
    public void onReset() {
        // Restores the original label when the countdown ends, so the button reads as available
        // again.
        validCodeButton.setText("获取验证码");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null guard reads the extra only on the first resume.
        if (cardDetail == null) {
            cardDetail = (XHMermberCardDetail)
                    getIntent().getSerializableExtra(EXTRA_CARD_RESET_PWD);
        }

        // A missing or wrong-typed extra throws instead of letting submitNewPassword fail later.
        if (cardDetail == null) {
            throw new IllegalArgumentException("参数错误，不能传递null类型 ");
        }
    }

}
