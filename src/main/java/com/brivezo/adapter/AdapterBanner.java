/*
 * Feeds a ViewPager with banner pages. Each page is inflated from a layout, its image is sized to
 * a height derived from the screen width, and the banner's picture is loaded through Universal
 * Image Loader. The banner is stored as the image view's tag, so a click can read it back and
 * forward it to the listener, but only when its target URL is non-empty. The inflated page view is
 * also the key object returned to the pager, so isViewFromObject compares by identity and
 * destroyItem removes that same view.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivezo.core.Configurators;
import com.brivezo.model.Banner;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.brivezo.util.CollectionUtil;
import com.brivezo.xingheng.R;

import java.util.List;

/**
 * viewpager 里显示的广告banner Adapter
 */
public class AdapterBanner extends PagerAdapter implements View.OnClickListener {

	private Context context;
	private List<Banner> banners;
	private final ImageSize imageSize;
	private IOnClickBannerListener listener;

	public AdapterBanner(Context context, List<Banner> banners) {
		super();
		this.context = context;
		this.banners = banners;

		int w = Configurators.getScreenWidth(context);
		// For a 720-pixel-wide screen this gives 720*216/1080 = 144; multiplying before dividing
		// means integer truncation happens only once.
		int h = (w * 216) / 1080;// 原始大小是 w:h=1080:216
		imageSize = new ImageSize(w, h);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object current) {
		if (current != null && current instanceof View) {
			container.removeView((View) current);
		}
	}

	@Override
	public int getCount() {
		return CollectionUtil.size(banners);
	}

	public Banner getItem(int position) {
		return CollectionUtil.get(banners, position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View root = View.inflate(context, R.layout.adapter_banner, null);

		ImageView imageBanner = (ImageView) root.findViewById(R.id.iv_banner);
		// Width always fills the parent, while the height is forced to the computed banner height
		// whatever the inflated layout declares.
		imageBanner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, imageSize.getHeight()));

		Banner item = getItem(position);
		if (item != null) {
			ImageLoader.getInstance().displayImage(item.getImagePath(), imageBanner);
		}

		container.addView(root);
		
		// The tag holds whatever getItem returned, possibly null, and onClick checks for null
		// before using it.
		imageBanner.setTag(item);
		imageBanner.setOnClickListener(this);
		return root;
	}

	public boolean isEmpty() {
		return getCount() == 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void onClick(View v) {
		Banner item = (Banner) v.getTag();
		// Clicks are dropped when no listener is set, when there is no banner, or when the banner
		// has an empty target URL.
		if (listener != null && item != null) {
			if (!TextUtils.isEmpty(item.getTargetUrl())) {
				listener.onClickBanner(item);
			}
		}
	}
	
	public void setIOnClickBannerListener(IOnClickBannerListener l) {
		listener = l;
	}

	public interface IOnClickBannerListener {
		public void onClickBanner(Banner banner);
	}
}
