/*
 * Tops up a member card that arrives as the Serializable "member_card" intent extra: the user
 * picks one of five fixed amounts and a payment method, and the server creates a charge whose
 * result is passed to PayHelper. onResume builds a new pay helper, reads the card, shows its
 * number, name and balance, then reloads the card detail to hide amounts below the card's minimum
 * top-up. PayHelper reports back through onPayFinished; a successful Alipay payment refetches the
 * balance, then shows a success dialog that closes the screen. selectedAmount starts at 0, which
 * the commit handler treats as no amount chosen.
 */
package com.brivezo.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.improver.view.EmptyLayout;
import com.brivezo.lib.payment.IOnPayListener;
import com.brivezo.lib.payment.PayHelper;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payment;
import com.brivezo.model.MemberCard;
import com.brivezo.model.PayConfig;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.widget.PaymentLayout;
import com.brivezo.xingheng.R;

public class ActivityMemberCardCharge extends ActivityBaseCommonTitle implements View.OnClickListener, IOnPayListener {

    /**
     * Index i here must match index i of amountLayouts, because loadCardDetail computes an index
     * from this array and uses it to hide tiles in that one.
     */
    private final static int[] chargeAmounts = {100, 200, 300, 500, 1000};

    private View layCharge100;
    private TextView tvCharge100;
    private RadioButton rbtnCharge100;
    private View layCharge200;
    private TextView tvCharge200;
    private RadioButton rbtnCharge200;
    private View layCharge300;
    private TextView tvCharge300;
    private RadioButton rbtnCharge300;
    private View layCharge500;
    private TextView tvCharge500;
    private RadioButton rbtnCharge500;
    private View layCharge1000;
    private TextView tvCharge1000;
    private RadioButton rbtnCharge1000;

    private PaymentLayout layPayment;

    private Button btnCommit;

    private TextView tvCardCode;
    private TextView tvCardName;
    TextView tvBalance;

    MemberCard memberCard;

    EmptyLayout layEmpty;
    View layChargeNumbers;

    /**
     * Built in initViews in the same ascending order as chargeAmounts.
     */
    View[] amountLayouts;

    PayHelper payHelper;

    /**
     * Stays 0 until a tile is tapped; charge sends it to the server as a decimal string.
     */
    private int selectedAmount;

