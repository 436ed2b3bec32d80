/*
 * Shared title bar view. It inflates its own layout, applies optional app-wide drawables looked up
 * by name, and exposes methods for the title, the back area, a right-hand action button and a
 * loading spinner. The spinner is gated by progressEnabled: enableTitleProgressBar turns it on and
 * reserves space, after which showLoadingProgress and dismissLoadingProgress switch it between
 * visible and invisible. refreshLayout recomputes the title padding and the spinner visibility
 * from that flag.
 */
package com.brivezo.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;
import com.brivezo.log.Log;
import com.brivezo.util.ResourceUtil;

/**
 * 公用标题栏布局
 */
public class TitleLayout extends RelativeLayout {

    private LinearLayout titleTextLayout; //标题文字容器
    private ProgressBar progressBar;
    private TextView titleView;           //标题
    private LinearLayout backLayout;      //回退按钮容器
    private ImageView backImage;          //回退图标
    private Button actionButton;          //标题栏右边按钮

    /**
     * Starts false and is set only by enableTitleProgressBar; no method here sets it back to
     * false.
     */
    private boolean progressEnabled;     // 加载状态，true启用加载动画 false 禁用加载动画

    public TitleLayout(Context context) {
        super(context);

        initViews();
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout);
        a.recycle();

        initViews();
    }

    /**
     * dp 转换为 px
     *
     * @param dp 数值
     * @return px
     */
    private int toPx(int dp) {
       return ResourceUtil.dp2px(getContext(), dp);
    }

    private void initViews() {
        // Inflates with this view as parent, so the layout's views become children of the bar and
        // the lookups below find them.
        inflate(getContext(), R.layout.lib_cias_layout_title_bar, this);

        titleTextLayout = (LinearLayout) findViewById(R.id.lay_title_text);
        progressBar = (ProgressBar) findViewById(R.id.title_progress_bar);
        titleView = (TextView) findViewById(R.id.tv_title);
        backLayout = (LinearLayout) findViewById(R.id.lay_back);
        backImage = (ImageView) findViewById(R.id.iv_back);
        actionButton = (Button) findViewById(R.id.btn_action);

        applyTitleBarDrawables();

        refreshLayout();
    }

    /**
     * Looks up three drawables by name in the app's package; getIdentifier returns 0 for a missing
     * name, so that step keeps the layout's default and logs a hint instead.
     */
    private void applyTitleBarDrawables() {
        // title bar background
        int identifier = getResources().getIdentifier("common_title_bar_background", "drawable", getContext()
                .getPackageName());
        if (identifier > 0) {
            setBackgroundResource(identifier);
        } else {
            Log.w("ui.TitleLayout",
                    "You can add drawable resource which name is \"common_title_bar_background\" for the common title bar background.");
        }

        // back button image
        identifier = getResources().getIdentifier("common_title_bar_back_drawable", "drawable", getContext().getPackageName());
        if (identifier > 0) {
            setBackImageResource(identifier);
        } else {
            Log.w("ui.TitleLayout",
                    "You can add drawable resource which name is \"common_title_bar_back_drawable\" for the common title bar back button image drawable.");
        }

        // action button background
        identifier = getResources().getIdentifier("common_title_bar_button_background", "drawable", getContext().getPackageName());
        if (identifier > 0) {
            // The same drawable backs both the back area and the action button, which also get 12
            // dp side padding.
            setButtonBackground(identifier);
        } else {
            Log.w("ui.TitleLayout",
                    "You can add drawable resource which name is \"common_title_bar_button_background\" for the common title bar button background drawable.");
        }
    }

    /**
     * 添加了加载状态的处理
     */
    void refreshLayout() {
        // back button padding 距离 包含加载状态
        int backPadding = toPx(72);

        // title progress size
        int progressWidth = 0;
        if (progressEnabled) {
            progressWidth = toPx(18) + toPx(8);
        }

        if(progressEnabled){
            titleTextLayout.setPadding(backPadding, 0, backPadding + progressWidth, 0);
        } else {
            titleTextLayout.setPadding(backPadding, 0, backPadding + progressWidth, 0);
        }

        // INVISIBLE keeps the spinner's space reserved, so the title does not shift when it
        // appears. A spinner shown by showLoadingProgress stays shown.
        if (progressEnabled) {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        } else {
            // With the spinner disabled it takes no space at all.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏标题栏的加载进度
     */
    public void dismissLoadingProgress() {
        // When enabled, the spinner becomes INVISIBLE so its reserved space stays and the title
        // does not move; otherwise it is GONE.
        if (progressEnabled) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the button, then re-applies refreshLayout; the padding there depends only on
     * progressEnabled, not on the button.
     */
    public void displayActionButton(String text, OnClickListener onClickListener) {
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(text);
        actionButton.setOnClickListener(onClickListener);

        refreshLayout();
    }

    /**
     * 启用标题栏的加载动画
     */
    public void enableTitleProgressBar() {
        progressEnabled = true;

        refreshLayout();
    }

    public Button getActionButton() {
        return actionButton;
    }

    /**
     * Unlike displayActionButton, hiding the button does not call refreshLayout.
     */
    public void hideActionButton() {
        actionButton.setVisibility(View.GONE);
    }

    public void hideBackButton() {
        backLayout.setVisibility(View.GONE);
    }

    public void setBackClickListener(OnClickListener backListener) {
        backLayout.setOnClickListener(backListener);
    }

    public void setBackImageResource(int backResID) {
        backImage.setImageResource(backResID);
    }

    public void setButtonBackground(int resID) {
        // Replaces any existing horizontal padding with 12 dp and sets the vertical padding to 0
        // on both views.
        int padding = toPx(12);

        backLayout.setBackgroundResource(resID);
        actionButton.setBackgroundResource(resID);

        backLayout.setPadding(padding, 0, padding, 0);
        actionButton.setPadding(padding, 0, padding, 0);
    }

    public void setTitle(int titleResID) {
        titleView.setText(titleResID);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void showActionButton() {
        actionButton.setVisibility(View.VISIBLE);
    }

    public void showBackButton() {
        backLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Has no effect until enableTitleProgressBar has been called.
     */
    public void showLoadingProgress() {
        if (progressEnabled) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

}
