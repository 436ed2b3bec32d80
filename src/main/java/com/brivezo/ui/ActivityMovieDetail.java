/*
 * Shows one movie's title, poster and description, plus a horizontal strip of gallery thumbnails
 * with a full-screen overlay that shows one gallery image at a time. onCreate builds both gallery
 * adapters before initViews attaches them. onResume reads the Movie from the intent, then fills
 * the title and poster. It shows the stored description, or requests the detail when that is
 * empty, and requests the gallery list. Both adapters get the same list, so a thumbnail's position
 * opens the matching overlay image, and paging in the overlay scrolls the strip to match. Back
 * closes the overlay first.
 */
package com.brivezo.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.improver.recyclerview.HorizontalRecyclerView;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieGallery;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivezo.util.CollectionUtil;
import com.brivezo.widget.MaskImageLayout;
import com.brivezo.widget.adapter.AdapterRecyclerView;
import com.brivezo.xingheng.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityMovieDetail extends ActivityBaseCommonTitle implements View.OnClickListener, MaskImageLayout.IOnImageChangeListener {
    
	private ImageView posterView;
	TextView introView;
	LinearLayout photosLayout;
	// 图片列表
	private HorizontalRecyclerView photoList;
	AdapterPhoto photoAdapter;
	// 大图显示布局
	private MaskImageLayout maskLayout;
	AdapterMaskPhoto maskAdapter;
	// data
	Movie movie;
	
	/**
	 * Attaches the adapters built in onCreate, so onCreate must create them before calling this
	 * method.
	 */
	private void initViews() {
		posterView = (ImageView) findViewById(R.id.iv_movie_poster);
		introView = (TextView) findViewById(R.id.tv_movie_intro);
		photosLayout = (LinearLayout) findViewById(R.id.lay_movie_photos);
		// The photo section stays hidden until loadGalleries receives a non-empty list.
		photosLayout.setVisibility(View.GONE);
		photoList = (HorizontalRecyclerView) findViewById(R.id.hrv_photos);
		photoList.setAdapter(photoAdapter);
		
		// The overlay is built in code with match-parent RelativeLayout params, starts hidden, and
		// is appended last to the root view; a thumbnail click makes it visible through showImage.
		maskLayout = new MaskImageLayout(mContext);
		maskLayout.setMaskAdapter(maskAdapter);
		maskLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		maskLayout.setVisibility(View.GONE);
		maskLayout.setBackgroundResource(R.color.black);
		maskLayout.setIOnImageChangeListener(this);
		getRootView().addView(maskLayout);
	}
	
	/**
	 * The description carried in the intent is used when present. When it is empty, the view is
	 * cleared and one detail request is sent on every onResume.
	 */
	private void showIntro() {
		String desc = movie.getDesc();
		if(TextUtils.isEmpty(desc)) {
			introView.setText("");
			loadDetail();
		} else {
			introView.setText(desc);
		}
	}
	private void showTitleAndPoster() {
		setTitleText(movie.getMovieName());
		ImageLoader.getInstance().displayImage(movie.getMoviePoster(), posterView);
	}
	
	private void loadDetail() {
		String movieId = movie.getMovieId();
		
		Query.MovieQuery.queryDetail(mContext, movieId, new SimpleRespondListener<Movie>() {
			@Override
			public void onSuccess(Movie data) {
				// A null response keeps the movie from the intent, so the description check below
				// still has an object to read.
				if(data != null) {
					movie = data;
				}
				
				if(TextUtils.isEmpty(movie.getDesc())) {
					introView.setText("");
				} else {
					String desc = movie.getDesc();
				    // The pattern matches "<br>", "<br/>", "<br >" and "<br />"; only then is the
				    // text parsed as HTML, otherwise it is shown as raw text.
				    Pattern p = Pattern.compile("<br ?/?>");
				    Matcher m = p.matcher(desc);
				    // 命中正则表达式，则Html转码
				    if(m.find()) {
				    	Log.d(TAG, "onSuccess --->" + Html.fromHtml(desc));
				    	introView.setText(Html.fromHtml(movie.getDesc()));
				    } else  {
				    	introView.setText(desc);
				    }
				}
			}
		});
	}
	
	private void loadGalleries() {
		String movieId = movie.getMovieId();
		
		Query.MovieQuery.queryGalleries(mContext, movieId, new SimpleRespondListener<List<MovieGallery>>() {
			@Override
			public void onFailure(int errCode, String errMsg, HttpResult sourceResult) {
				photosLayout.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(List<MovieGallery> data) {
				// A null or empty list hides the section; otherwise both adapters get the same
				// list so index n means the same image in strip and overlay.
				if(!CollectionUtil.isEmpty(data)) {
					photoAdapter.setData(data);
					maskAdapter.setData(data);
					photosLayout.setVisibility(View.VISIBLE);
				} else {
					photosLayout.setVisibility(View.GONE);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		ActivityCtrl.gotoMovieCinemas(mContext, movie);
	}
	@Override
	public void moveNext(int newPos, int total) {
		photoList.scrollToPosition(newPos);
	}
	@Override
	public void movePrevious(int newPos, int total) {
		photoList.scrollToPosition(newPos);
	}
	@Override
	public void onMovedFirst() {
		
	}
	@Override
	public void onMovedLast() {
		
	}
	@Override
	public void onDismiss() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_detail);
		
		photoAdapter = new AdapterPhoto(mContext);
		maskAdapter = new AdapterMaskPhoto();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		movie = (Movie) getIntent().getSerializableExtra("extra_data");
		
		showTitleAndPoster();
		showIntro();
		loadGalleries();
	}
	
	@Override
	protected boolean onBackButtonPressed() {
		boolean handled = false;
		// 如果大图显示在前
		if(maskLayout.getVisibility() == View.VISIBLE) {
			// 隐藏大图布局
			maskLayout.setVisibility(View.GONE);
			handled = true;
		} else {
			handled = super.onBackButtonPressed();
		}
		return handled; 
	}
	
	/**
	 * Kept as an inner class because a thumbnail click opens the outer activity's overlay.
	 */
	class AdapterPhoto extends AdapterRecyclerView<MovieGallery> implements View.OnClickListener {
		
		private final int thumbSize;
		
		public AdapterPhoto(Context context) {
			super(context);
			// Thumbnails are loaded at a 100dp square size.
			thumbSize = dp2px(100);
		}
		@Override
		public RecyclerView.ViewHolder onCreateRecyclerViewHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(mContext, R.layout.adapter_movie_photo, null);
			return new PhotoHolder(view);
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, MovieGallery item, int position) {
			// The item is re-read by position, replacing the one passed in.
			item = getItem(position);
			PhotoHolder photoHolder = (PhotoHolder) holder;
			loadImage(photoHolder.imageView, item.getImgBig(), thumbSize, thumbSize);
			// The adapter position is stored as a tag so onClick can tell the overlay which image
			// to open.
			photoHolder.imageView.setTag(R.id.first, position);
			photoHolder.imageView.setOnClickListener(this);
		}
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag(R.id.first);
			maskLayout.showImage(position);
		}
	}
	static class AdapterMaskPhoto extends MaskImageLayout.MaskAdapter<MovieGallery> {
		@Override
		public String getItemUrl(int position) {
			// Returns null when no item exists at the position.
			MovieGallery item = getItem(position);
			return item != null ? item.getImgBig() : null;
		}
	}
	private static class PhotoHolder extends RecyclerView.ViewHolder {
		private ImageView imageView;
		public PhotoHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.iv);
		}
	}
}
