/*
 * Hosts FragmentCinemas for the movie passed under "extra_data". The fragment's arguments tell it
 * to show a back button. The fragment reports back through IFragmentCinemaListener: this activity
 * intercepts no cinema click, and the fragment's back button finishes the activity.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.brivezo.app.ActivityBase;
import com.brivezo.model.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.xingheng.R;

public class ActivityMovieCinemas extends ActivityBase implements FragmentCinemas.IFragmentCinemaListener {

    private FrameLayout contentLayout;

    private Movie movie;

    private void initFragment() {
        contentLayout = (FrameLayout) findViewById(R.id.lay_fragment_content);

        Bundle bundle = new Bundle();
        bundle.putSerializable("key_movie", movie);
        bundle.putBoolean("key_show_back_button", true);
        FragmentCinemas fragment = new FragmentCinemas();
        //设置fragment参数：影片及显示返回按钮
        fragment.setArguments(bundle);

        // The container is emptied before the fragment is put in place.
        contentLayout.removeAllViews();
        replaceFragment(R.id.lay_fragment_content, fragment);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_cinemas);
        movie = (Movie) getIntent().getSerializableExtra("extra_data");
        initFragment();
    }

    @Override
    public boolean onInterceptClickCinema(Cinema cinema) {
        return false;
    }

    @Override
    public void onBackClicked() {
        finish();
    }



}
