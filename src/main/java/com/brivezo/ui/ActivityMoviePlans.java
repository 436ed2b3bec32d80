/*
 * Shows one movie's screening dates at one cinema as tabs, each tab a FragmentMoviePlan page.
 * onResume reads the Movie and Cinema from the intent and fills the header. It requests the date
 * list only while no pages exist yet, so returning to the screen keeps the current pages. Each
 * returned entry is split on commas, and its first field becomes both the tab title and the page's
 * date argument; each page also receives the movie and the cinema. A failed or empty response
 * shows the empty layout's no-data tip, whose link shows progress and retries.
 */
package com.brivezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.adapter.AdapterFragmentPlan;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.improver.view.EmptyLayout;
import com.brivezo.lib.vpi.PagerSlidingTabStrip;
import com.brivezo.model.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivezo.util.CollectionUtil;
import com.brivezo.xingheng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影在某一影院的排期
 */
public class ActivityMoviePlans extends ActivityBaseCommonTitle implements View.OnClickListener {
	
	public static final String EXTRA_CINEMA = "extra_cinema";
	
	private ImageView posterView;
	// 当前影院
	private TextView cinemaNameView;
	// 影片详情
	private Button detailButton;
	// 选择排片日期
	private PagerSlidingTabStrip tabStrip;
	// 用于显示排期
	private ViewPager pager;
	private AdapterFragmentPlan planAdapter;
	// 空布局
	EmptyLayout emptyLayout;
	// data
	private Movie movie;
	private Cinema cinema;
	
	private void initViews() {
		posterView = (ImageView) findViewById(R.id.iv_movie_poster);
		cinemaNameView = (TextView) findViewById(R.id.tv_cinema_name);
		detailButton = (Button) findViewById(R.id.btn_movie_detail);
		detailButton.setOnClickListener(this);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tab);
		pager = (ViewPager) findViewById(R.id.view_pager);
		
		emptyLayout = (EmptyLayout) findViewById(R.id.empty);
		emptyLayout.setLinkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emptyLayout.showLoadingProgress();
				loadPlanDates();
			}
		});
	}
	
	/**
	 * Only the text before the first comma of each entry is kept; for example "x,y,z" gives the
	 * tab "x". An entry made only of commas splits to an empty array and is skipped.
	 */
	final void showPlans(List<String> infos) {
		if(CollectionUtil.isEmpty(infos)) {
			emptyLayout.showNoDataTip();
		} else {
			// 查得的实际日期列表 -- 从info中截取
			List<String> realDates = new ArrayList<>();
			for(String info : infos) {
				String[] params = info.split(",");
				if(params.length > 0) {
					realDates.add(params[0]);
				}
			}
			
			// 当前的tab总数
			int tabCount = CollectionUtil.size(realDates);
			List<Fragment> fragmentList = new ArrayList<>();
			for(int index=0; index<tabCount; index++) {
				FragmentMoviePlan fragment = new FragmentMoviePlan();
				Bundle args = new Bundle();
				args.putString("key_plan_date", realDates.get(index));
				args.putSerializable("key_movie", movie);
				args.putSerializable("key_cinema", cinema);
				fragment.setArguments(args);
				fragmentList.add(fragment);
			}
			// Fragments and titles are passed as parallel lists; the tab strip is bound after the
			// adapter is set so it can read the pages.
			planAdapter = new AdapterFragmentPlan(mManager, fragmentList.toArray(new Fragment[0]), realDates);
			pager.setAdapter(planAdapter);
			tabStrip.setViewPager(pager);
			
			// The empty layout is hidden once pages exist.
			emptyLayout.setVisibility(View.GONE);
		}
	}
	private void showTitleAndCinema() {
		setTitleText(movie.getMovieName());
		cinemaNameView.setText(cinema.getCinemaName());
		ImageLoader.getInstance().displayImage(movie.getMoviePoster(), posterView);
	}
	/**
	 * Needs movie and cinema, which onResume sets from the intent.
	 */
	final void loadPlanDates() {
		String movieId = movie.getMovieId();
		String cinemaId = cinema.getCinemaId();
		
		Query.MovieQuery.queryPlanDate(mContext, cinemaId, movieId, new SimpleRespondListener<List<String>>() {
			@Override
			public void onFailure(int errCode, String errMsg, HttpResult sourceResult) {
				showPlans(null);
			}
			@Override
			public void onSuccess(List<String> data) {
				showPlans(data);
			}
		});
	}
	@Override
	public void onClick(View v) {
		// The only registered click source is the detail button.
		ActivityCtrl.gotoMovieDetail(mContext, movie);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_plans);
		
		initViews();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Intent intent = getIntent();
		movie = (Movie) intent.getSerializableExtra("extra_data");
		cinema = (Cinema) intent.getSerializableExtra(EXTRA_CINEMA);
		
		showTitleAndCinema();
		// planAdapter stays null until the first non-empty response, so loading runs on first
		// resume and after a failure, but not once pages exist.
		if(planAdapter == null || planAdapter.getCount() == 0) {
			emptyLayout.showLoadingProgress();
			loadPlanDates();
		}
	}
}
