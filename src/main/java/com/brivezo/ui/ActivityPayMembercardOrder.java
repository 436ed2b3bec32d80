/*
 * Shows a member-card purchase order taken from the launching intent and pays it through an
 * external payment channel, with Alipay as the only enabled option. Commit runs submitPayment,
 * which needs a checked payment. confirmPayment then asks the server to confirm the order and
 * hands its PayResult to PayHelper, which reports back through onPayFinished. On failure the user
 * can retry along the same path or return to the card-kind screen. Back asks whether to cancel,
 * and cancelOrder deletes the order on the server and closes the screen whether or not the delete
 * succeeds.
 */
package com.brivezo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.lib.payment.IOnPayListener;
import com.brivezo.lib.payment.PayHelper;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payment;
import com.brivezo.model.PayConfig;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;
import com.brivezo.widget.PaymentLayout;
import com.brivezo.xingheng.R;
import com.brivezo.xingheng.model.MembercardOrder;

/**
 * 支付会员卡订单确认界面
 */
public class ActivityPayMembercardOrder extends ActivityBaseCommonTitle implements View.OnClickListener, IOnPayListener, PaymentLayout.IPaymentLayoutListener {

	/**
	 * The same key that ActivityPayByMemberCard reads, but here it holds a Serializable
	 * MembercardOrder.
	 */
	public static final String EXTRA_PAY_MEMBERCARD_ORDER = "extra_data";

	private MembercardOrder mOrder;

	private TextView mOrderNoText;
	private TextView mMoneyText;
	private TextView mCardTypeText;
	private TextView mAgioText;

	private PaymentLayout mPaymentLayout;// 支付方式
	private Button mCommitButton;// 提交订单

