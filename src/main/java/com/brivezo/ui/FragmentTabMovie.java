/*
 * Movie tab that pairs a two-tab indicator with a ViewPager of "now showing" and "coming soon"
 * fragments, plus a city selector row. Tab clicks reach checked() and move the pager, while swipes
 * reach onPageSelected() and move the indicator, so both stay on the same index. The inner adapter
 * keeps both child fragments in fields, so refreshShowingMovieIfNecessary can call the showing
 * page directly. onResume rereads the selected city, so a city chosen in ActivityChooseCity
 * appears when the tab returns.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.app.FragmentBase;
import com.brivezo.app.MovieApp;
import com.brivezo.widget.TabIndicatorLayout;
import com.brivezo.xingheng.R;

/**
 * 电影
 *
 */
public class FragmentTabMovie extends FragmentBase implements ViewPager.OnPageChangeListener, View.OnClickListener,
	TabIndicatorLayout.IOnTabChangedListener{
	/**
	 * The order must match adapter positions: index 0 is the showing page and index 1 the coming
	 * page.
	 */
	private static final String[] tabTitles = new String[]{"正在上映", "即将上映"};

	private TextView selectedCityText;
	private LinearLayout selectCityLayout;
	/** 显示正在上映、即将上映电影 */
	private ViewPager viewPager;
	private TabIndicatorLayout tabIndicator;
	
	/** 正在上映、即将上映Fragment的Adapter */
	private MovieFragmentAdapter pagerAdapter;

	/** 正在上映Fragment */
	private FragmentShowingMovie showingFragment;
	/** 即将上映Fragment */
	private FragmentComingMovie comingFragment;

	/**
	 * 更新选择的城市显示
	 */
	private void updateCityText() {
		if (! MovieApp.isSelectedCity()) {
			selectedCityText.setText("未选择城市");
		} else {
			selectedCityText.setText(MovieApp.getSelectedCityName());
		}
	}

	private void initViews(View root) {
		selectCityLayout = (LinearLayout) root.findViewById(R.id.lay_select_city);
		selectCityLayout.setOnClickListener(this);
		
		selectedCityText = (TextView) root.findViewById(R.id.tv_selected_city);

		tabIndicator = (TabIndicatorLayout) root.findViewById(R.id.lay_tab_indicator);
		tabIndicator.setTabs(tabTitles);
		tabIndicator.setIOnTabChangedListener(this);
		
		// Uses the child fragment manager so the page fragments belong to this fragment rather
		// than to the activity.
		pagerAdapter = new MovieFragmentAdapter(getChildFragmentManager());
		
		viewPager = (ViewPager) root.findViewById(R.id.view_pager);
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(pagerAdapter);
	}

	/** 
	 * 标签更改监听接口 
	 */
	@Override
	public void checked(int index) {
		// The index comes from the indicator, which was built from tabTitles, so it is 0 or 1.
		viewPager.setCurrentItem(index, true);
	}

	/** 
	 * 显示‘正在上映’页面
	 */
	public void showShowingPager() {
		viewPager.setCurrentItem(0, true);
	}

	/**
	 * 显示‘即将上映’页面
	 */
	public void showComingPager() {
		viewPager.setCurrentItem(1, true);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		tabIndicator.check(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_select_city:   // 选择城市
			ActivityCtrl.gotoSimple(mContext, ActivityChooseCity.class);
			break;

		default:
			break;
		}
	}

	/** 
	 * 刷新正在上映Fragment中的电影
	 */
	protected void refreshShowingMovieIfNecessary() {
		// Does nothing when another page is current or the showing fragment has not been created
		// yet.
		if (viewPager.getCurrentItem() == 0 && showingFragment != null) {
			showingFragment.refreshShowingMovie();
		}
	}

	private class MovieFragmentAdapter extends FragmentStatePagerAdapter {

		public MovieFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Fixed at two to match tabTitles and the positions handled in getItem.
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 or 1 would return null; getCount keeps positions in range.
			FragmentMovieBase fragment = null;
			if (position == 0) {
				if (showingFragment == null) {
					showingFragment = new FragmentShowingMovie();
				}
				fragment = showingFragment;
			} else if (position == 1) {
				if (comingFragment == null) {
					comingFragment = new FragmentComingMovie();
				}
				fragment = comingFragment;
			}
			return fragment;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After state restore, FragmentStatePagerAdapter can return a restored fragment
			// without calling getItem. The fields are therefore filled from the returned object
			// here; otherwise they would stay null and the refresh call would skip its work.
			Object object = super.instantiateItem(container, position);
			if (position == 0) {
				if (showingFragment == null
						&& object != null && object instanceof FragmentShowingMovie) {
					showingFragment = (FragmentShowingMovie) object;
				}
			} else if (position == 1) {
				if (comingFragment == null
						&& object != null && object instanceof FragmentComingMovie) {
					comingFragment = (FragmentComingMovie) object;
				}
			} 
			return object;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_tab_movie, container, false);
		initViews(root);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume because the city can be changed in another activity.
		updateCityText();
	}
	

}
