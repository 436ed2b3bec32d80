/*
 * Registers a new account from phone, password, confirmation and an SMS verification code, then
 * signs the user straight in. submitRegister checks the fields in order and sends the MD5 of the
 * password with the phone and code. On success it calls login, whose outcome returns through
 * onLoginFinished. The progress shown before registering stays up until handleLoginResult
 * dismisses it. The code button requests an SMS code and then runs a countdown tied to the phone
 * number. After a successful login, MemberDialog offers to continue to the home screen or go back.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.ActivityController;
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
 * 注册界面
 */
public class ActivityRegister extends ActivityBaseCommonTitle implements
		View.OnClickListener, UserManager.IOnLoginListener, CountDownButton.ICountDownListener {

	private EditText phoneEdit, passwordEdit, confirmPasswordEdit,
			validcodeEdit;
	private Button commitButton;

	CountDownButton validcodeButton;

	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.edt_phone);
		passwordEdit = (EditText) findViewById(R.id.edt_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.edt_confirm_password);
		validcodeEdit = (EditText) findViewById(R.id.edt_validcode);
		// The keyboard's done action on the last field submits the form just like the commit
		// button; other actions fall through to default handling.
		validcodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					submitRegister();
					return true;
				} else {
					return false;
				}
			}
		});

		validcodeButton = (CountDownButton) findViewById(R.id.btn_validcode);
		// The countdown is configured before the listener that rewrites the button label is
		// attached.
		validcodeButton.settingCountDown(60,1);
		validcodeButton.setOnClickListener(this);
		validcodeButton.setICountDownListener(this);

		commitButton = (Button) findViewById(R.id.btn_commit);
		commitButton.setOnClickListener(this);
	}

	// --------------------------------------------
	// member
	// --------------------------------------------
	private void handleLoginResult(boolean result) {
		// Closes the progress opened in submitRegister, which stayed up through both registration
		// and login.
		Progress.dismissProgress();
		if (result) {
			showMemberDialog();
		} else {
			// A failed login after a successful registration leaves this screen with
			// RESULT_CANCELED.
			performBack(Activity.RESULT_CANCELED);
		}
	}

	final void submitRegister() {
		// Checks stop at the first failure, in this order: phone, password present, confirmation
		// present, length at least 6; each VerifyUtil call shows its own message.
		if (!VerifyUtil.isPhoneEnable(mContext, phoneEdit)
				|| VerifyUtil.isPasswordEmpty(mContext, passwordEdit,
						"请输入密码")
				|| VerifyUtil.isPasswordEmpty(mContext, confirmPasswordEdit,
						"请输入确认密码")
				|| VerifyUtil.isPasswordLess(mContext, 6,
						passwordEdit, confirmPasswordEdit)) {
			return;
		}

		// The two passwords are compared only after both passed the length check; the code field
		// is checked last.
		if (!getPassword().equals(getConfirmPassword())) {
			toastShort("两次输入的密码不一致");
			return;
		}
		if (VerifyUtil.isValidcodeEmpty(mContext, validcodeEdit)) {
			return;
		}

		Progress.showProgress(mContext);
		// Only the MD5 hash of the password is sent, and login sends the same hash.
		Query.UserQuery.register(mContext, getPhone(), MD5.makeMd5(getPassword()),
				getValidcode(), new SimpleRespondListener<Void>() {

					@Override
					public void onFailure(int statusCode, String message, HttpResult result) {
						Progress.dismissProgress();
						toastShort(message);
					}

					@Override
					public void onSuccess(Void ignored) {
						// Progress is left showing on success because login follows at once and
						// handleLoginResult closes it.
						toastShort("注册成功");
						login();
					}
				});
	}
	final void login() {
		// The activity itself is the listener, so the result lands in onLoginFinished.
		XingHengQuery.login(mContext, getPhone(), MD5.makeMd5(getPassword()),ActivityRegister.this);
	}

	private void requestValidcode() {
		Query.ValidcodeQuery.registerValidcode(mContext, getPhone(), new SimpleRespondListener<Void>() {
					@Override
					public void onFailure(int statusCode, String message,
							HttpResult result) {
						Progress.dismissProgress();
						toastShort(message);
					}

					@Override
					public void onSuccess(Void respond) {
						Progress.dismissProgress();
						toastShort(R.string.status_validcode_success);
						// The countdown starts only after the server accepts the request and is
						// tied to the number that was used.
						validcodeButton.countDown(getPhone());
					}
				});
	}

	private void showMemberDialog() {
		Dialog dialog = new MemberDialog(mContext);
		dialog.show();
	}

	final String getPhone() {
		return phoneEdit.getText().toString();
	}

	private String getPassword() {
		return passwordEdit.getText().toString();
	}

	private String getConfirmPassword() {
		return confirmPasswordEdit.getText().toString();
	}

	private String getValidcode() {
		return validcodeEdit.getText().toString();
	}

	// --------------------------------------------
	// interface OnClickListener
	// --------------------------------------------

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_validcode:
			if (VerifyUtil.isPhoneEnable(mContext, phoneEdit)) {
				// A new request is refused while a countdown for this phone is still running.
				if (validcodeButton.checkCountDownContinued(getPhone())) {
					toastShort(R.string.msg_validcode_blocked);
					return;
				}
				// Shown here and dismissed in either callback of requestValidcode.
				Progress.showProgress(mContext);

				requestValidcode();
			}
			break;
		case R.id.btn_commit:
			submitRegister();
			break;

		default:
			break;
		}

	}

	// --------------------------------------------
	// interface ICountDownListener
	// --------------------------------------------

	@Override
	public void onCountDown(long left) {
		// The label shows the remaining seconds, for example 42秒.
		validcodeButton.setText(left + "秒");
	}

	@Override
	public void onReset() {
		validcodeButton.setText("获取验证码");
	}

	// --------------------------------------------
	// interface IOnLoginListener
	// --------------------------------------------

	@Override
	public void onLoginFinished(boolean result) {
		handleLoginResult(result);
	}

	// --------------------------------------------
	// lifecycle
	// --------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utility.showSoftInputWindow(mContext, phoneEdit, 200);
		// The returned value is ignored; the call is made only for its effect on the button for
		// the current number.
		validcodeButton.checkCountDownContinued(getPhone());
	}

	// --------------------------------------------
	// dialog
	// --------------------------------------------
	@SuppressWarnings("ConstantConditions")
    private class MemberDialog extends Dialog implements View.OnClickListener {

		public MemberDialog(Context context) {
			super(context, R.style.Style_AlertDialog);
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_confirm:
				// Asks the home screen to open its account tab and forward to
				// ActivityChooseCinema, with a nested bundle carrying extra_form_account set to
				// true.
				Bundle homepagerBundle = new Bundle();
				homepagerBundle.putSerializable("extra_show_tab",
						ActivityHomepager.Tab.account);
				homepagerBundle.putSerializable(
						"extra_forward_activity",
						ActivityChooseCinema.class);
				Bundle mainBundle = new Bundle();
				mainBundle.putBoolean("extra_form_account", true);
				homepagerBundle.putBundle("extra_data", mainBundle);
				ActivityController.returnHomepager(mContext, homepagerBundle);
				dismiss();
				break;
			case R.id.btn_cancel:
				// Cancel leaves with RESULT_OK, since this dialog only appears after registration
				// and login both succeeded.
				performBack(Activity.RESULT_OK);
				dismiss();
				break;
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			View view = View.inflate(getContext(), R.layout.dialog_member, null);
			view.findViewById(R.id.btn_confirm).setOnClickListener(this);
			view.findViewById(R.id.btn_cancel).setOnClickListener(this);
			setContentView(view);

			// Height is a fixed dimension and width is 80 percent of the display, e.g. 576 px on a
			// 720 px wide screen.
			int height = dimen2px(R.dimen.dp160);
			Display display = getWindow().getWindowManager().getDefaultDisplay();
			getWindow().setLayout((int) (0.8 * display.getWidth()), height);
			getWindow().setWindowAnimations(R.style.Animation_AlertDialog);
			// Only the two buttons close the dialog; touches outside it are ignored.
			setCanceledOnTouchOutside(false);
		}
	}
}
