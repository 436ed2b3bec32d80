/*
 * Main screen that hosts a FragmentTabHost. Its tabs come from parallel arrays that describe each
 * tab's tag, icon, title and fragment class. Every time the screen resumes, it first sends the
 * user to the city chooser if no city has been selected. Otherwise it consumes one-shot launch
 * extras: one picks a tab, and the other forwards to another Activity with an optional Bundle.
 * Pressing back twice within 2000 ms exits the app.
 */
package com.brivezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivezo.app.ActivityBase;
import com.brivezo.app.MovieApp;
import com.brivezo.core.AppManager;
import com.brivezo.core.UMengUpgradeManager;
import com.brivezo.util.ViewUtil;
import com.brivezo.xingheng.R;

public class ActivityHomepager extends ActivityBase implements TabHost.OnTabChangeListener {
	
	/** 默认选择的Tab */
	public static final String EXTRA_SHOW_TAB = "extra_show_tab";
	/** 要在启动后弹界面的Activity */
	public static final String EXTRA_FORWARD_ACTIVITY = "extra_forward_activity";
	/**要传递到Activity的参数数据*/
	public static final String EXTRA_DATA = "extra_data";
	
	/**
	 * Each constant's value is the tag string used both when the tab is registered and when it is
	 * selected by setCurrentTabByTag.
	 */
	public static enum Tab {
		
		movie("movie"),
		cinema("cinema"),
		product("product"),
		account("account");
		
		private String value;
		
		private Tab(String value) {
			this.value = value;
		}
	}
	
	/**
	 * Index i of tabs, tabIcons, tabTitles and tabFragments together describe one tab. The four
	 * arrays must stay the same length and in the same order, or a tab gets the wrong icon or
	 * fragment, or the loop overruns an array.
	 */
	private static final Tab[] tabs = {
		Tab.movie, Tab.cinema,Tab.account
	};
	private static final int[] tabIcons = {
		R.drawable.selector_home_tab_movie, 
		R.drawable.selector_home_tab_cinema,
		R.drawable.selector_home_tab_account
	};
	private static final int[] tabTitles = {
		R.string.home_tab_movie,
		R.string.home_tab_cinema,
		R.string.home_tab_account
	};
	
	private static final Class<?>[] tabFragments = {
		FragmentTabMovie.class,
		FragmentCinemas.class,
		FragmentTabAccount.class,
	};
	
	/** 默认选中的Tab */
	private final Tab defaultTab = Tab.movie;
	private FragmentTabHost tabHost;
	
	/**
	 * Starts at 0, so the first back press always sees a gap far above 2000 ms and shows the
	 * warning toast.
	 */
	private long lastBackTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepager);
		initTabHost();
		
		// 检测升级
		UMengUpgradeManager.update(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// The extras are left untouched while no city is chosen, so they still apply on the resume
		// that follows choosing a city.
		if (!MovieApp.isSelectedCity()) {// 未选择城市
			ActivityCtrl.gotoSimple(mContext, ActivityChooseCity.class);
		}else {
			// 跳转到指定的Tab
			Intent intent = getIntent();
			if (intent.hasExtra(EXTRA_SHOW_TAB)) {
				Tab selectTab = (Tab) intent.getSerializableExtra(EXTRA_SHOW_TAB);
				selectTab(selectTab);
				// The extra is removed from the Activity's retained Intent so that later resumes
				// (returning from other screens) do not force this tab again.
				intent.removeExtra(EXTRA_SHOW_TAB);
			}
			
			// 跳转到其它指定的Activity
			if (intent.hasExtra(EXTRA_FORWARD_ACTIVITY)) {
				// A Class object is Serializable, so it can travel as an extra. The optional
				// EXTRA_DATA Bundle is copied into the new Intent as its extras.
				Class<?> klass = (Class<?>) intent.getSerializableExtra(EXTRA_FORWARD_ACTIVITY);
				Bundle data = intent.getBundleExtra(EXTRA_DATA);
				
				// Removed before starting the target so that returning from it does not forward
				// again.
				intent.removeExtra(EXTRA_FORWARD_ACTIVITY);
				
				Intent intentTarget = new Intent(mContext, klass);
				if (data != null) {
					intentTarget.putExtras(data);
				}
				startActivity(intentTarget);
			}
		}
		
	}
	
	private void initTabHost() {
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		
		tabHost.setOnTabChangedListener(this);
		
		// setup must run before any addTab call, which is why the indicators are added afterwards.
		tabHost.setup(this, this.getSupportFragmentManager(), android.R.id.tabcontent);

		// 设置指示器
		initTabIndicators();
		// 设置选中的Tab
		tabHost.setCurrentTabByTag(defaultTab.value);
	}
	
	/**
	 *	选中指定的Tab
	 * @param tab
	 */
	private void selectTab(Tab tab) {
		tabHost.setCurrentTabByTag(tab.value);
	}

	/**
	 * 初始化Tab控件
	 */
	public void initTabIndicators() {
		for (int i = 0; i < tabs.length; i++) {
			View view = ViewUtil.inflate(mContext, R.layout.tab_indicator);
			ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_indicator);
			ivIcon.setImageResource(tabIcons[i]);
			TextView tvTitle = (TextView) view.findViewById(R.id.tv_indicator);
			tvTitle.setText(tabTitles[i]);

			// Registers the tab under its enum tag with the inflated indicator view, the fragment
			// class and no fragment arguments.
			tabHost.addTab(tabHost.newTabSpec(tabs[i].value).setIndicator(view), tabFragments[i], null);
		}
	}
	
	@Override
	public void onTabChanged(String tabId) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at t shows the toast and records t. A second press at t+1500 exits,
			// while a press at t+2500 shows the toast again and restarts the window.
			if (System.currentTimeMillis() - lastBackTime > 2000) {
				toastShort("再按一次返回退出程序");
				lastBackTime = System.currentTimeMillis();
			} else {
				// Exits through AppManager and then also finishes this Activity.
				AppManager.performExitApp(this);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
