/*
 * Login screen that prefills the last phone number that logged in successfully. It validates the
 * input, then logs in with the MD5 hash of the password, using this activity as the listener. A
 * successful login saves the phone number and closes with RESULT_OK. Registration (request 1001)
 * and password recovery (1002) are opened for a result, and a RESULT_OK from either also closes
 * this screen with RESULT_OK, since those flows end logged in.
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
import com.brivezo.core.Preferences;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.util.MD5;
import com.brivezo.util.Progress;
import com.brivezo.util.VerifyUtil;
import com.brivezo.xingheng.R;
import com.brivezo.xingheng.query.XingHengQuery;

/**
 * @Description: 用户登录
 */
public class ActivityLogin extends ActivityBaseCommonTitle implements View.OnClickListener,
		UserManager.IOnLoginListener {
	private EditText phoneEdit, passwordEdit;
	private Button loginButton;
	private LinearLayout findPasswordLayout, registerLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The password is cleared on every resume, including when returning from registration or
		// recovery, while the phone number is kept.
		passwordEdit.setText("");
	}
	
	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.edt_phone);
		
		passwordEdit = (EditText) findViewById(R.id.edt_password);
		passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					submitLogin();
					return true;
				}
				return false;
			}
		});
		
		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
		
		findPasswordLayout = (LinearLayout) findViewById(R.id.lay_find_password);
		findPasswordLayout.setOnClickListener(this);

		registerLayout = (LinearLayout) findViewById(R.id.lay_register);
		registerLayout.setOnClickListener(this);
		
		// Prefills from preferences, using an empty field when no phone has been stored.
		phoneEdit.setText(getLastInputPhone());
	}

	/**
	 * Checks run in order: phone valid, password not empty, at least 6 characters. The first
	 * failure stops the submit, and the progress indicator and event are only triggered when the
	 * request is actually sent.
	 */
	final void submitLogin() {
		// 验证手机号码有效性
		if (VerifyUtil.isPhoneEnable(mContext, phoneEdit)) {
			if (VerifyUtil.isPasswordEmpty(mContext, passwordEdit, "请输入密码")) {
				return;
			}
			if (VerifyUtil.isPasswordLess(mContext, 6, passwordEdit)) {
				return;
			}
			
			UMeng.event(mContext, "event_login");
			Progress.showProgress(mContext);
			// Only the MD5 hash of the password is sent, and the result arrives in
			// onLoginFinished.
			XingHengQuery.login(mContext, getPhone(), MD5.makeMd5(getPassword()), this);
		}
	}
	
	private String getPhone() {
		return phoneEdit.getText().toString();
	}
	
	private String getPassword() {
		return passwordEdit.getText().toString();
	}
	
	/**
	 * Preference key that is written only after a successful login, so a failed attempt never
	 * replaces the stored number.
	 */
	private static final String KEY_PHONE = "login_last_input_phone";
	/**
	 * 获取最后一次输入的手机号码
	 * @return
	 */
	private String getLastInputPhone() {
		return Preferences.get(KEY_PHONE, "");
	}
	
	/**
	 * 保存最后一次输入的手机号码
	 */
	private void saveLastInputPhone() {
		Preferences.put(KEY_PHONE, getPhone());
	}

	@Override
	public void onLoginFinished(boolean succeed) {
		// Progress is dismissed for both outcomes. On failure the screen stays open with the typed
		// input intact.
		Progress.dismissProgress();
		if (succeed) {
			saveLastInputPhone();
			performBack(Activity.RESULT_OK);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001: 注册, 1002: 找回密码
		if (requestCode == 1001 
				|| requestCode == 1002) {
			// Any other result from those screens is ignored and this screen stays open.
			if (resultCode == Activity.RESULT_OK) {
				performBack(Activity.RESULT_OK);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_register:
			startActivityForResult(new Intent(this, ActivityRegister.class),
					1001);
			break;
		case R.id.lay_find_password:
			startActivityForResult(
					new Intent(mContext, ActivityFindPassword.class),
					1002);
			break;
		case R.id.btn_login:
			submitLogin();
			break;
		}
	}
}
