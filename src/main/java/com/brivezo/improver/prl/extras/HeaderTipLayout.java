/*
 * A tip row shown while list data loads. It shows a spinner with loading text, a no-data message
 * or a network-disabled message, and otherwise it is hidden. Touches on the row go through
 * OnTouchClickListener, and dispatchClick sends each click to the no-data listener. When the
 * network tip was the last one shown, the click goes to the network listener instead, if clicks
 * are enabled; the default network listener is retryClickListener. The networkDisabledShown flag
 * decides both that routing and whether setNetworkDisabledTip updates the visible text.
 */
package com.brivezo.improver.prl.extras;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;
import com.brivezo.util.TextUtil;
import com.brivezo.widget.OnTouchConvertClickListener;

/**
 * 加载数据时loading-empty/network exception/no data
 */
public class HeaderTipLayout extends FrameLayout {

    Context context;

    private LinearLayout layout;

    private ProgressBar progressBar;

    private TextView tipView;

    private String loadingText;

    private String noDataText;

    private String networkDisabledText;

    private String networkDisabledSettingText;

    private OnClickListener noDataClickListener;

    private OnClickListener networkDisabledClickListener;

    /**
     * Default network-disabled action. It shows the loading state, then hides it one second later
     * unless another tip was shown in between.
     */
    private OnClickListener retryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showLoadingProgress();
            tipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadingProgress();
                }
            }, 1000);
        }
    };

    private OnTouchListener touchListener = new OnTouchClickListener();

    /**
     * Set by showNetworkDisabledTip and cleared by showNoDataTip; showLoadingProgress leaves it
     * alone, so a click after loading is routed by the earlier tip.
     */
    private boolean networkDisabledShown;

    private boolean networkDisabledClickable;

    /**
     * When false, showNetworkDisabledTip shows the no-data tip instead.
     */
    private boolean networkDisabledTipEnabled;

    public HeaderTipLayout(Context context) {
        super(context);

        this.context = context;

        init(context);
    }

    private void dispatchClick() {
        if (networkDisabledShown)
            onNetworkDisabledClick();
        else
            onNoDataClick();
    }

    private void init(Context context) {
        // All showing and hiding toggles this inner layout, not the frame itself.
        layout = (LinearLayout) View.inflate(context, R.layout.lib_prl_header_tip, null);
        layout.setOnTouchListener(touchListener);
        progressBar = (ProgressBar) layout.findViewById(R.id.progress_bar);
        tipView = (TextView) layout.findViewById(R.id.tip);

        addView(layout);

        loadingText = TextUtil.getString(context, R.string.lib_prl_loading_label);
        noDataText = TextUtil.getString(context, R.string.lib_prl_no_data_label_default);
        networkDisabledText = TextUtil.getString(context, R.string.msg_network_disabled);
        networkDisabledSettingText = TextUtil.getString(context, R.string.msg_network_disabled_press_to_setting);

        noDataClickListener = null;
        networkDisabledClickListener = retryClickListener;
        networkDisabledShown = false;
        networkDisabledTipEnabled = true;
        networkDisabledClickable = true;
    }

    private void onNoDataClick() {
        if (noDataClickListener != null)
            noDataClickListener.onClick(layout);
    }

    private void onNetworkDisabledClick() {
        if (networkDisabledClickable && networkDisabledClickListener != null)
            networkDisabledClickListener.onClick(layout);
    }

    public void hide() {
        layout.setVisibility(View.GONE);
    }

    public void hideLoadingProgress() {
        // isShowingLoadingProgress reads only the spinner's own visibility, so it stays true after
        // hide() until a tip sets the spinner to GONE.
        if (isShowingLoadingProgress()) {
            layout.setVisibility(View.GONE);
        }
    }

    public void hideTip() {
        hide();
    }

    public boolean isShowingLoadingProgress() {
        return progressBar.getVisibility() == View.VISIBLE;
    }

    public void setHeight(int height) {
        // Reuses the existing params when there are any; otherwise it creates match-parent and
        // wrap-content params, then the height is overridden.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        if (params == null)
            params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

        params.height = height;

        layout.setLayoutParams(params);
    }

    public void setLoadingText(String text) {
        // Replaces the visible text only while loading; otherwise it shows on the next
        // showLoadingProgress.
        loadingText = text;
        if (isShowingLoadingProgress())
            tipView.setText(text);
    }

    /**
     * 设置网络异常时的文字显示
     *
     * @param text 文字
     */
    public void setNetworkDisabledTip(String text) {
        networkDisabledText = text;
        // Replaces the visible text only while the network tip is showing. showNetworkDisabledTip
        // uses this text only when no click listener is set.
        if (networkDisabledShown && !isShowingLoadingProgress())
            tipView.setText(text);
    }

    /**
     * 设置网络异常时是否可点击
     *
     * @param enable
     */
    public void setNetworkDisabledTipClickable(boolean enable) {
        networkDisabledClickable = enable;
    }

    public void setNoDataTip(int tips) {
        setNoDataTip(TextUtil.getString(context, tips));
    }

    public void setNoDataTip(String text) {
        noDataText = text;
        // Writes the text whenever the spinner is not visible, even if the network tip is the one
        // on screen.
        if (!isShowingLoadingProgress())
            tipView.setText(text);
    }

    public void setNoDataTipOnClickListener(OnClickListener l) {
        noDataClickListener = l;
    }

    public void setOnClickNetworkDisabledTip(OnClickListener l) {
        this.networkDisabledClickListener = l;
    }

    public void setShowNetworkDisabledTipEnable(boolean enable) {
        this.networkDisabledTipEnabled = enable;
    }

    /**
     * 设置文字颜色
     */
    public void setTextColor(int color) {
        tipView.setTextColor(color);
    }

    /**
     * 设置文字大小
     *
     * @param unit TypedValue.COMPLEX_UNIT
     * @param size 文字大小
     */
    public void setTextSize(int unit, float size) {
        tipView.setTextSize(unit, size);
    }

    public void setTipTextColor(int color) {
        tipView.setTextColor(color);
    }

    public void showLoadingProgress() {
        layout.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.VISIBLE);
        tipView.setText(loadingText);
    }

    public void showNetworkDisabledTip() {
        if (networkDisabledTipEnabled) {
            layout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // Only the presence of a listener picks the text; the clickable flag is not considered
            // here.
            if (networkDisabledClickListener != null) {
                tipView.setText(networkDisabledSettingText);
            } else {
                tipView.setText(networkDisabledText);
            }
            networkDisabledShown = true;

        } else {
            showNoDataTip();
        }
    }

    public void showNoDataTip() {
        layout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        tipView.setText(noDataText);
        networkDisabledShown = false;
    }


    private class OnTouchClickListener extends OnTouchConvertClickListener {

        @Override
        protected void onLongClick(View v) {

        }

        @Override
        protected void onClick(View v) {
            // Each click from the touch converter is routed through dispatchClick.
            dispatchClick();
        }
    }
}
