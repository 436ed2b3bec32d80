/*
 * Builds a vertical list of payment rows from a PayConfig and tracks which one is checked, like a
 * radio group. Row i of the child views and payments.get(i) always refer to the same payment, and
 * checkedIndex indexes both. configPayment rebuilds the rows, and check() updates the radio
 * buttons and reports the change of payment to the listener.
 */
package com.brivezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivezo.lib.payment.Payment;
import com.brivezo.lib.special.movie.R;
import com.brivezo.model.PayConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式单选列表：configPayment按PayConfig为每种可用的支付方式生成一行（图标、名称、单选按钮）
 */
public class PaymentLayout extends LinearLayout {

    public interface IPaymentLayoutListener {
        void onCheckedPaymentChanged(Payment payment, Payment oldPayment);
    }

    /** 名称和图标，与Payment的声明顺序一致 */
    private static final int[] NAMES = {R.string.widget_payment_alipay, R.string.widget_payment_vip_card,
            R.string.widget_payment_wxpay, R.string.widget_payment_unionpay};
    private static final int[] ICONS = {R.drawable.widget_payment_alipay, R.drawable.widget_payment_vip_card,
            R.drawable.widget_payment_wxpay, R.drawable.widget_payment_unionpay};

    /** 各行对应的支付方式 */
    private final List<Payment> payments = new ArrayList<>();
    /**
     * -1 means no row is checked. Other values must be a valid row index for getCheckedPayment to
     * work.
     */
    private int checkedIndex = -1;
    private IPaymentLayoutListener paymentLayoutListener;

    private final OnClickListener rowClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked row's child index is its row index, because every child of this layout
            // is a row added by configPayment.
            check(indexOfChild(v));
        }
    };

    public PaymentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void configPayment(PayConfig config) {
        // Clearing must come before payments.clear(), because check() reads the old payment
        // through payments.get(checkedIndex) to report it as the old value.
        clearCheckedPayment();
        removeAllViews();
        payments.clear();
        // The order must follow Payment's declaration order, since it is read by ordinal below.
        boolean[] enabled = {config.isAliPay(), config.isMembercardPay(), config.isWxPay(), config.isUnionPay()};
        for (Payment payment : Payment.values()) {
            if (enabled[payment.ordinal()]) {
                // Inflating with attachToRoot false keeps the row's layout params from this
                // parent, and addView then attaches it.
                View row = LayoutInflater.from(getContext()).inflate(R.layout.widget_payment_row, this, false);
                ((ImageView) row.findViewById(R.id.widget_payment_icon)).setImageResource(ICONS[payment.ordinal()]);
                ((TextView) row.findViewById(R.id.widget_payment_name)).setText(NAMES[payment.ordinal()]);
                row.setOnClickListener(rowClickListener);
                addView(row);
                payments.add(payment);
            }
        }
    }

    /**
     * 选中第index行（-1为不选），选中的支付方式确有变化时通知监听
     */
    public void check(int index) {
        Payment oldPayment = getCheckedPayment();
        checkedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((RadioButton) getChildAt(i).findViewById(R.id.widget_payment_radio)).setChecked(i == index);
        }
        Payment payment = getCheckedPayment();
        // Enum constants can be compared by reference. Checking the already-checked row again
        // gives the same payment and no notification.
        if (paymentLayoutListener != null && payment != oldPayment) {
            paymentLayoutListener.onCheckedPaymentChanged(payment, oldPayment);
        }
    }

    public void clearCheckedPayment() {
        check(-1);
    }

    public Payment getCheckedPayment() {
        return checkedIndex < 0 ? null : payments.get(checkedIndex);
    }

    public void setIPaymentLayoutListener(IPaymentLayoutListener listener) {
        paymentLayoutListener = listener;
    }
}
