/*
 * Extends ClearableEditText with input filters that cap the text length and, when onlyASCII is
 * set, drop non-ASCII characters. The constructors and both setters end in applyFilters, which
 * rebuilds the filter array from maxLength and onlyASCII. onTextChanged shows a toast when the
 * text reaches maxLength.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import com.brivezo.lib.special.movie.R;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

/**
 * 可限制只输入ASCII码范围内字符及最大长度的密码输入框
 *
 */
public class VerifyPasswordEditText extends ClearableEditText {
	private boolean onlyASCII;
	private int maxLength;	// 最大长度
	
	public VerifyPasswordEditText(Context context) {
		super(context);
		initAttributes(context, null);
	}
	
	public VerifyPasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		initAttributes(context, attrs);
	}
	
	public VerifyPasswordEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}
	
	private void initAttributes(Context context, AttributeSet attrs){
		// Without attributes the limit is 16 and onlyASCII stays false.
		maxLength = 16;
		
		if(attrs != null){
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerifyPasswordEditText);
			onlyASCII = a.getBoolean(R.styleable.VerifyPasswordEditText_onlyASCIIValue, false);
			maxLength = a.getInt(R.styleable.VerifyPasswordEditText_count, 16);
			a.recycle();
		}
		applyFilters();
	}
	
	private void applyFilters(){
		// A negative limit falls back to 16; a limit of 0 is kept and lets no text in.
		if(maxLength < 0){
			maxLength = 16;
		}
		if(onlyASCII){
			OnlyASCIIFilter filter = new OnlyASCIIFilter();
			// setFilters replaces all earlier filters. The length cap runs first, so it counts
			// characters that the ASCII filter then drops.
			setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength), filter });
		}else{
			setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}		
	}
	
	/** 获取最大密码长度 */
	public int getMaxLengthPassword() {
		return maxLength;
	}
	
	/** 是否只能输入ASCII值 */
	public boolean isOnlyASCII() {
		return onlyASCII;
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// maxLength is still 0 while the superclass constructor sets the initial text, so no
		// message shows then.
		if(maxLength > 0 && this.length() == maxLength){
			// Shows on every change that leaves the text exactly at the limit, whether typed or
			// set in code.
			String message = TextUtil.formatString(getContext(), R.string.msg_max_password_length, maxLength);
			ToastUtil.showShort(getContext(), message);
		}
	}
	
	/** 设置最大密码长度 */
	public void setMaxLengthPassword(int maxLength) {
		this.maxLength = maxLength;
		applyFilters();
	}
	
	/** 是否只能输入ASCII值 */
	public void setOnlyASCII(boolean onlyASCII){
		this.onlyASCII = onlyASCII;
		applyFilters();
	}
	
	/**
	 * ASCII输入限制器
	 *
	 */
	private class OnlyASCIIFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Keeps only chars below 128 from the inserted range, so inserting "aé1" gives "a1".
			// An insert with no ASCII characters gives an empty result, so nothing is added.
			StringBuffer sBuffer = new StringBuffer();
			for (int i = start; i < end; i++) {
				char c = source.charAt(i);
				// C是ASCII值直接拼接返回
				if (c < 128) {
					sBuffer.append(c);
				}
			}
			// 返回处理后的字符结果
			return sBuffer;
		}
	}
}