    /**
     * Created in onCreate with this activity; it runs the client-side payment and calls
     * onPayFinished on the listener passed to pay.
     */
    PayHelper payHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_member_order);

		initViews();
        payHelper = new PayHelper(this);
	}

	private void initViews() {
		mOrderNoText = (TextView) findViewById(R.id.tv_order_no);
		mMoneyText = (TextView) findViewById(R.id.tv_money);
		mCardTypeText = (TextView) findViewById(R.id.tv_membercard_type);
		mAgioText = (TextView) findViewById(R.id.tv_money_agio);

		mPaymentLayout = (PaymentLayout) findViewById(R.id.lay_payment);
		mPaymentLayout.setIPaymentLayoutListener(this);

		mCommitButton = (Button) findViewById(R.id.btn_commit);
		mCommitButton.setOnClickListener(this);

		initPaymentLayout();
	}

	/** 设置支付方式 */
	private void initPaymentLayout() {
		PayConfig config = new PayConfig();
		config.setAliPay(true);// 支持支付宝支付
		config.setMembercardPay(false);// 不支持会员卡支付
		mPaymentLayout.configPayment(config);

		// Preselects the first configured entry, so submitPayment can find a payment without the
		// user picking one.
		mPaymentLayout.check(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on each resume so that fillOrderInfo reflects the current intent.
		mOrder = (MembercardOrder) getIntent().getSerializableExtra(EXTRA_PAY_MEMBERCARD_ORDER);
		fillOrderInfo();
	}

	private void fillOrderInfo() {
		// 订单号
		mOrderNoText.setText(mOrder.getOrderId());
		// 会员卡类型
		mCardTypeText.setText(mOrder.getCardName());
		// 应付金额
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		// The "" + turns the money value into text.
		ssb.append("" + mOrder.getMoney());
		int moneyEndIndex = ssb.length();
		ssb.append("元");
		int yuanEndIndex = ssb.length();
		// For a money value of 30 the text is "30元": moneyEndIndex is 2 and yuanEndIndex is 3, so
		// the color span covers only the 元. EXCLUSIVE_INCLUSIVE lets any text appended after it
		// take the same color.
		ssb.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(mContext, R.color.tcolor_important_default)), moneyEndIndex, yuanEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mMoneyText.setText(ssb);
		// 实付金额
		mAgioText.setText(mOrder.getAgio() + "元");
	}

	/** 取消订单 */
	private void cancelOrder() {
		Progress.showProgress(mContext);
		Query.OrderQuery.delete(mContext, mOrder.getOrderId(), new SimpleRespondListener<Void>() {

			@Override
			public void onSuccess(Void result) {
				Progress.dismissProgress();

				// Set only after a successful delete; the screen also closes after a failure, but
				// then the list flag is left unchanged.
				MovieApp.sRefreshOrderList = true;

				ActivityPayMembercardOrder.this.finish();
			}

			@Override
			public void onFailure(int statusCode, String error, HttpResult httpResult) {
				Progress.dismissProgress();
				toastShort(error);

				ActivityPayMembercardOrder.this.finish();
			}
		});
	}

	/** 返回主页 */
	private void returnToHomepager() {
		Bundle args = new Bundle();
		args.putSerializable("extra_show_tab", ActivityHomepager.Tab.account);
		ActivityController.returnHomepager(mContext, args);
	}

	/** 重新买单 */
	private void gotoBuyCardKinds(){
		Intent intent = new Intent(mContext, ActivityBuyMemberCardKinds.class);
		// CLEAR_TOP with SINGLE_TOP returns to an existing card-kind screen in the task, finishing
		// the screens above it and reusing that instance rather than creating a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/** 主动取消订单引导 */
	private void showCancelOrderDialog() {
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelOrder();
			}
		};

		DialogUtil.showDialog(mContext, "返回将取消此订单，您确定要返回吗？", "确定", okListener, "取消", null);
	}

	private void showPaySuccess() {
		DialogUtil.showDialog(mContext, "支付成功", "确定", (dialog, which) -> returnToHomepager());
	}

	private void showPayFailure() {
		// Retry repeats submitPayment with whatever payment is checked now; cancel goes back to
		// choosing a card kind without deleting this order.
		DialogInterface.OnClickListener okListener = (dialog, which) -> retryPayment();

		DialogInterface.OnClickListener cancelListener = (dialog, id) -> gotoBuyCardKinds();

		DialogUtil.showDialog(mContext, "支付失败", "重试", okListener, "取消", cancelListener);
	}

	/** 重新支付引导 */
	private void retryPayment() {
		submitPayment();
	}

	/** 确认支付 */
	private void confirmPayment(Payment payment) {
        Query.OrderQuery.confirm(mContext, mOrder.getOrderId(), null, payment, new SimpleRespondListener<PayResult>() {

           @Override
            public void onSuccess(PayResult result) {
                // Ends the progress that submitPayment started, before PayHelper takes over with
                // the server's PayResult.
                Progress.dismissProgress();
                payHelper.pay(payment, result, ActivityPayMembercardOrder.this);
            }

            @Override
            public void onFailure(int statusCode, String error, HttpResult httpResult) {
                Progress.dismissProgress();
                toastShort(error);
            }
        });
	}

    private void submitPayment(){
        Payment payment = mPaymentLayout.getCheckedPayment();
        if(null == payment){
            toastShort("请选择支付方式");
            return;
        }

        Progress.showProgress(mContext);
        confirmPayment(payment);
    }

	@Override
	protected boolean onBackButtonPressed() {
		showCancelOrderDialog();
		return true;
	}

	@Override
	public void onCheckedPaymentChanged(Payment payment, Payment oldPayment) {
		// Any other payment value leaves the button label unchanged.
		if(Payment.ALIPAY == payment) {// 切换到支付宝支付
			mCommitButton.setText("确认支付");
		}else if(Payment.VIP_CARD == payment){// 会员卡支付
			mCommitButton.setText("下一步");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			submitPayment();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPayFinished(Payment paymentType, boolean success, String message) {
		Progress.dismissProgress();
		// A successful payment through any channel other than ALIPAY shows nothing, while any
		// failure offers the retry dialog.
		if(success) {
			if(Payment.ALIPAY == paymentType) {
				showPaySuccess();
			}
		}else{
			showPayFailure();
		}
	}

}
