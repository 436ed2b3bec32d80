/*
 * Wraps an inflated search layout holding a clearable text field and a search/cancel button,
 * styled from XML attributes, and reports to an IOnSearchChangeListener. The constructor reads the
 * attributes before building the views, because initViews consumes the fields. Text changes show
 * the button while there is text and hide it when the field is empty. A button click submits or
 * cancels, and an editor action submits. Every listener call is skipped while no listener is set.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;
import com.brivezo.util.TextUtil;

public class SearchBar extends FrameLayout 
	implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

	private IOnSearchChangeListener searchChangeListener;

	private float textSize;
	private int hintColor;
	private int textColor;
	private String hintText;
	private Drawable searchDrawable;
	private Drawable clearDrawable;
	private int drawableWidth;
	private int drawableHeight;
	private Drawable editBackground;
	private Drawable buttonBackground;
	private int buttonTextColor;

	private ClearableEditText editText;
	private Button searchButton;

	public SearchBar(Context context) {
		this(context, null);
	}

	public SearchBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		initViews();
	}

	private void initViews() {
		// Inflated with no parent, so the root gets FrameLayout default params when addView adds
		// it at the end.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.lib_cias_search_bar, null);

		// search edit
		editText = (ClearableEditText) view.findViewById(R.id.lib_core_edt_search);
		editText.addTextChangedListener(this);
		editText.setHintTextColor(hintColor);
		editText.setTextColor(textColor);

		// The default of -1 means no size was given, so the layout's size stays.
		if (this.textSize > 0) {
			editText.setTextSize(this.textSize);
		}

		String finalHintText;
		if (TextUtils.isEmpty(hintText)) {
			finalHintText = TextUtil.getString(getContext(), R.string.search_bar_hint); // default
		} else {
			finalHintText = hintText;
		}

		if (searchDrawable != null) {
			if (drawableWidth > 0 && drawableHeight > 0) {
				searchDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
			} else {
				searchDrawable.setBounds(0, 0, searchDrawable.getIntrinsicWidth(), searchDrawable.getIntrinsicHeight());
			}
			// The "$" is a one-character placeholder covered by the ImageSpan; the two spaces
			// separate the icon from the hint text.
			SpannableString spannableString = new SpannableString("$" + "  " + finalHintText);
			spannableString.setSpan(new ImageSpan(searchDrawable, DynamicDrawableSpan.ALIGN_BOTTOM), 
					0, "$".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			editText.setHint(spannableString);
		} else {
			editText.setHint(finalHintText);
		}

		// set edit background
		if (editBackground != null) {
			editText.setBackgroundDrawable(editBackground);
		} else {
			// Without a custom background, the field is transparent.
			editText.setBackgroundResource(R.color.transparent);
		}

		if (clearDrawable != null) {
			editText.setClearButton(clearDrawable);
		}

		// search button
		searchButton = (Button) view.findViewById(R.id.lib_core_btn_search);
		// Hidden until text is entered; onChanged toggles it.
		searchButton.setVisibility(View.GONE);
		searchButton.setOnClickListener(this);

		if (buttonBackground != null) {
			searchButton.setBackgroundDrawable(buttonBackground);
		}

		searchButton.setTextColor(buttonTextColor);

		addView(view);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SearchBar);

		// search edit
		textSize = a.getDimension(R.styleable.SearchBar_searchTextSize, -1); // default -1
		hintText = a.getString(R.styleable.SearchBar_searchHint);
		hintColor = a.getColor(R.styleable.SearchBar_searchHintColor, context.getResources().getColor(R.color.gray)); // default gray
		textColor = a.getColor(R.styleable.SearchBar_searchTextColor, context.getResources().getColor(R.color.black)); // default black
		searchDrawable = a.getDrawable(R.styleable.SearchBar_searchDrawable);
		// The -1 defaults make initViews fall back to the icon's intrinsic size.
		drawableWidth = a.getDimensionPixelSize(R.styleable.SearchBar_searchDrawableWidth, -1);
		drawableHeight = a.getDimensionPixelSize(R.styleable.SearchBar_searchDrawableHeight, -1);
		clearDrawable = a.getDrawable(R.styleable.SearchBar_searchClearButton);
		buttonBackground = a.getDrawable(R.styleable.SearchBar_searchButtonBackground);
		buttonTextColor = a.getColor(R.styleable.SearchBar_searchButtonTextColor, context.getResources().getColor(R.color.black));

		editBackground = a.getDrawable(R.styleable.SearchBar_searchEditBackground);

		a.recycle();
	}

	/**
	 * Runs on every edit. The button is relabelled and toggled, the clear button is refreshed, and
	 * the listener gets the new text.
	 */
	public void onChanged(String text) {
		if (editText.length() > 0) {
			searchButton.setText(R.string.search_bar_action_search);
			searchButton.setVisibility(View.VISIBLE);

			editText.refreshClearButton();
		} else {
			// return to cancel
			searchButton.setText(R.string.search_bar_action_cancel);
			searchButton.setVisibility(View.GONE);

			editText.refreshClearButton();
		}

		if (searchChangeListener != null) {
			searchChangeListener.onSearchChanged(text.toString());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The only TextWatcher callback in use; the other two are empty.
		onChanged(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.lib_core_btn_search) {
			// With text, the click submits it. With an empty field, it clears focus, hides the
			// button and reports cancel.
			if (editText.length() > 0) {
				// search
				if (searchChangeListener != null) {
					searchChangeListener.onSearchSubmit(editText.getText()
							.toString());
				}
			} else {
				// cancel
				editText.clearFocus();
				searchButton.setVisibility(View.GONE);
				if (searchChangeListener != null) {
					searchChangeListener.onSearchCancel();
				}
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void setFocusable(boolean focusable) {
		// Applies only to the inner field; the FrameLayout's own focusability is left unchanged.
		editText.setFocusable(focusable);
		editText.setFocusableInTouchMode(focusable);
	}

	public void setHintText(int hintResId) {
		// A plain string hint replaces any icon hint built in initViews.
		this.hintText = TextUtil.getString(getContext(), hintResId);
		if (editText != null) {
			editText.setHint(hintText);
		}
	}

	public void setHintText(String text) {
		this.hintText = text;

		if (editText != null) {
			editText.setHint(text);
		}
	}

	public void setIOnSearchChangeListener(IOnSearchChangeListener listener) {
		this.searchChangeListener = listener;
		// add listener
		editText.setOnEditorActionListener(this);
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any action id or key event submits the current text; returning true consumes it.
		if (searchChangeListener != null) {
			searchChangeListener.onSearchSubmit(editText.getText().toString());
		}
		return true;
	}
	
	public EditText getSearchEditText() {
		return this.editText;
	}

	public interface IOnSearchChangeListener {
		public void onSearchChanged(String text);
		public void onSearchCancel();
		public void onSearchSubmit(String text);
	}
}