    /**
     * Gives the tile matching the amount the highlight colour and a checked radio, and gives the
     * other four grey text and unchecked radios; any other amount updates selectedAmount but
     * leaves every tile unchanged.
     */
    private void selectAmount(int amount) {
        this.selectedAmount = amount;
        if (amount == 100) {
            tvCharge100.setTextColor(Color.argb(0xFF, 0x55, 0xB5, 0x00));
            tvCharge200.setTextColor(Color.argb(0xFF, 0x70, 0x70, 0x70));
            tvCharge300.setTextColor(Color.argb(0xFF, 0x70, 0x70, 0x70));
            tvCharge500.setTextColor(Color.argb(0xFF, 0x70, 0x70, 0x70));
            tvCharge1000.setTextColor(Color.argb(0xFF, 0x70, 0x70, 0x70));

            rbtnCharge100.setChecked(true);
            rbtnCharge200.setChecked(false);
            rbtnCharge300.setChecked(false);
            rbtnCharge500.setChecked(false);
            rbtnCharge1000.setChecked(false);
        } else if (amount == 200) {
            tvCharge100.setTextColor(Color.argb(0xFF, 0x70, 0x70, 0x70));
            tvCharge200.setTextColor(Color.argb(0xFF, 0x55, 0xB5, 0x00));
            tvCharge300.setTextColor(Color.argb(0xFF, 0x70, 0x70, 0x70));
            tvCharge500.setTextColor(Color.argb(0xFF, 0x70, 0x70, 0x70));
            tvCharge1000.setTextColor(Color.argb(0xFF, 0x70, 0x70, 0x70));

            rbtnCharge100.setChecked(false);
            rbtnCharge200.setChecked(true);
            rbtnCharge300.setChecked(false);
            rbtnCharge500.setChecked(false);
            rbtnCharge1000.setChecked(false);
        } else if (amount == 300) {
            tvCharge100.setTextColor(Color.argb(0xFF, 0x70, 0x70, 0x70));
            tvCharge200.setTextColor(Color.argb(0xFF, 0x70, 0x70, 0x70));
            tvCharge300.setTextColor(Color.argb(0xFF, 0x55, 0xB5, 0x00));
            tvCharge500.setTextColor(Color.argb(0xFF, 0x70, 0x70, 0x70));
            tvCharge1000.setTextColor(Color.argb(0xFF, 0x70, 0x70, 0x70));

            rbtnCharge100.setChecked(false);
            rbtnCharge200.setChecked(false);
            rbtnCharge300.setChecked(true);
            rbtnCharge500.setChecked(false);
            rbtnCharge1000.setChecked(false);
        } else if (amount == 500) {
            tvCharge100.setTextColor(Color.argb(0xFF, 0x70, 0x70, 0x70));
            tvCharge200.setTextColor(Color.argb(0xFF, 0x70, 0x70, 0x70));
            tvCharge300.setTextColor(Color.argb(0xFF, 0x70, 0x70, 0x70));
            tvCharge500.setTextColor(Color.argb(0xFF, 0x55, 0xB5, 0x00));
            tvCharge1000.setTextColor(Color.argb(0xFF, 0x70, 0x70, 0x70));

            rbtnCharge100.setChecked(false);
            rbtnCharge200.setChecked(false);
            rbtnCharge300.setChecked(false);
            rbtnCharge500.setChecked(true);
            rbtnCharge1000.setChecked(false);
        } else if (amount == 1000) {
            tvCharge100.setTextColor(Color.argb(0xFF, 0x70, 0x70, 0x70));
            tvCharge200.setTextColor(Color.argb(0xFF, 0x70, 0x70, 0x70));
            tvCharge300.setTextColor(Color.argb(0xFF, 0x70, 0x70, 0x70));
            tvCharge500.setTextColor(Color.argb(0xFF, 0x70, 0x70, 0x70));
            tvCharge1000.setTextColor(Color.argb(0xFF, 0x55, 0xB5, 0x00));

            rbtnCharge100.setChecked(false);
            rbtnCharge200.setChecked(false);
            rbtnCharge300.setChecked(false);
            rbtnCharge500.setChecked(false);
            rbtnCharge1000.setChecked(true);
        }
    }

    /**
     * Sends the user name, card number, a null argument, the amount as a string and the payment
     * method; on success the returned PayResult goes straight to payHelper.
     */
    private void charge(final Payment payment) {
        Query.MemberQuery.imprest(mContext, UserManager.getUserName(), memberCard.getCardNo(), null,
                selectedAmount + "", payment.method(), new SimpleRespondListener<PayResult>() {
                    @Override
                    public void onSuccess(PayResult response) {
                        // Progress is left showing here; onPayFinished or refreshBalance dismisses
                        // it after payment.
                        payHelper.pay(payment, response, ActivityMemberCardCharge.this);
                    }

                    @Override
                    public void onFailure(int errorCode, String message, HttpResult result) {
                        Progress.dismissProgress();
                        toastShort(message);
                    }
                });
    }

