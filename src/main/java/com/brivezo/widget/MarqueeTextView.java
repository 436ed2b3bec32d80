/*
 * A TextView that scrolls its text as an endless marquee. It claims to be focused at all times,
 * and it switches the ellipsize mode to start, stop or disable the scrolling. marqueeEnabled
 * decides whether startMarquee may turn scrolling back on.
 */
package com.brivezo.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    private boolean marqueeEnabled = true;

    public MarqueeTextView(Context context) {
        super(context);
        initMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMarquee();
    }

    private void initMarquee() {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee repeat without end.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * 停止文字滚动。
     */
    public void endMarquee() {
        // Leaves marqueeEnabled unchanged, so startMarquee can resume the scrolling afterwards.
        setEllipsize(TextUtils.TruncateAt.END);
    }

    // 必须有这个，marquee才可以滚动
    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * 设置是否允许滚动。
     * @param enable 是否允许滚动
     */
    public void setMarqueeEnable(boolean enable){
        // The flag only gates startMarquee. It starts true, as the constructors turn on the marquee.
        this.marqueeEnabled = enable;
        if(enable){
            setEllipsize(TextUtils.TruncateAt.MARQUEE); //通过文本截断方式来设置跑马灯
        }else{
            setEllipsize(TextUtils.TruncateAt.START); //跑马灯失效
        }
    }

    /**
     * 设置文字滚动。
     */
    public void startMarquee() {
        if (marqueeEnabled) {
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
    }
}
