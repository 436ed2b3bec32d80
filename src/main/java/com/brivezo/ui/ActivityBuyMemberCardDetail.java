/*
 * Shows one member card passed in the intent, loads its validity-period rules and lets the user
 * pick one before ordering. onResume reads the card, starts the rule request and binds the icon,
 * name and intro. The rule list is created once in initViews and shared with the adapter, so
 * results are copied into it rather than replacing it. Tapping a rule stores it and enables the
 * buy button; the button submits an order with that rule's sale price and ids, then opens payment
 * with the returned order.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.adapter.AdapterMemberCardTime;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivezo.util.Progress;
import com.brivezo.view.NoScrollListLayout;
import com.brivezo.xingheng.R;
import com.brivezo.xingheng.model.MemberCardRule;
import com.brivezo.xingheng.model.MembercardOrder;
import com.brivezo.xingheng.model.XingHengMemberCard;
import com.brivezo.xingheng.query.XingHengQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员卡详情，选择有效期并购买
 * 
 * 
 */
public class ActivityBuyMemberCardDetail extends ActivityBaseCommonTitle
		implements View.OnClickListener, NoScrollListLayout.OnItemClickedListener {

	private ImageView cardImage;
	private NoScrollListLayout vipTimeList;
	private TextView cardNameView;
	private TextView cardIntroView;

	Button buyButton;

	XingHengMemberCard memberCard;
	AdapterMemberCardTime timeAdapter;
	List<MemberCardRule> ruleList;
	/* 用户选择的会员卡规则 */
	private MemberCardRule selectedRule;

	/**
	 * 初始化Views
	 */
	private void initViews() {
		cardImage = (ImageView) findViewById(R.id.iv_member_card);
		cardNameView = (TextView) findViewById(R.id.tv_card_name);
		cardIntroView = (TextView) findViewById(R.id.tv_card_intro);

		vipTimeList = (NoScrollListLayout) findViewById(R.id.lay_vip_time);
		// This list instance is handed to the adapter, so later updates must change it in place
		// for notifyDataSetChanged to show them.
		ruleList = new ArrayList<MemberCardRule>();
		timeAdapter = new AdapterMemberCardTime(mContext, ruleList);
		vipTimeList.setAdapter(timeAdapter);
		vipTimeList.setOnItemClickedListener(this);

		buyButton = (Button) findViewById(R.id.btn_buy);
		buyButton.setOnClickListener(this);
		buyButton.setEnabled(false); // 默认不可点击
	}

	/**
	 * 绑定会员卡的信息
	 */
	private void bindCardInfo() {
		ImageLoader.getInstance().displayImage(memberCard.getIcon(), cardImage);
		cardNameView.setText(memberCard.getCardName());
		String intro = memberCard.getIntroduce();
		cardIntroView.setText(TextUtils.isEmpty(intro) ? "暂无说明" : intro);
	}

	/**
	 * 加载会员卡规则
	 */
	private void loadMemberCardRules() {
		// The progress shown here is dismissed in both callbacks of the rule request.
		Progress.showProgress(mContext);
		XingHengQuery.memberCardRule(mContext, memberCard.getId(),
				new SimpleRespondListener<List<MemberCardRule>>() {
					public void onFailure(int code, String message,
							HttpResult result) {
						super.onFailure(code, message, result);
						Progress.dismissProgress();
						toastShort(message);
					};

					public void onSuccess(java.util.List<MemberCardRule> ruleList) {
						super.onSuccess(ruleList);
						Progress.dismissProgress();

						// Clearing before addAll keeps a reload on a later onResume from appending
						// the same rules twice.
						ActivityBuyMemberCardDetail.this.ruleList.clear();
						ActivityBuyMemberCardDetail.this.ruleList
								.addAll(ruleList);

						// 未选择有效期之前按钮不可点击
						buyButton.setEnabled(false);
						timeAdapter.notifyDataSetChanged();
					};
				});

	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		// 重卖价
		XingHengQuery.addMembercardOrder(mContext,
				selectedRule.getSalePrice() + "", selectedRule.getId(),
				selectedRule.getMembershipRulesId(),
				new SimpleRespondListener<MembercardOrder>() {

					public void onFailure(int code, String message,
							HttpResult result) {
						Progress.dismissProgress();
						toastShort(message);
					}

					public void onSuccess(MembercardOrder order) {
						Progress.dismissProgress();
						// The card name is copied onto the returned order locally before the order
						// goes to the payment screen.
						order.setCardName(memberCard.getCardName());
						ActivityCtrl.gotoPayMembercardOrder(mContext, order);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Progress is shown here and dismissed in the callbacks of submitOrder's request.
		Progress.showProgress(mContext);
		if (selectedRule == null) {
			toastShort("请您选择有效期");
		}
		submitOrder();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_member_card_detail);
		initViews();
	}

	@Override
	public void onItemClicked(View v, int position) {
		buyButton.setEnabled(true);
		// position indexes ruleList directly, which matches the adapter's rows because both share
		// the same list.
		selectedRule = ruleList.get(position);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The card is read again on every resume and the rules reload each time, so returning to
		// this screen refreshes them.
		memberCard = (XingHengMemberCard) getIntent().getSerializableExtra(
				"extra_data");

		loadMemberCardRules();
		bindCardInfo();
	}
}
