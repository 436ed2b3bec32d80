/*
 * Account tab that lets the user change the password, open member cards and ticket orders, call
 * the service line, and log in or out. onCreate sends a logged-out user to the login screen.
 * onCreateView wires every row and the button to onClick. onResume relabels the button from
 * UserManager's login state. Protected rows and the logout button go through
 * UserManager.checkLogin first. Dialing and logout run only from a dialog's confirm button; its
 * cancel button has no listener, so cancelling does nothing.
 */
package com.brivezo.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.app.ActivityController;
import com.brivezo.app.FragmentBase;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.xingheng.R;

/**
 * 用户中心
 */
public class FragmentTabAccount extends FragmentBase implements View.OnClickListener {
	public static final String EXTRA_FROM_ACCOUNT = "extra_form_account";

	private Button logoutButton;
	private TextView serviceTelView;

	/**
	 * Called on every resume and after logout, so the label follows the login state when the user
	 * comes back from the login screen.
	 */
	private void refreshLogoutButton() {
		if (UserManager.isLogin()) {
			logoutButton.setText("退出登录");
		} else {
			logoutButton.setText("登录");
		}
	}

	/**
	 * Runs from the dialog's confirm button. The label is refreshed here because nothing else in
	 * this class updates it before the next onResume.
	 */
	final void onLogoutConfirmed(DialogInterface dialog, int which) {
		UserManager.logout();
		refreshLogoutButton();
	}

	private void initViews(View root) {
		root.findViewById(R.id.lay_change_password).setOnClickListener(this);
		root.findViewById(R.id.lay_club_card).setOnClickListener(this);
		root.findViewById(R.id.lay_ticket_order).setOnClickListener(this);
		root.findViewById(R.id.lay_service_phone).setOnClickListener(this);
		serviceTelView = (TextView) root.findViewById(R.id.tv_service_tel);
		serviceTelView.setText("客服电话 " + MovieApp.sServiceTel);
		logoutButton = (Button) root.findViewById(R.id.btn_logout);
		logoutButton.setOnClickListener(this);
	}

	final void dialServicePhone(DialogInterface dialog, int which) {
		// Strips every non-digit so the dialer gets digits only, e.g. "010-1234 5678" becomes
		// "01012345678".
		String tel = MovieApp.sServiceTel.replaceAll("\\D",  "");
		ActivityController.awakenDialApplication(mContext, tel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_change_password:
			// checkLogin gates each protected row; when it returns false, nothing is opened here.
			if (UserManager.checkLogin(mContext)) {
				ActivityCtrl.gotoSimple(mContext, ActivityChangePassword.class);
			}
			break;

		case R.id.lay_club_card:
			if (UserManager.checkLogin(mContext)) {
				ActivityCtrl.gotoSimple(mContext, ActivityMemberCards.class);
			}
			break;

		case R.id.lay_ticket_order:
			if (UserManager.checkLogin(mContext)) {
				ActivityCtrl.gotoSimple(mContext, ActivityTicketOrderManager.class);
			}
			break;

		case R.id.lay_service_phone:
			UMeng.event(mContext, "event_call_cinema");
			DialogInterface.OnClickListener dialListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialServicePhone(dialog, which);
				}
			};
			DialogUtil.showDialog(mContext, "拨打客服热线吗？",
					"确定", dialListener,
					"取消", null);
			break;

		case R.id.btn_logout:
			// When logged out, the button reads 登录, and this checkLogin call is the only action
			// taken; the confirm dialog appears only for a logged-in user.
			if (UserManager.checkLogin(mContext)) {
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onLogoutConfirmed(dialog, which);
					}
				};
				DialogUtil.showDialog(mContext, "确定要退出登录吗？",
						"确定", listener,
						"取消", null);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Login is checked once, at creation; after that, onResume only relabels the button.
		if (!UserManager.isLogin()) {
			ActivityController.gotoActivityLogin(mContext);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_tab_account, container, false);
		initViews(root);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshLogoutButton();
	}
}
