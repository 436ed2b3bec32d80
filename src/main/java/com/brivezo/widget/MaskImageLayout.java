/*
 * Shows a full-screen, swipeable viewer over a list of images. setMaskAdapter binds the adapter
 * back to this layout, so each page it creates shares the layout's dismiss listener.
 * onPageSelected turns page changes into next/previous and first/last callbacks by comparing
 * against the stored position, and showImage pre-sets that position so a jump raises no such
 * callback.
 */
package com.brivezo.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivezo.util.CollectionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 全屏大图浏览层：左右滑动切换adapter中的图片（可双指缩放），单击关闭
 */
public class MaskImageLayout extends FrameLayout {

    /**
     * 大图数据，每页显示getItemUrl给出的图片
     */
    public static abstract class MaskAdapter<T> extends PagerAdapter {
        private List<T> data;
        /**
         * Set only by setMaskAdapter. Until then, instantiateItem would fail when it reads
         * dismissListener.
         */
        private MaskImageLayout layout;

        public void setData(List<T> data) {
            this.data = data;
            // Together with getItemPosition returning POSITION_NONE, this rebuilds every page, not
            // just the changed ones.
            notifyDataSetChanged();
        }

        public T getItem(int position) {
            return CollectionUtil.get(data, position);
        }

        @Override
        public int getCount() {
            return CollectionUtil.size(data);
        }

        public abstract String getItemUrl(int position);

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new ScaleImageView; destroyItem removes it from the pager, and
            // views are not reused.
            ScaleImageView imageView = new ScaleImageView(container.getContext());
            // A single tap on any page dismisses the whole layout.
            imageView.setIOnClickViewListener(layout.dismissListener);
            container.addView(imageView);
            // The image loads asynchronously, so the page shows immediately and fills in later.
            ImageLoader.getInstance().displayImage(getItemUrl(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // 数据更换后重建所有页
            return POSITION_NONE;
        }
    }

    public interface IOnImageChangeListener {
        void moveNext(int newPos, int total);

        void movePrevious(int newPos, int total);

        /** 已滑到第一张 */
        void onMovedFirst();

        /** 已滑到最后一张 */
        void onMovedLast();

        /** 浏览层已关闭 */
        void onDismiss();
    }

    private final ViewPager viewPager;
    private IOnImageChangeListener imageChangeListener;
    /**
     * The page last reported to the listener; updated both by swipes and by showImage.
     */
    private int position;

    private final OnClickListener dismissListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the visibility changes; the adapter, its data and the current page stay, so a
            // later showImage reopens at once.
            setVisibility(GONE);
            if (imageChangeListener != null) {
                imageChangeListener.onDismiss();
            }
        }
    };

    public MaskImageLayout(Context context) {
        super(context);
        viewPager = new ViewPager(context);
        addView(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int newPos) {
                // position is updated even when no listener is set, so a listener added later
                // compares against the real current page.
                int oldPos = position;
                position = newPos;
                // showImage stores the target page before moving the pager, so the resulting
                // selection arrives with newPos == oldPos and is ignored here.
                if (imageChangeListener == null || newPos == oldPos) {
                    return;
                }
                // The adapter must be set before any page change, or getAdapter() is null here.
                int total = viewPager.getAdapter().getCount();
                if (newPos > oldPos) {
                    imageChangeListener.moveNext(newPos, total);
                    // With 5 images, a swipe from page 3 to page 4 calls moveNext(4, 5) and then
                    // onMovedLast().
                    if (newPos == total - 1) {
                        imageChangeListener.onMovedLast();
                    }
                } else {
                    imageChangeListener.movePrevious(newPos, total);
                    if (newPos == 0) {
                        imageChangeListener.onMovedFirst();
                    }
                }
            }
        });
    }

    public void setMaskAdapter(MaskAdapter<?> adapter) {
        // The back reference is set before setAdapter, so pages created from then on can reach
        // dismissListener. Binding the same adapter to a second layout retargets all its new pages
        // to that layout.
        adapter.layout = this;
        viewPager.setAdapter(adapter);
    }

    public void setIOnImageChangeListener(IOnImageChangeListener listener) {
        imageChangeListener = listener;
    }

    /**
     * 显示浏览层并定位到第position张，不触发moveNext/movePrevious
     */
    public void showImage(int position) {
        // position is set before setCurrentItem so that onPageSelected sees no change and fires no
        // callbacks.
        this.position = position;
        setVisibility(VISIBLE);
        viewPager.setCurrentItem(position, false);
    }
}
