/*
 * Wraps each subclass screen in a shared frame that has a title bar. onCreate installs the frame
 * layout, finds its root and title bar, wires the title bar's back button to performBackPressed
 * and shows the activity title. The setContentView overrides then add the subclass's content into
 * that root, below the title bar unless the caller passes its own layout params. Subclasses
 * therefore must call setContentView after super.onCreate, once layRoot exists.
 */
package com.brivezo.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brivezo.lib.special.movie.R;

public class ActivityBaseCommonTitle extends ActivityBase{

    protected RelativeLayout layRoot;
    public TitleLayout layTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be super.setContentView: this class's own overrides add to layRoot, which is still
        // null at this point.
        super.setContentView(R.layout.lib_cias_activity_common_title);
        initViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The title bar is refreshed each time the window gains focus, not just once.
            layTitleBar.refreshLayout();
        }
    }

    private void initViews() {
        layRoot = (RelativeLayout)findViewById(R.id.lay_root);
        layTitleBar = (TitleLayout) findViewById(R.id.lay_title_bar);
        layTitleBar.setBackClickListener(backClickListener);
        layTitleBar.setTitle(getTitle());
    }

    /**
     * Field initializers run before onCreate, so the listener already exists when initViews hands
     * it to the title bar.
     */
    private View.OnClickListener backClickListener = new DefaultClickedBackListener();

    private class DefaultClickedBackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            performBackPressed();
        }
    }

    protected void setTitleText(int stringId) {
        setTitleText(getText(stringId));
    }

    protected void setTitleText(CharSequence text) {
        layTitleBar.setTitle(text);
    }

    protected void setTitleBarPaddingBottom(int paddingBottom) {
        layTitleBar.setPadding(layTitleBar.getPaddingLeft(), layTitleBar.getPaddingTop(),
                layTitleBar.getPaddingRight(), paddingBottom);
    }

    /*******************************************
     *
     * 与背景相关的方法
     *
     *******************************************/

    protected void setBackground(int drawableId) {
        layRoot.setBackgroundResource(drawableId);
    }

    /*******************************************
     * 内容视图放在标题栏下方
     *
     *******************************************/
    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated with no parent, so its root's own layout params are dropped and
        // the full-size, below-title params are used instead.
        setContentView(View.inflate(mContext, layoutResID, null), null);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Params given by the caller are used as they are, without the BELOW rule, so such content
        // can overlap the title bar.
        if (params != null) {
            layRoot.addView(view, params);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.lay_title_bar);
            layRoot.addView(view, layoutParams);
        }
    }

    protected void addView(View view) {
        // Fills the whole root with no BELOW rule, so the view covers the title bar area and draws
        // above earlier children.
        layRoot.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected RelativeLayout getRootView() {
        return layRoot;
    }

}