    private void initViews() {
        layChargeNumbers = findViewById(R.id.lay_charge_numbers);

        layCharge100 = findViewById(R.id.lay_charge_100);
        layCharge100.setOnClickListener(this);
        tvCharge100 = (TextView) findViewById(R.id.tv_charge_100);
        rbtnCharge100 = (RadioButton) findViewById(R.id.rbtn_charge_100);
        layCharge200 = findViewById(R.id.lay_charge_200);
        layCharge200.setOnClickListener(this);
        tvCharge200 = (TextView) findViewById(R.id.tv_charge_200);
        rbtnCharge200 = (RadioButton) findViewById(R.id.rbtn_charge_200);
        layCharge300 = findViewById(R.id.lay_charge_300);
        layCharge300.setOnClickListener(this);
        tvCharge300 = (TextView) findViewById(R.id.tv_charge_300);
        rbtnCharge300 = (RadioButton) findViewById(R.id.rbtn_charge_300);
        layCharge500 = findViewById(R.id.lay_charge_500);
        layCharge500.setOnClickListener(this);
        tvCharge500 = (TextView) findViewById(R.id.tv_charge_500);
        rbtnCharge500 = (RadioButton) findViewById(R.id.rbtn_charge_500);
        layCharge1000 = findViewById(R.id.lay_charge_1000);
        layCharge1000.setOnClickListener(this);
        tvCharge1000 = (TextView) findViewById(R.id.tv_charge_1000);
        rbtnCharge1000 = (RadioButton) findViewById(R.id.rbtn_charge_1000);

        // Collected so loadCardDetail can hide tiles by index.
        amountLayouts = new View[]{layCharge100, layCharge200, layCharge300, layCharge500, layCharge1000};

        tvCardCode = (TextView) findViewById(R.id.tv_card_code);
        tvCardName = (TextView) findViewById(R.id.tv_card_name);
        tvBalance = (TextView) findViewById(R.id.tv_balance);

        layPayment = (PaymentLayout) findViewById(R.id.lay_payment);

        layEmpty = (EmptyLayout) findViewById(R.id.lay_empty);
        // The retry link on the empty layout repeats the same loading step that onResume runs.
        layEmpty.setLinkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(); //显示载入界面
                loadCardDetail(); //重新载入数据
            }
        });

        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
        initPayment();
    }

    /**
     * Hides the amount list while the empty layout shows progress; the list comes back only when
     * loadCardDetail succeeds.
     */
    final void showLoading() {
        layEmpty.showLoadingProgress();
        layChargeNumbers.setVisibility(View.GONE);
    }

    final void loadCardDetail() {
        Query.MemberQuery.queryDetail(mContext, memberCard.getCardNo(), new SimpleRespondListener<MemberCard>() {
            @Override
            public void onSuccess(MemberCard response) {
                // Finds the first amount above minInAmt and keeps the index before it. Example:
                // minInAmt 250 finds 300 at index 2 and keeps index 1, so 100 is hidden and 200
                // through 1000 stay. minInAmt 50 gives -1, clamped to 0. minInAmt of 1000 or more
                // never breaks the loop, so the index stays at the last amount and only 1000 shows.
                int minInAmt = response.getMinInAmt(); //允许的最少充值值
                // Starting at the last index covers the case where no amount is above the minimum.
                int allowedIndex = chargeAmounts.length - 1;
                for (int i = 0; i < chargeAmounts.length; i++) {
                    if (chargeAmounts[i] > minInAmt) {
                        allowedIndex = i - 1; //不超过最少充值值的最大下标
                        if (allowedIndex < 0) {
                            allowedIndex = 0;
                        }
                        break;
                    }
                }

                //隐藏多余的充值金额
                for (int i = 0; i < amountLayouts.length; i++) {
                    // Hides tiles below allowedIndex and shows the rest, so a tile hidden by an
                    // earlier load is shown again if the minimum drops.
                    if (i < allowedIndex) {
                        amountLayouts[i].setVisibility(View.GONE);
                    } else {
                        amountLayouts[i].setVisibility(View.VISIBLE);
                    }
                }

                layEmpty.setVisibility(View.GONE);
                layChargeNumbers.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int errorCode, String message, HttpResult result) {
                // The amount list stays hidden, and the tip's link retries the load.
                layEmpty.showNoDataTip();
            }
        });
    }

    /**
     * Only Alipay is enabled, and check(0) pre-checks the first entry, so the user need not pick a
     * method before committing.
     */
    private void initPayment() {
        PayConfig config = new PayConfig();
        config.setAliPay(true);
        layPayment.configPayment(config);
        layPayment.check(0);
    }

    private void showCardInfo() {
        tvCardCode.setText(memberCard.getCardNo());
        tvCardName.setText(memberCard.getCardName());
        // A balance already carried by the card is shown at once; otherwise the field is cleared
        // and fetched from the server.
        if (!TextUtils.isEmpty(memberCard.getBalance())) {
            tvBalance.setText(memberCard.getBalance() + "元");
        } else {
            tvBalance.setText("");
            loadBalance();
        }
    }

    /**
     * Writes the fetched balance back into memberCard, so later reads of the card see it.
     */
    private void loadBalance() {
        Query.MemberQuery.queryDetail(mContext, memberCard.getCardNo(), new SimpleRespondListener<MemberCard>() {
            @Override
            public void onSuccess(MemberCard response) {
                memberCard.setBalance(response.getBalance());
                if (!TextUtil.isEmpty(response.getBalance())) {
                    tvBalance.setText(response.getBalance() + "元");
                } else {
                    tvBalance.setText("");
                }
            }
        });
    }

    /**
     * Runs after a successful Alipay payment; the success dialog is shown whether or not this
     * refetch succeeds, since the payment itself already went through.
     */
    private void refreshBalance() {
        Query.MemberQuery.queryDetail(mContext, memberCard.getCardNo(), new SimpleRespondListener<MemberCard>() {

            @Override
            public void onSuccess(MemberCard response) {
                Progress.dismissProgress();
                memberCard.setBalance(response.getBalance());
                memberCard.setPoint(response.getPoint());
                // Unlike loadBalance, the text is set without an empty check, so an empty balance
                // shows only the unit.
                tvBalance.setText(response.getBalance() + "元");
                showPaySuccessDialog();
            }

            @Override
            public void onFailure(int errorCode, String message, HttpResult result) {
                Progress.dismissProgress();
                showPaySuccessDialog();
            }
        });
    }

    /**
     * Confirming the dialog finishes the screen.
     */
    final void showPaySuccessDialog() {
        DialogUtil.showDialog(mContext, "支付成功。", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    private void showPayFailDialog() {
        DialogUtil.showDialog(mContext, "支付失败。", "确定", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_charge_100:
                selectAmount(100);
                break;
            case R.id.lay_charge_200:
                selectAmount(200);
                break;
            case R.id.lay_charge_300:
                selectAmount(300);
                break;
            case R.id.lay_charge_500:
                selectAmount(500);
                break;
            case R.id.lay_charge_1000:
                selectAmount(1000);
                break;
            case R.id.btn_commit:
                Payment payment = layPayment.getCheckedPayment();
                if (payment == null) {
                    toastShort("请选择支付方式");
                    return;
                }

                // The payment method is checked before the amount, so with both missing only the
                // payment message shows.
                if (selectedAmount == 0) {
                    toastShort("请选择充值金额");
                    return;
                }

                Progress.showProgress(mContext);

                charge(payment);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_card_charge);
        initViews();
        UMeng.event(mContext, "event_charge");
    }

    @Override
    public void onPayFinished(Payment payment, boolean success, String message) {
        if (success) {
            // Only an Alipay success refetches the balance, which then dismisses progress; a
            // failure dismisses progress here and shows the fail dialog.
            if (payment == Payment.ALIPAY) {
                refreshBalance();
            }
        } else {
            Progress.dismissProgress();
            showPayFailDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new PayHelper is created on every resume and replaces the previous one.
        payHelper = new PayHelper(this);

        // Read on every resume rather than in onCreate; memberCard must be set before showCardInfo
        // and loadCardDetail, which both read its card number.
        memberCard = (MemberCard) getIntent().getSerializableExtra("member_card");
        showCardInfo();
        showLoading();
        loadCardDetail();
    }
}
