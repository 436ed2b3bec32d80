/*
 * Binds a member card to the logged-in user by sending the card number, card password and an SMS
 * verification code to the server, plus a cinema id when the app-wide flag requires one. The
 * cinema is picked on a child screen started for result, and the returned Cinema is kept in
 * selectedCinema for both server calls. The verification-code button runs a countdown keyed on the
 * phone number, and this screen relabels it through the countdown callbacks. Submission comes from
 * the commit button or the keyboard Done action; on success the card list is flagged for refresh
 * and the screen closes with RESULT_OK.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.model.Cinema;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.VerifyUtil;
import com.brivezo.widget.CountDownButton;
import com.brivezo.xingheng.R;

public class ActivityMemberCardBind extends ActivityBaseCommonTitle implements View.OnClickListener,
        CountDownButton.ICountDownListener {
    private Button btnChooseCinema;
    private EditText edtCardCode;
    private TextView tvPhone;
    private EditText edtValidcode;
    private EditText edtCardPasswd;
    private Button btnCommit;

    CountDownButton btnValidcode;

    private LinearLayout layChooseCinema;

    /**
     * Null until a cinema comes back from the chooser; bindCard and requestValidcode read it only
     * when the cinema flag is set, and submit and onClick check it for null first in that case.
     */
    private Cinema selectedCinema;

    private void initViews() {
        layChooseCinema = (LinearLayout) findViewById(R.id.lay_choose_cinema);
        btnChooseCinema = (Button) findViewById(R.id.btn_choose_cinema);
        btnChooseCinema.setOnClickListener(this);

        // The same global flag also gates the cinema check in submit and onClick and decides
        // whether bindCard and requestValidcode send a real cinema id or an empty one.
        if (MovieApp.sNeedCinemaWhenBindMembercard) {
            layChooseCinema.setVisibility(View.VISIBLE);
        } else {
            layChooseCinema.setVisibility(View.GONE);
        }

        edtCardCode = (EditText) findViewById(R.id.edt_card_code);

        tvPhone = (TextView) findViewById(R.id.tv_phone);
        // The phone shown is the logged-in user name; getPhone reads it back from this view, so it
        // is the value sent to the server and the key used for the countdown.
        tvPhone.setText(UserManager.getUserName());

        edtValidcode = (EditText) findViewById(R.id.edt_validcode);
        edtValidcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action submits; returning false for any other action leaves it to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                    handled = true;
                }
                return handled;
            }
        });
        btnValidcode = (CountDownButton) findViewById(R.id.btn_validcode);
        // The countdown is configured before the listener is attached; each tick reaches
        // onCountDown, which shows the remaining seconds.
        btnValidcode.settingCountDown(60, 1);
        btnValidcode.setOnClickListener(this);
        btnValidcode.setICountDownListener(this);

        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);

        edtCardPasswd = (EditText) findViewById(R.id.edt_card_passwd);
    }

    /**
     * Validation runs in a fixed order (cinema when required, card number, password, then
     * verification code) and stops at the first failure, so progress is shown only when every
     * check passes; both bindCard callbacks dismiss it.
     */
    void submit() {
        if (MovieApp.sNeedCinemaWhenBindMembercard && selectedCinema == null) {
            toastShort("请选择影院");
            return;
        }
        if (edtCardCode.length() == 0) {
            toastShort("请输入会员卡号");
            return;
        }
        if (edtCardPasswd.length() == 0) {
            toastShort("请输入会员卡密码");
            return;
        }
        // VerifyUtil decides whether the code field counts as empty; on true, submit stops here.
        if (VerifyUtil.isValidcodeEmpty(mContext, edtValidcode)) {
            return;
        }
        Progress.showProgress(mContext);
        bindCard();
    }

    private void bindCard() {
        final String cinemaId;
        if (MovieApp.sNeedCinemaWhenBindMembercard) {
            cinemaId = selectedCinema.getCinemaId();
        } else {
            // With no cinema required, an empty string is sent rather than null.
            cinemaId = "";
        }
        Query.MemberQuery.bind(mContext, cinemaId, getCardCode(), edtCardPasswd.getText().toString(), getPhone(), getValidcode(),
                new SimpleRespondListener<Void>() {

            @Override
            public void onSuccess(Void response) {
                Progress.dismissProgress();
                toastShort("会员卡已绑定");
                // Flags the card list to reload, then performBack returns RESULT_OK to the screen
                // that opened this one.
                MovieApp.sRefreshMembercardList = true;
                performBack(Activity.RESULT_OK); //绑定完成
            }

            @Override
            public void onFailure(int errorCode, String message, HttpResult result) {
                Progress.dismissProgress();
                toastShort(message);
            }
        });
    }

    /**
     * Requests a verification code for the phone, cinema, card number and password; the progress
     * shown by onClick is dismissed in both callbacks, and only success starts the button
     * countdown.
     */
    private void requestValidcode() {
        final String cinemaId;
        if (MovieApp.sNeedCinemaWhenBindMembercard) {
            cinemaId = selectedCinema.getCinemaId();
        } else {
            cinemaId = "";
        }
        Query.MemberQuery.bindValidcode(mContext, getPhone(), cinemaId, getCardCode(), edtCardPasswd.getText()
                .toString(), new SimpleRespondListener<Void>() {

            @Override
            public void onSuccess(Void response) {
                Progress.dismissProgress();
                toastShort(R.string.status_validcode_success);
                // The countdown is keyed by phone, which is what checkCountDownContinued later
                // looks up.
                btnValidcode.countDown(getPhone());
            }

            @Override
            public void onFailure(int errorCode, String message, HttpResult result) {
                Progress.dismissProgress();
                toastShort(message);
            }
        });
    }

    private String getCardCode() {
        return edtCardCode.getText().toString();
    }

    String getPhone() {
        return tvPhone.getText().toString();
    }

    private String getValidcode() {
        return edtValidcode.getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13 is the request code used when onClick starts ActivityChooseCinema; the chosen cinema
        // comes back as a Serializable under "extra_choose_cinema", and the button label changes
        // only when it is non-null.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                selectedCinema = (Cinema) data.getSerializableExtra("extra_choose_cinema");
                if (selectedCinema != null) {
                    btnChooseCinema.setText(selectedCinema.getCinemaName());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choose_cinema:
                Intent intent = new Intent(mContext, ActivityChooseCinema.class);
                startActivityForResult(intent, 13);
                break;
            case R.id.btn_validcode:
                // Repeats the first three checks of submit but not the verification-code check,
                // since the code has not been requested yet.
                if (MovieApp.sNeedCinemaWhenBindMembercard && selectedCinema == null) {
                    toastShort("请选择影院");
                } else if (edtCardCode.length() == 0) {
                    toastShort("请输入会员卡号");
                } else if (edtCardPasswd.length() == 0) {
                    toastShort("请输入会员卡密码");
                } else {
                    // When the check reports true, no request is sent and the blocked message is
                    // shown instead.
                    if (!btnValidcode.checkCountDownContinued(getPhone())) {
                        Progress.showProgress(mContext);
                        requestValidcode();
                    } else {
                        toastShort(R.string.msg_validcode_blocked);
                    }
                }
                break;
            case R.id.btn_commit:
                submit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_card_bind);
        initViews();
    }

    @Override
    public void onCountDown(long leftSecond) {
        // Appends the seconds suffix to the tick value, e.g. 42 shows as 42秒.
        btnValidcode.setText(leftSecond + "秒");
    }

    @Override
    public void onReset() {
        // Restores the request label once the countdown ends.
        btnValidcode.setText("获取验证码");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the check again for the current phone each time the screen resumes; the result is
        // discarded.
        btnValidcode.checkCountDownContinued(getPhone());
    }
}
