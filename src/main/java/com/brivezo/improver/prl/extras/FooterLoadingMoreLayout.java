/*
 * Inflates a footer row holding a progress bar and a label, and switches it between a loading look
 * (spinner and refreshing label), a finished look (no spinner and the done label) and a
 * network-disabled message. Both labels start from string resources and can be replaced. The
 * setters only store the new text, so it appears on the next refreshing or setHasMore call.
 */
package com.brivezo.improver.prl.extras;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;

/**
 * 拉列表时尾部的刷新布局
 */
public class FooterLoadingMoreLayout extends FrameLayout {

    private CharSequence refreshingLabel;
    private CharSequence doneLabel;

    private FrameLayout innerLayout;
    private TextView textView;
    private ProgressBar progressBar;

    public FooterLoadingMoreLayout(Context context) {
        super(context);

        // Inflating with this view as root attaches the layout's views as children, so the lookups
        // below search this frame.
        LayoutInflater.from(context).inflate(R.layout.lib_prl_footer_more_vertical, this);

        refreshingLabel = context.getString(R.string.lib_prl_footer_refreshing_label_vertical);
        doneLabel = context.getString(R.string.lib_prl_footer_done_label_vertical);

        innerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        // The text and progress views are found inside fl_inner, not directly under this frame.
        textView = (TextView) innerLayout.findViewById(R.id.pull_to_refresh_text);
        progressBar = (ProgressBar) innerLayout.findViewById(R.id.pull_to_refresh_progress);
    }

    /**
     * 刷新
     */
    public final void refreshing() {
        // Gives the same look as setHasMore(true).
        progressBar.setVisibility(View.VISIBLE);
        textView.setText(refreshingLabel);
    }

    /**
     * 刷新完成后的文字
     *
     * @param doneLabel
     */
    public void setDoneLabel(CharSequence doneLabel) {
        this.doneLabel = doneLabel;
    }

    /**
     * 是否有更多数据
     *
     * @param hasMore
     */
    public void setHasMore(boolean hasMore) {
        if (hasMore) {
            progressBar.setVisibility(View.VISIBLE);
            textView.setText(refreshingLabel);
        } else {
            // GONE rather than INVISIBLE, so the spinner takes no layout space once there is
            // nothing more to load.
            progressBar.setVisibility(View.GONE);
            textView.setText(doneLabel);
        }
    }

    /**
     * 网络异常
     */
    public void setNetworkDisabled() {
        progressBar.setVisibility(View.GONE);
        // Comes straight from a resource with no settable field, and the next refreshing or
        // setHasMore call overwrites it.
        textView.setText(R.string.msg_network_disabled);
    }

    /**
     * 刷新
     *
     * @param refreshingLabel
     */
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    /**
     * 设置文字颜色
     */
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * 设置文字大小
     *
     * @param unit TypedValue.COMPLEX_UNIT
     * @param size 文字大小
     */
    public void setTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
    }
}
