/*
 * Hosts FragmentCinemas so the user can pick a cinema, then either opens the member-card type list
 * for it or returns it to the caller. The boolean extra "extra_form_account" in the launching
 * intent decides which path runs, and the cinema travels under EXTRA_CHOOSE_CINEMA in both cases.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.brivezo.app.ActivityBase;
import com.brivezo.model.Cinema;
import com.brivezo.xingheng.R;

/**
 * 选择影院
 * 
 *
 */
public class ActivityChooseCinema extends ActivityBase implements FragmentCinemas.IFragmentCinemaListener {

	/* 选择影院返回的影院 */
	public static final String EXTRA_CHOOSE_CINEMA = "extra_choose_cinema";

	private FragmentCinemas cinemasFragment;
	private FrameLayout contentLayout;

	private void initViews() {
		contentLayout = (FrameLayout) findViewById(R.id.lay_fragment_content);

		Bundle args = new Bundle();
		// Tells the fragment to show a back button, whose click arrives in onBackClicked.
		args.putBoolean("key_show_back_button", true);
		
		cinemasFragment = new FragmentCinemas();
		cinemasFragment.setArguments(args);
		
		contentLayout.removeAllViews();
		replaceFragment(R.id.lay_fragment_content, cinemasFragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_cinemas);

		initViews();
	}

	@Override
	public void onBackClicked() {
		performBack(0);
	}

	@Override
	public boolean onInterceptClickCinema(Cinema cinema) {
		// 判断是否是从账户界面进来购买会员卡的
		Intent intent = getIntent();
		// In the account path this activity stays open under the card list. Otherwise it sets
		// RESULT_OK and finishes, so the caller receives the cinema in its activity result.
		if (intent != null && intent.getBooleanExtra("extra_form_account", false)) {
			Intent intentSelect = new Intent(mContext, ActivityBuyMemberCardKinds.class);
			intentSelect.putExtra(EXTRA_CHOOSE_CINEMA, cinema);
			startActivity(intentSelect);
		} else {
			// 直接返回
			Intent intentSelect = new Intent();
			intentSelect.putExtra(EXTRA_CHOOSE_CINEMA, cinema);
			setResult(Activity.RESULT_OK, intentSelect);
			finish();
		}
		
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title is set on every resume, after the fragment has been placed in onCreate.
		cinemasFragment.setTitle("选择影院");
	}
}
