/*
 * Lets the user change their password: it validates three fields, sends MD5 hashes of the old and
 * new passwords, and on success logs in again with the new one. submit is reached from the commit
 * button or from the keyboard Done action on the confirm field. It checks for empty fields, a
 * minimum length of 6 and a match between new and confirm before showing progress. Progress stays
 * up through both the change request and the re-login, and is dismissed in whichever callback ends
 * the flow.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.ActivityController;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.MD5;
import com.brivezo.util.Progress;
import com.brivezo.util.Utility;
import com.brivezo.util.VerifyUtil;
import com.brivezo.xingheng.R;
import com.brivezo.xingheng.query.XingHengQuery;

/**
 * 修改密码
 * 
 *
 */
public class ActivityChangePassword extends ActivityBaseCommonTitle implements 
		View.OnClickListener {

	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	
	private Button commitButton;

	/**
	 * 初始化Views
	 */
	private void initViews() {
		oldPasswordEdit = (EditText) findViewById(R.id.edt_old_password);
		newPasswordEdit = (EditText) findViewById(R.id.edt_new_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.edt_confirm_password);
		confirmPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					submit();
					// Returning true only for Done consumes that action; other actions return
					// false and fall through to the default handling.
					result = true;
				}
				return result;
			}
		});

		commitButton = (Button) findViewById(R.id.btn_commit);
		commitButton.setOnClickListener(this);
	}

	/**
	 * 提交修改密码
	 */
	final void submit() {
		// The && chain runs the checks in order and stops at the first one that reports a problem.
		if (!VerifyUtil.isPasswordEmpty(mContext, oldPasswordEdit, "请输入现有密码")
				&& !VerifyUtil.isPasswordEmpty(mContext, newPasswordEdit, "请输入新密码")
				&& !VerifyUtil.isPasswordEmpty(mContext, confirmPasswordEdit,
						"请输入确认密码")
				// 密码最小长度为6
				&& !VerifyUtil.isPasswordLess(mContext, 6, oldPasswordEdit,
						newPasswordEdit, confirmPasswordEdit)) {

			// The comparison uses the plain text as typed; hashing happens only afterwards, in
			// changePassword.
			if (!getNewPassword().equals(getConfirmPassword()) ){
				toastShort("两次输入的密码不一致哦~");
				return;
			}
			
			UMeng.event(mContext, "event_editpsw");

			Utility.hideSoftInputWindow(ActivityChangePassword.this);
			Progress.showProgress(mContext);
			changePassword();
		}
	}

	/**
	 * 修改密码
	 */
	private void changePassword(){
		// The new password is read from the field and hashed again in sendLogin, so the field must
		// hold the same text until that call.
		Query.UserQuery.changePassword(mContext, 
				MD5.makeMd5(getOldPassword()), 
				MD5.makeMd5(getNewPassword()), 
				new SimpleRespondListener<Void>(){

					@Override
					public void onFailure(int code, String message,
							HttpResult result) {
						Progress.dismissProgress();
						toastShort(message);
					}

					// Progress is not dismissed here because the re-login in sendLogin continues
					// the flow and dismisses it.
					@Override
					public void onSuccess(Void retVal) {
						// 密码修改成功的时候 
						sendLogin();
					}
			
		});
	}
	
	private String getOldPassword(){
		return oldPasswordEdit.getText().toString();
	}
	
	private String getNewPassword(){
		return newPasswordEdit.getText().toString();
	}
	
	private String getConfirmPassword(){
		return confirmPasswordEdit.getText().toString();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:

			submit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_change_password);

		initViews();
	}

	@Override 
	protected void onResume() {
		super.onResume();
		// The fields are cleared on every resume, so no typed password is still showing when the
		// user returns to this screen.
		oldPasswordEdit.setText("");
		newPasswordEdit.setText("");
		confirmPasswordEdit.setText("");
		Utility.showSoftInputWindow(mContext, oldPasswordEdit, 200);
	}
	
	/**
	 * 登陆
	 */
	protected void sendLogin() {
		XingHengQuery.login(mContext, UserManager.getUserName(), MD5
				.makeMd5(getNewPassword()), new UserManager.IOnLoginListener() {
			public void onLoginFinished(boolean success) {
				Progress.dismissProgress();
				// The toast appears whether or not login succeeds, because the password change
				// itself has already gone through.
				toastShort("密码已更新");
				if (success) {
					finish();
				} else {
					// If re-login fails, the current session is cleared and the login screen opens
					// instead of this screen simply closing.
					UserManager.logout();
					ActivityController.gotoActivityLogin(mContext);
				}
			}
		});
	}
}
