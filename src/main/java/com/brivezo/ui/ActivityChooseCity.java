/*
 * Lets the user pick a city from a server-loaded list, shown as an expandable list grouped by
 * pinyin initial and headed by a group holding the GPS-located city. onResume registers a location
 * broadcast receiver and, while the adapter is empty, loads the list; showCityList buckets and
 * sorts the cities into groups, hands them to the adapter and expands every group. Location
 * broadcasts and the relocate button rewrite the first group's single entry, where a placeholder
 * with id "-1" stands in until a city is found. Tapping a real city saves it when it differs from
 * the current one and finishes with an OK result.
 */
package com.brivezo.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.core.Preferences;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRExpandableListView;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.Area;
import com.brivezo.model.City;
import com.brivezo.model.helper.LocationHelper;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.receivers.LocationReceiver;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.ExpandableAdapterBase;
import com.brivezo.widget.material.ProgressBarCircularIndeterminate;
import com.brivezo.xingheng.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 选择城市界面
 */
public class ActivityChooseCity extends ActivityBaseCommonTitle implements
		View.OnClickListener, AbsListView.OnScrollListener,
		ExpandableListView.OnGroupClickListener, IOnRefreshListener,
		LocationReceiver.IOnReceivedLocationListener {
	private PRExpandableListView listView;
	private LocationReceiver locationReceiver;

	/**
	 * Floating header that shows the name of the group under the top edge of the list; onScroll
	 * keeps its text and visibility current.
	 */
	private View groupFloatView;
	private TextView groupNameView;
	/**
	 * relocateButton and relocateProgress swap visibility: a click shows the progress, and
	 * refreshGpsCity brings the button back.
	 */
	private Button relocateButton;
	private ProgressBarCircularIndeterminate relocateProgress;

	/**
	 * Created in onCreate before initViews, because initViews attaches it to the list.
	 */
	private AdapterCity adapter;

	/**
	 * Needs setContentView and the adapter to exist already; it also adds the relocate button on
	 * top of the root view.
	 */
	private void initViews() {
		groupFloatView = findViewById(R.id.lay_group_float);
		groupFloatView.setVisibility(View.VISIBLE);
		groupNameView = (TextView) groupFloatView
				.findViewById(R.id.tv_group_name);

		listView = (PRExpandableListView) findViewById(R.id.lv);
		listView.setAdapter(adapter);
		listView.setLoadingTip("正在查询城市列表，请稍候...");
		listView.setNoDataTip("亲，目前还没获取到城市列表\n请您下拉刷新试试吧～");
		listView.setIOnRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnGroupClickListener(this);

		initRelocateButton();
	}

	/**
	 * 把定位的城市写入列表中
	 */
	private void setGpsCity(City city) {
		// Replaces the cities of group 0 with a one-element list. showCityList sorts the GPS group
		// to index 0. With no groups loaded, nothing changes.
		List<CityGroup> groups = adapter.getData();
		if (!CollectionUtil.isEmpty(groups)) {
			CityGroup group = groups.get(0);
			List<City> cities = new ArrayList<City>();
			cities.add(city);
			group.cities = cities;

			adapter.notifyDataSetChanged();
		}
	}

	private void showCityList(List<City> cityList) {
		List<CityGroup> groups = new ArrayList<CityGroup>();

		// A null or empty list, as onFailure passes, builds no groups at all, not even the GPS
		// group, so handleResult receives an empty list.
		if (!CollectionUtil.isEmpty(cityList)) {
			// Buckets cities by initial; for example, pinyin "beijing" and "baoding" both land
			// under "B", and a city with empty pinyin lands under "#".
			Map<String, List<City>> pinyins = new HashMap<String, List<City>>();
			int size = CollectionUtil.size(cityList);
			for (int idx = 0; idx < size; ++idx) {
				City city = cityList.get(idx);
				String pinyi = getPinyinInitial(city);
				if (pinyins.containsKey(pinyi)) {
					List<City> citys = pinyins.get(pinyi);
					citys.add(city);
				} else {
					List<City> citys = new ArrayList<City>();
					citys.add(city);

					pinyins.put(pinyi, citys);
				}
			}

			CityGroup group = new CityGroup();
			group.name = "GPS定位城市";
			List<City> citys = new ArrayList<City>();
			City gpsCity = LocationHelper.getGPSCity(mContext, cityList);
			// The located city is shown only when location succeeded and getGPSCity matched it.
			// Otherwise a placeholder with id "-1" is shown, which onClick ignores, and a locate
			// is started unless one is already running.
			if (MapLocationManager.isGPSLocated() && gpsCity != null) {
				citys.add(gpsCity);
			} else {
				City city = new City();
				city.setId("-1");
				city.setCityName("正在定位");
				citys.add(city);

				if (!MapLocationManager.isGPSLocating()) {
					MapLocationManager.getInstance(mContext).startGPSLocate(
							mContext, MovieApp.sInstance);
				}
			}
			group.cities = citys;
			groups.add(group);

			for (Map.Entry<String, List<City>> entry : pinyins.entrySet()) {
				CityGroup cityGroup = new CityGroup();
				cityGroup.name = entry.getKey();
				cityGroup.cities = entry.getValue();

				groups.add(cityGroup);

				// Within a group, cities are ordered by their full pinyin string.
				Collections.sort(cityGroup.cities, new Comparator<City>() {

					@Override
					public int compare(City lhs, City rhs) {
						// Cities of the "#" group may have no pinyin; null sorts as empty.
						String lPinyi = lhs.getPinyi() == null ? "" : lhs.getPinyi();
						String rPinyi = rhs.getPinyi() == null ? "" : rhs.getPinyi();
						return lPinyi.compareTo(rPinyi);
					}
				});
			}
			// Order is GPS group first, then "#", then letters in String order; for example, "C",
			// "#", "A" and the GPS group become GPS, #, A, C.
			Collections.sort(groups, new Comparator<CityGroup>() {
				@Override
				public int compare(CityGroup lhs, CityGroup rhs) {
					String lname = lhs.name;
					String rname = rhs.name;
					if ("GPS定位城市".equals(lname))
						return -1;
					if ("GPS定位城市".equals(rname))
						return 1;

					if ("#".equals(lname))
						return -1;
					if ("#".equals(rname))
						return 1;

					return lname.compareTo(rname);
				}
			});
		}

		// Expanding right after the data is set matters: onGroupClick swallows group taps, so
		// groups could not be opened otherwise.
		ListViewHelper.handleResult(mContext, listView, adapter, groups);
		expandAllGroups();
	}

	/**
	 * 获取拼音首字母
	 */
	private String getPinyinInitial(City city) {
		// Uppercases the first character with the default locale; null or empty pinyin yields "#".
		String pinyi = city.getPinyi();
		if (TextUtils.isEmpty(pinyi)) {
			return "#";
		} else {
			return pinyi.substring(0, 1).toUpperCase(Locale.getDefault());
		}
	}

	/**
	 * Each child row holds up to three cities, so child position p covers cities 3p to 3p+2 of its
	 * group.
	 */
	private class AdapterCity extends ExpandableAdapterBase<CityGroup, City>
			implements View.OnClickListener {

		public AdapterCity(Context context) {
			super(context);
		}

		private class ViewHolderGroup {
			TextView nameView;
		}

		private class ViewHolderChild {
			View divider;
			/**
			 * Three slots per row, matching the divisor in getChildrenCount.
			 */
			TextView[] cityNameViews = new TextView[3];
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolderGroup viewHolder;

			if (convertView == null) {
				convertView = ViewUtil.inflate(mContext,
						R.layout.adapter_choose_city_group);
				viewHolder = createGroupHolder(convertView);
				// Group holders are stored under the R.id.first key and child holders under
				// R.id.second, so each kind is read back with its own key.
				convertView.setTag(R.id.first, viewHolder);
			} else {
				viewHolder = (ViewHolderGroup) convertView.getTag(R.id.first);
			}

			CityGroup group = getGroup(groupPosition);
			bindGroupView(viewHolder, group);

			return convertView;
		}

		private ViewHolderGroup createGroupHolder(View convertView) {
			ViewHolderGroup viewHolder = new ViewHolderGroup();
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_group_name);

			return viewHolder;
		}

		private void bindGroupView(ViewHolderGroup viewHolder, CityGroup group) {
			if (viewHolder != null) {
				viewHolder.nameView.setText(group.name);
			}
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolderChild viewHolder;

			if (convertView == null) {
				convertView = ViewUtil.inflate(mContext,
						R.layout.adapter_choose_city_child);
				viewHolder = createChildHolder(convertView);
				convertView.setTag(R.id.second, viewHolder);
			} else {
				viewHolder = (ViewHolderChild) convertView.getTag(R.id.second);
			}

			CityGroup group = getGroup(groupPosition);

			bindChildView(viewHolder, group, childPosition, isLastChild);

			return convertView;
		}

		private ViewHolderChild createChildHolder(View convertView) {
			ViewHolderChild viewHolder = new ViewHolderChild();
			viewHolder.divider = convertView.findViewById(R.id.view_divider);
			viewHolder.cityNameViews[0] = (TextView) convertView
					.findViewById(R.id.tv_city_name0);
			viewHolder.cityNameViews[1] = (TextView) convertView
					.findViewById(R.id.tv_city_name1);
			viewHolder.cityNameViews[2] = (TextView) convertView
					.findViewById(R.id.tv_city_name2);

			return viewHolder;
		}

		private void bindChildView(ViewHolderChild viewHolder, CityGroup group,
				int childPosition, boolean isLastChild) {
			if (viewHolder != null) {
				int count = CollectionUtil.size(group.cities);
				// For example, a group of 7 cities has 3 rows. Row 2 covers indices 6, 7 and 8, so
				// slot 0 shows city 6 and slots 1 and 2 go INVISIBLE, which keeps their space so
				// the columns stay aligned.
				int startIdx = childPosition * 3;
				for (int i = 0; i < 3; ++i) {
					int idx = startIdx + i;
					if (idx >= 0 && idx < count) {
						viewHolder.cityNameViews[i].setVisibility(View.VISIBLE);
						City city = getChild(group, idx);
						viewHolder.cityNameViews[i].setText(city.getCityName());
						// The city rides on the view under R.id.first so the adapter's onClick can
						// recover it.
						viewHolder.cityNameViews[i].setTag(R.id.first, city);
						viewHolder.cityNameViews[i].setOnClickListener(this);
					} else {
						viewHolder.cityNameViews[i].setVisibility(View.INVISIBLE);
					}
				}

				// The divider appears only under the last row of each group.
				viewHolder.divider.setVisibility(isLastChild ? View.VISIBLE
						: View.GONE);
			}
		}

		@Override
		protected City getChild(CityGroup group, int childPosition) {
			return CollectionUtil.get(group.cities, childPosition);
		}

		@Override
		protected int getChildrenCount(CityGroup group) {
			// Ceiling division by three: 7 cities give (7+2)/3 = 3 rows, and 0 cities give 0 rows.
			return (CollectionUtil.size(group.cities) + 2) / 3;
		}

		@Override
		public void onClick(View v) {
			City city = (City) v.getTag(R.id.first);
			// Placeholder entries carry id "-1" and cannot be selected.
			if (!"-1".equals(city.getId())) {
				selectCity(city);
			}
		}

		/**
		 * 返回所有城市
		 */
		public List<City> getCityData() {
			// Flattens every group, the GPS group included, into a new list; it is empty when no
			// data is loaded.
			List<City> cityData = new ArrayList<City>();
			if (data != null) {
				for (CityGroup group : data) {
					CollectionUtil.addAll(cityData, group.cities);
				}
			}

			return cityData;
		}

	}

	private void initRelocateButton() {
		// The button is inflated separately and added over the content, aligned to the right edge;
		// its progress starts hidden.
		View relocateView = View.inflate(mContext,
				R.layout.layout_choose_city_relocate, null);

		relocateButton = (Button) relocateView.findViewById(R.id.btn_relocate);
		relocateButton.setOnClickListener(this);
		relocateProgress = (ProgressBarCircularIndeterminate) relocateView.findViewById(R.id.progress_relocate);
		relocateProgress.setVisibility(View.GONE);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);

		getRootView().addView(relocateView, layoutParams);
	}

	private void registerLocationReceiver() {
		// The null check stops double registration. onPause unregisters and clears the field, so
		// each resume registers a fresh receiver.
		if (locationReceiver == null) {
			locationReceiver = new LocationReceiver(this);
			registerReceiver(locationReceiver,
					new IntentFilter("com.brivezo.android.action.GPS_LOCATED"));
		}
	}

	private void selectCity(City city) {
		// Redraws the list, then saveSelectedCity validates, stores and may finish the activity.
		adapter.notifyDataSetChanged();

		saveSelectedCity(city);
	}

	private void unregisterLocationReceiver() {
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	/**
	 * 保存选择的城市数据
	 */
	private void saveSelectedCity(City city) {
		List<City> cityList = adapter.getCityData();
		// The city must be among the loaded cities and have a non-empty id; otherwise the user is
		// told it is unsupported.
		if (cityList != null && cityList.contains(city)
				&& !TextUtils.isEmpty(city.getId())) {
			// Preferences and listeners are touched only when the id changes, but the activity
			// finishes with OK either way.
			if (!MovieApp.getSelectedCityId().equals(city.getId())) {// 选择的城市不相同
				Area area = new Area();
				area.setCityId(city.getId()).setCityName(city.getCityName());

				Preferences.saveSelectedArea(area);
				MovieApp.notifySelectedCityChanged();
			}

			ActivityController.finishWithOkResult(this);
		} else {
			toastShort("亲，当前暂不支持您选择的城市");
		}
	}

	/**
	 * name is a pinyin initial, "#" or the GPS label; setGpsCity replaces cities wholesale.
	 */
	static class CityGroup {
		String name;
		private List<City> cities;

		private CityGroup() {
		}

		@Override
		public String toString() {
			return "CityGroup [group=" + name + ", citys=" + cities + "]";
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);

		adapter = new AdapterCity(mContext);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterLocationReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();

		registerLocationReceiver();

		// The list loads on the first resume, or again if an earlier load left the adapter empty;
		// resuming with data keeps the list.
		if (adapter.isEmpty()) {
			listView.showLoadingProgress();
			loadCityList();
		}
	}

	/**
	 * 刷新GPS城市
	 */
	private void refreshGpsCity() {
		// Runs on each location broadcast. It restores the relocate button, then rewrites the
		// first group only if it really is the GPS group, matching against the flattened city
		// list.
		relocateProgress.setVisibility(View.GONE);
		relocateButton.setVisibility(View.VISIBLE);

		if (!adapter.isEmpty()) {
			List<CityGroup> cityGroups = adapter.getData();
			if (!CollectionUtil.isEmpty(cityGroups)) {
				CityGroup cityGroup = cityGroups.get(0);
				if ("GPS定位城市".equals(cityGroup.name)) {
					City city = new City();
					City gpsCity = LocationHelper.getGPSCity(mContext,
							adapter.getCityData());
					if (!MapLocationManager.isGPSLocated() || gpsCity == null) {
						city.setId("-1");
						city.setCityName("正在定位");
					} else {
						city = gpsCity;
					}

					setGpsCity(city);
				}
			}
		}
	}

	////////////////////
	// 网络数据请求 //
	////////////////////

	/**
	 * 加载城市列表
	 */
	private void loadCityList() {
		// A failure is rendered the same way as an empty result, through showCityList(null).
		Query.CityQuery.queryCitys(mContext, new SimpleRespondListener<List<City>>() {

			@Override
			public void onFailure(int rc, String message, HttpResult result) {
				showCityList(null);
			}

			@Override
			public void onSuccess(List<City> cityList) {
				showCityList(cityList);
			}

		});
	}

	/**
	 * 重新定位
	 */
	private void relocate() {
		// Unlike showCityList, this starts a locate without checking isGPSLocating. The
		// placeholder shows at once, and the real city arrives through the broadcast and
		// refreshGpsCity.
		MapLocationManager.getInstance(this).startGPSLocate(this, MovieApp.sInstance);

		City city = new City();
		city.setId("-1");
		city.setCityName("正在定位");

		setGpsCity(city);
	}

	@Override
	protected boolean onBackButtonPressed() {
		// Returning true consumes the back press, so the user cannot leave before a city has been
		// chosen.
		if (!MovieApp.isSelectedCity()) {
			toastShort("请选择城市");

			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_relocate:
			// The progress replaces the button until refreshGpsCity runs.
			relocateProgress.setVisibility(View.VISIBLE);
			relocateButton.setVisibility(View.GONE);
			
			relocate();
			break;
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Consuming every group click keeps all groups expanded.
		return true;
	}

	@Override
	public void onReceivedLocation() {
		refreshGpsCity();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the whole list and rebuilds every group, the GPS group included.
		loadCityList();
	}

	@Override
	public void loadMore() {

	}

	private void expandAllGroups() {
		int size = adapter.getGroupCount();
		for (int idx = 0; idx < size; ++idx) {
			listView.expandGroup(idx);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// At the top the header is hidden, but the block below shows it again whenever an item
		// lies at (0,0).
		if (firstVisibleItem == 0) {// 滚动到顶部
			groupFloatView.setVisibility(View.GONE);
		}

		// The item under the top-left pixel is turned into a packed position, whose group name
		// goes into the header.
		int position = view.pointToPosition(0, 0);
		if (position != AbsListView.INVALID_POSITION) {
			long longPosition = listView.getExpandableListPosition(position);
			int groupPosition = ExpandableListView
					.getPackedPositionGroup(longPosition);
			// The range check skips positions that do not map to a loaded group.
			if (groupPosition >= 0 && groupPosition < adapter.getGroupCount()) {
				CityGroup group = adapter.getGroup(groupPosition);
				if (group != null) {
					groupFloatView.setVisibility(View.VISIBLE);
					groupNameView.setText(group.name);
				}
			}

		}
	}

	/**
	 * Only the position matters for the floating header, so changes of scroll state are ignored.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
