/*
 * Makes the clearable field a phone-number input that, once the parent constructor finishes, holds
 * at most 11 characters and accepts only the digits 0 to 9.
 */
package com.brivezo.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

/**
 * 输入验证手机号的方法
 */
public class VerifyPhoneEditText extends ClearableEditText
{
	public VerifyPhoneEditText(Context context)
	{
		this(context, null);
	}

	public VerifyPhoneEditText(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public VerifyPhoneEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		setupInput();
	}

	private void setupInput()
	{
		// Replaces any filters set earlier, such as a length from XML.
		setFilters(new InputFilter[]
		{ new InputFilter.LengthFilter(11) });
		setKeyListener(DigitsKeyListener.getInstance("0123456789"));
	}
}
