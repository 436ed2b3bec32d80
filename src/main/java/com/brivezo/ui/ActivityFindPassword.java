/*
 * Password-reset screen: the user enters a phone number, requests a verification code, then types
 * the new password twice along with the code. CountDownButton throttles code requests per phone
 * number, and its countdown callbacks rewrite the button label. submitReset validates the fields
 * in a fixed order, then sends the MD5 hash of the new password together with the code. On
 * success, it logs in again with the same hash. The screen closes with RESULT_OK or
 * RESULT_CANCELED depending on the login outcome, which ActivityLogin (request 1002) uses to
 * decide whether to close as well.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.MD5;
import com.brivezo.util.Progress;
import com.brivezo.util.Utility;
import com.brivezo.util.VerifyUtil;
import com.brivezo.widget.CountDownButton;
import com.brivezo.xingheng.R;
import com.brivezo.xingheng.query.XingHengQuery;

/**
 * @Description: 找回密码
 */
public class ActivityFindPassword extends ActivityBaseCommonTitle implements View.OnClickListener,
		UserManager.IOnLoginListener, CountDownButton.ICountDownListener {
	
	private EditText phoneEdit, newPasswordEdit, confirmPasswordEdit, validcodeEdit;
	CountDownButton validcodeButton;
	private Button commitButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The boolean result is ignored here. The call lets the button resume or clear its
		// countdown state for the phone currently entered after the screen returns to the
		// foreground.
		validcodeButton.checkCountDownContinued(getPhone());
		
		// Opens the soft keyboard on the phone field, with a delay argument of 200.
		Utility.showSoftInputWindow(mContext, phoneEdit, 200);
	}
	
	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.edt_phone);
		newPasswordEdit = (EditText) findViewById(R.id.edt_new_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.edt_confirm_password);
		validcodeEdit = (EditText) findViewById(R.id.edt_validcode);
		validcodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
				// Only the IME "Done" action submits the form. Other actions return false so the
				// editor's default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					submitReset();
					return true;
				}
				return false;
			}
		});
		
		validcodeButton = (CountDownButton) findViewById(R.id.btn_validcode);
		// Configures the countdown as (60, 1). onCountDown renders the remaining value with a
		// seconds suffix, so after a successful send the label runs 60秒, 59秒, … until onReset
		// restores it.
		validcodeButton.settingCountDown(60, 1);
		validcodeButton.setOnClickListener(this);
		validcodeButton.setICountDownListener(this);
		
		commitButton = (Button) findViewById(R.id.btn_commit);
		commitButton.setOnClickListener(this);
	}

	/**
	 * Each check returns early on the first problem, in order: phone, new password empty,
	 * confirmation empty, minimum length, code empty, and finally mismatch. The progress indicator
	 * and the analytics event therefore only happen when a request is actually sent.
	 */
	final void submitReset() {
		// 验证手机号码有效性
		if (VerifyUtil.isPhoneEnable(mContext, phoneEdit)) {
			if (VerifyUtil.isPasswordEmpty(mContext, newPasswordEdit, "请输入新密码")) {
				return;
			}
			if (VerifyUtil.isPasswordEmpty(mContext, confirmPasswordEdit, "请输入确认密码")) {
				return;
			}
			// The minimum length of 6 is applied to both password fields.
			if (VerifyUtil.isPasswordLess(mContext, 6, newPasswordEdit, confirmPasswordEdit)) {
				return;
			}
			if (VerifyUtil.isValidcodeEmpty(mContext, validcodeEdit)) {
				return;
			}
			
			// The two passwords are compared as plain text before hashing. For example, "abc123"
			// vs "abc124" triggers the mismatch toast and no request is sent.
			if (!getNewPassword().equals(getConfirmPassword())) {
				toastShort("两次输入的密码不一致");
			} else {
				UMeng.event(mContext, "event_findpsw");
				Progress.showProgress(mContext);
				requestResetPassword();
			}
		}
	}
	
	/**
	 * 发送验证码
	 */
	private void requestValidcode() {
		Query.ValidcodeQuery.resetValidcode(mContext, getPhone(), new SimpleRespondListener<Void>() {
			@Override
			public void onFailure(int errcode, String errdesc, HttpResult result) {
				Progress.dismissProgress();
				toastShort(errdesc);
			}
			@Override
			public void onSuccess(Void result) {
				Progress.dismissProgress();
				toastShort(R.string.status_validcode_success);
				// The countdown starts only after the server confirms the send, so a failed
				// request does not block an immediate retry.
				validcodeButton.countDown(getPhone());
			}
		});
	}
	
	/**
	 * 重设密码请求
	 */
	private void requestResetPassword() {
		// Only the MD5 hash of the new password is sent. requestLogin hashes the same field the
		// same way, so the login uses the password just set.
		Query.UserQuery.resetPassword(mContext, getPhone(), MD5.makeMd5(getNewPassword()),
			getValidcode(), new SimpleRespondListener<Void>() {
				@Override
				public void onFailure(int errcode, String errdesc, HttpResult result) {
					Progress.dismissProgress();
					toastShort(errdesc);
				}
				@Override
				public void onSuccess(Void result) {
					toastShort("密码已更新");
					
					// 使用新密码登录
					requestLogin();
				}
			});
	}
	
	/**
	 * 使用新密码登录
	 */
	final void requestLogin() {
		// This activity is the listener, so the outcome arrives in onLoginFinished.
		XingHengQuery.login(mContext, getPhone(), MD5.makeMd5(getNewPassword()), this);
	}
	
	final String getPhone() {
		// Reads the live field text on every call, so each request uses whatever the field holds
		// at that moment.
		return phoneEdit.getText().toString();
	}
	
	private String getNewPassword() {
		return newPasswordEdit.getText().toString();
	}
	
	private String getConfirmPassword() {
		return confirmPasswordEdit.getText().toString();
	}
	
	private String getValidcode() {
		return validcodeEdit.getText().toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_validcode:
			if (VerifyUtil.isPhoneEnable(mContext, phoneEdit)) {
				// A true result means a countdown is still running for this phone, so a new code
				// request is refused until it ends.
				if (validcodeButton.checkCountDownContinued(getPhone())) {
					toastShort(R.string.msg_validcode_blocked);
					return;
				}
				Progress.showProgress(mContext);
				requestValidcode();
			}
			break;
		case R.id.btn_commit:
			submitReset();
			break;
		}
	}
	
	@Override
	public void onLoginFinished(boolean succeed) {
		if (succeed) {
			// Both outcomes close the screen. Only RESULT_OK also makes ActivityLogin close itself
			// through its onActivityResult.
			performBack(Activity.RESULT_OK, null);
		} else {
			performBack(Activity.RESULT_CANCELED, null);
		}
	}

	@Override
	public void onReset() {
		validcodeButton.setText("获取验证码");
	}

	@Override
	public void onCountDown(long leftSeconds) {
		validcodeButton.setText(Long.toString(leftSeconds) + "秒");
	}
}
