/*
 * Shows the showtimes of one movie at one cinema on one date, all taken from the arguments, in a
 * pull-to-refresh list. onResume loads while the list is empty, and pull-to-refresh loads again.
 * showPlans keeps only showtimes that start more than 15 minutes from now and sorts them by start
 * time. Once the login check passes, tapping a showtime opens seat selection with that plan, the
 * movie and the cinema.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brivezo.adapter.AdapterTicketPlan;
import com.brivezo.app.FragmentBase;
import com.brivezo.core.UserManager;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.model.Cinema;
import com.brivezo.model.data.ChooseSeatExtra;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.movie.Plan;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.xingheng.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FragmentMoviePlan extends FragmentBase implements AdapterView.OnItemClickListener, IOnRefreshListener {

	/**
	 * Argument keys for the serialized Movie and Cinema and for a yyyy-MM-dd date string that
	 * defaults to today.
	 */
	public static final String KEY_MOVIE = "key_movie";
	public static final String KEY_CINEMA = "key_cinema";
	public static final String KEY_PLAN_DATE = "key_plan_date";
	private PRListView listView;
	private AdapterTicketPlan adapter;
	private Movie movie;
	private Cinema cinema;
	private String planDate;

	// 距开场超过15分钟
	private boolean isStartingLater(long starttimeLong) {
		// 900000 ms is 15 minutes; a show 20 minutes away gives 1200000 and is kept, while one 10
		// minutes away gives 600000 and is dropped, as is any show already started.
		return starttimeLong - System.currentTimeMillis() > 900000L;
	}

	private void loadPlans(){
		// Needs the movie and cinema arguments, since both ids are read here.
		Query.MovieQuery.queryPlans(mContext, movie.getMovieId(), cinema.getCinemaId(), planDate, new SimpleRespondListener<MoviePlan>() {

			@Override
			public void onSuccess(MoviePlan result) {
				showPlans(result);
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, HttpResult result) {
				showPlans(null);
			}
		});
	}

	private void initView(View rootView) {
		listView = (PRListView) rootView.findViewById(R.id.lv);
		listView.setAdapter(adapter);
		listView.setLoadingTip("\u6b63\u5728\u67e5\u8be2\u5f71\u7247\u7684\u573a\u6b21\uff0c\u8bf7\u7a0d\u5019...");
		listView.setNoDataTip("\u4eb2\uff0c\u8fd8\u6ca1\u83b7\u53d6\u5230\u5f71\u7247\u4e0a\u6620\u7684\u573a\u6b21\n\u8bf7\u60a8\u4e0b\u62c9\u5237\u65b0\u8bd5\u8bd5\u5427\uff5e");
		listView.setOnItemClickListener(this);
		listView.setIOnRefreshListener(this);
	}

	@Override
	public void loadMore() {
		//do nothing
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created in onAttach so it exists before onResume checks isEmpty.
		adapter = new AdapterTicketPlan(activity);
	}
	
	private void showPlans(MoviePlan moviePlan){
		//显示场次列表
		List<Plan> plans = new ArrayList<Plan>();
		if(moviePlan != null){
			int size;
			//筛选15分钟以后的才在界面上显示.
			List<Plan> planList = moviePlan.getPlanInfo();
			size = CollectionUtil.size(planList);
			for(int i = 0; i < size; i++){
				Plan plan = planList.get(i);
				if(isStartingLater(plan.getStarttimeLong())){
					plans.add(plan);
				}
			}
			// 排序
			CollectionUtil.sort(plans, new Comparator<Plan>() {

				@Override
				public int compare(Plan lhs, Plan rhs) {
					// Compares the values instead of subtracting them, so a large difference
					// cannot overflow the int result.
					long left = lhs.getStarttimeLong();
					long right = rhs.getStarttimeLong();
					if(left < right)
						return -1;
					else if(left > right)
						return 1;
					else
						return 0;
				}
			});
		}

		ListViewHelper.handleResult(mContext, listView, adapter, plans);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			// Read whenever arguments exist, so a missing key leaves that field null.
			movie = (Movie) bundle.getSerializable(KEY_MOVIE);
			cinema = (Cinema) bundle.getSerializable(KEY_CINEMA);
			planDate = bundle.getString(KEY_PLAN_DATE);
			// A missing or empty date falls back to today in the same yyyy-MM-dd form.
			if(TextUtil.isEmpty(planDate)){
				planDate = TimeUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_simple_pr_list, container, false);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// If the login check fails, nothing opens from here.
		if(UserManager.checkLogin(mContext)){
			// 启动座位选择页
			ChooseSeatExtra extra = ExtraDataHelper.createChooseSeatExtra(adapter.getItem(position - listView.getHeaderViewsCount()), movie, cinema);
			ActivityCtrl.gotoChooseSeat(mContext, extra);
		}
	}

	@Override
	public void onRefresh() {
		loadPlans();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only when nothing is shown, so on return the list keeps the showtimes as they were
		// filtered at load time.
		if(adapter.isEmpty()){
			listView.showLoadingProgress();
			loadPlans();
		}
	}
}
