package com.brivezo.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivezo.lib.special.movie.R;

/**
 * 显示Toast信息
 */
public final class ToastUtil {
	/** 显示Toast信息
	 * @param context
	 * @param text
	 * @param duration 0: Short, 1: Long
	 */
	private static void showToast(Context context, String text, int duration){
		// The layout must hold a TextView with id android.R.id.message to receive the text.
		View layout = View.inflate(context, R.layout.lib_cias_toast_layout, null);
        ((TextView)layout.findViewById(android.R.id.message)).setText(text);
        
        Toast toast = new Toast(context);
        toast.setView(layout);
        // Duration is passed through unchanged. 0 and 1 match Toast.LENGTH_SHORT and
        // Toast.LENGTH_LONG.
        toast.setDuration(duration);
        toast.show();
	}
	
	/**
	 * 显示toast
	 * @param context
	 * @param textRid
	 * @param duration 0: Short, 1: Long
	 */
	public static void show(Context context, int textRid, int duration){
		showToast(context, TextUtil.getString(context, textRid), duration);
	}
	
	/**
	 * 显示Toast
	 * @param context
	 * @param text
	 * @param duration {0: Toast.LENGTH_SHORT, 1: Toast.LENGTH_LONG}
	 */
	public static void show(Context context, String text, int duration){
		showToast(context, text, duration);
	}
	
	/**
	 * 显示较长时间的消息
	 * @param context
	 * @param textRid
	 */
	public static void showLong(Context context, int textRid){
		showToast(context, TextUtil.getString(context, textRid), Toast.LENGTH_LONG);
	}
	
	/**
	 * 显示较长时间的消息
	 * @param context
	 * @param text
	 */
	public static void showLong(Context context, String text){
		showToast(context, text, Toast.LENGTH_LONG);
	}
	
	/**
	 * 显示短时间的消息
	 * @param context
	 * @param textRid
	 */
	public static void showShort(Context context, int textRid){
		showToast(context, TextUtil.getString(context, textRid), Toast.LENGTH_SHORT);
	}
	
	/**
	 * 显示短时间的消息
	 * @param context
	 * @param text
	 */
	public static void showShort(Context context, String text){
		showToast(context, text, Toast.LENGTH_SHORT);
	}
}
