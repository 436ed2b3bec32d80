/*
 * Shows a row of equal-width RadioButtons, one for each label from tilTabs or setTabs, with
 * optional fixed-width dividers between them, and keeps one checked. The buttons are not in a
 * RadioGroup. Instead, checkedIndex names the checked tab, and both check and onCheckedChanged
 * uncheck that tab before checking another. Each button stores its index in its R.id.first tag, so
 * the shared callback can tell which tab changed and pass the index to the listener. buildTabs can
 * run again at any time and re-checks the tab at checkedIndex.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.brivezo.lib.special.movie.R;
import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab指示控件, 可以动态改变标签
 * 
 */
public class TabIndicatorLayout extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
	/**
	 * 顶部按钮切换的listener
	 */
	public interface IOnTabChangedListener {
		/**
		 * Receives the index of each newly checked tab; unchecking a tab calls nothing.
		 */
		void checked(int tabIndex);
	}
	/**
	 * 存储内容
	 */
	private CharSequence[] tabs = new CharSequence[]{};
	/**
	 * 当前被请求选中的button
	 */
	private int checkedIndex = -1;
	/**
	 * listener
	 */
	private IOnTabChangedListener tabChangedListener;
	
	/**
	 * 所有标签按钮
	 */
	private List<RadioButton> buttons;
	
	// 以下参数都从 xml 中读取
	private int tabHeight;
	private ColorStateList textColor;
	private int textSize;
	private int firstTabBackground;	// 第一个 tab 的背景
	private int middleTabBackground;
	private int lastTabBackground;
	private int dividerWidth;	// 分隔宽度, 0表示不需要分隔线
	private int dividerColor;	// 分隔线颜色
	
	public TabIndicatorLayout(Context context) {
		super(context);
		init();
	}
	
	public TabIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TabIndicatorLayout);
		tabs = array.getTextArray(R.styleable.TabIndicatorLayout_tilTabs);
		// A non-positive height, including the default, makes each button match the layout's
		// height in buildTabs.
		tabHeight = (int) array.getDimension(R.styleable.TabIndicatorLayout_tilTabHeight, -3);
		textColor = array.getColorStateList(R.styleable.TabIndicatorLayout_tilTabTextColor);
		// A non-positive size, including the default -1, falls back to 14 px in buildTabs.
		textSize = array.getDimensionPixelOffset(R.styleable.TabIndicatorLayout_tilTabTextSize, -1);
		firstTabBackground = array.getResourceId(R.styleable.TabIndicatorLayout_tilFirstTabBackground, 0);
		middleTabBackground = array.getResourceId(R.styleable.TabIndicatorLayout_tilMiddleTabBackground, 0);
		lastTabBackground = array.getResourceId(R.styleable.TabIndicatorLayout_tilLastTabBackground, 0);
		dividerColor = array.getColor(R.styleable.TabIndicatorLayout_tilDivider, Color.TRANSPARENT);
		dividerWidth = array.getDimensionPixelSize(R.styleable.TabIndicatorLayout_tilDividerWidth, 0);
		array.recycle();
		
		init();
	}
	
	/**
	 * Index 0 takes the first background even when it is the only tab, the final index takes the
	 * last, and all others take the middle. A missing attribute leaves id 0, which removes the
	 * button's background.
	 */
	private int selectBackground(int index, int count){
		int background;
		if(index == 0){
			background = firstTabBackground;
		}else if(index == count - 1){
			background = lastTabBackground;
		}else{
			background = middleTabBackground;
		}
		return background;
	}

	private void init(){
		buildTabs();
	}
	
	/**
	 * Ignores indexes outside the button list, such as -1. setChecked fires onCheckedChanged when
	 * the state actually changes.
	 */
	private void setTabChecked(int tabIndex, boolean checked){
		int count = CollectionUtil.size(buttons);
		if(tabIndex >= 0 && tabIndex < count){
			RadioButton tab = buttons.get(tabIndex);
			if(tab != null){
				tab.setChecked(checked);
			}
		}
	}

	private void buildTabs(){
		// Removes the old buttons and dividers so that a rebuild replaces the row instead of
		// appending to it.
		removeAllViews();	// 清空所有
		buttons = new ArrayList<RadioButton>();
		
		int count = tabs != null ? tabs.length : 0;
		for(int i = 0; i < count; i++){
			CharSequence name = tabs[i];
			RadioButton indicatorButton = new RadioButton(getContext());
			indicatorButton.setBackgroundResource(selectBackground(i, count));
			indicatorButton.setButtonDrawable(R.color.transparent);
			indicatorButton.setGravity(Gravity.CENTER);
			indicatorButton.setText(name);
			
			if(textColor != null){
				indicatorButton.setTextColor(textColor);
			}
			if(textSize > 0){
				indicatorButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}else{
				indicatorButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);	// 使用像素单位
			}
			indicatorButton.setTag(R.id.first, i);
			// This is set before the listener is attached, so the initial state fires no callback.
			// Only the tab at checkedIndex is checked, so the next change unchecks the tab shown.
			indicatorButton.setChecked(i == checkedIndex);
			
			int btnHeight = tabHeight > 0 ? tabHeight : LayoutParams.FILL_PARENT;
			// Zero width with weight 1 shares the space left after the dividers equally among the
			// buttons.
			indicatorButton.setLayoutParams(new LayoutParams(0, btnHeight, 1));
			indicatorButton.setOnCheckedChangeListener(this);
			addView(indicatorButton);
			buttons.add(indicatorButton);
			
			if(count > 1 && dividerWidth > 0 && i < count - 1){
				View view = new View(getContext());
				view.setBackgroundColor(dividerColor);
				LayoutParams lp = new LayoutParams(dividerWidth, btnHeight);
				view.setLayoutParams(lp);
				addView(view);
			}
		}
	}
	
	/**
	 * An index above 0 that is already checked returns at once. Otherwise the old tab is unchecked
	 * and the new one checked and recorded. Checking a button fires onCheckedChanged, which
	 * notifies the listener, so calls from code are reported too. An out-of-range index only
	 * unchecks the old tab and records the index.
	 */
	public void check(int tabIndex){
		if(tabIndex > 0 && tabIndex == checkedIndex)	// 已经选中，直接返回
			return;
		if(checkedIndex != -1){
			setTabChecked(checkedIndex, false);
		}
		setTabChecked(tabIndex, true);
		checkedIndex = tabIndex;
	}
	
	public int getCheckedIndex(){
		return checkedIndex;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecks the previous tab first; the nested callback this fires finds that tab already
		// unchecked and changes nothing. The tag then gives the new index, which is recorded and
		// sent to the listener.
		if(checkedIndex != -1){
			setTabChecked(checkedIndex, false);
		}
		if(isChecked){
			Object tag = buttonView.getTag(R.id.first);
			if(tag != null && tag instanceof Integer){
				checkedIndex = (Integer) tag;
				setTabChecked(checkedIndex, true);
				
				if(tabChangedListener != null){
					tabChangedListener.checked(checkedIndex);
				}
			}
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Tabs built from XML show no tab checked while checkedIndex is still -1. check(0) checks
		// tab 0, records it and notifies any listener already set.
		if(checkedIndex != -1){
			setTabChecked(checkedIndex, true);
		}else{
			check(0);
		}
	}
	
	/**
	 * 设置标题改变的监听
	 * 
	 * @param listener
	 */
	public void setIOnTabChangedListener(IOnTabChangedListener listener){
		tabChangedListener = listener;
	}
	
	/**
	 * 设置标签内容
	 * 
	 * @param tabs 名字数组
	 */
	public void setTabs(CharSequence[] tabs){
		this.tabs = tabs;
		buildTabs();
	}
}
