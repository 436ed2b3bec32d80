/*
 * Base dialog that applies the shared alert style and window animation, with helpers to size its
 * window against the screen width.
 */
package com.brivezo.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.brivezo.lib.special.movie.R;

/**
 * 电影票务平台所有Dialog的基类
 * 已设置 Dialog 的进出场动画
 */
public class MovieDialog extends Dialog {

    public MovieDialog(Context context) {
        super(context, R.style.Style_AlertDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setAnimStyle(R.style.Animation_AlertDialog);
    }

    /**
     * 设置 Dialog 的动画风格
     * @param animStyle
     */
    protected void setAnimStyle(int animStyle){
        // The animation is set only when a window exists.
        if(getWindow() != null){
            getWindow().setWindowAnimations(animStyle);
        }
    }

    /**
     * 根据 Dialog 窗口大小占屏幕的大小的比例设置 Dialog 的宽度
     * @param windowScale (0, 1]
     */
    protected void setLayout(double windowScale){
        // A scale of 0.9 on a 720 px wide display gives 648 px; the height wraps content.
        double w = getWindow().getWindowManager().getDefaultDisplay().getWidth()*windowScale;
        setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected void setLayout(double width, double height){
        // Both values are truncated to int, so WRAP_CONTENT (-2) passes through unchanged.
        getWindow().setLayout((int)width, (int)height);
    }


}
