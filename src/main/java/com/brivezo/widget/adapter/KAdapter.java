/*
 * Base for BaseAdapter subclasses that bundles resource lookup, toasts and image loading around an
 * optional Context. Every helper checks the Context first. When it is null, as after the
 * no-argument constructor, they fall back to 0, an empty string, a transparent color or no toast.
 * Image loads go through a FetchImageHelper unless clearImage has set the flag; then each
 * loadImage overload blanks the ImageView until loadImage() clears the flag. Both switches call
 * notifyDataSetChanged so visible rows rebind right away.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

/**
 * adapter基类
 */
public abstract class KAdapter extends BaseAdapter
{
    /**
     * One helper per adapter, created in both constructors so it is never null.
     */
    private final FetchImageHelper imageHelper;

	/** 内部的context对象，主要用在方法内部 */
	private Context context;
	
	/** 图片是否已清空。是的话loadImage(...)都不会触发去读取图片 */
	private boolean imageCleared;
	
	public KAdapter()
	{
        this.imageHelper = new FetchImageHelper();
	}

	public KAdapter(Context context)
	{
		this.context = context;
        this.imageHelper = new FetchImageHelper();
	}
	
	/**
	 * 清空图片。之后loadImage(...)只会清空ImageView内显示的图片，
	 * 直到调用{@link #loadImage()}
	 * */
	public void clearImage()
	{
		imageCleared = true;
		// Without this rebind, rows already on screen would keep their images until they are bound
		// again.
		notifyDataSetChanged();
	}
	
	/**
	 * 将dimen资源换算成像素值。Context为null时返回0
	 * */
	protected int dimen2px(int dimenId)
	{
		return context != null ? ResourceUtil.dimen2px(context, dimenId) : 0;
	}
	
	/** 换算成像素值 */
	protected int dp2px(int dp)
	{
		return context != null ? ResourceUtil.dp2px(context, dp) : 0;
	}
	
	/** 格式化字符串资源。Context为null时返回空串 */
	protected String formatString(int id, Object arg)
	{
		return context != null ? TextUtil.formatString(context, id, arg) : "";
	}

	/** 格式化字符串资源。Context为null时返回空串 */
	protected String formatStrings(int id, Object... args)
	{
		return context != null ? TextUtil.formatStrings(context, id, args) : "";
	}

	/** 获取颜色资源。Context为null时返回透明色 */
	protected int getColor(int resId)
	{
		// The fallback Color.argb(0, 0, 0, 0) equals 0, fully transparent.
		return context != null ? ResourceUtil.getColor(context, resId) : Color.argb(0, 0, 0, 0);		
	}
	
	/**
	 * 获取字符串资源。Context为null时返回空串
	 */
	protected String getString(int id)
	{
		return context != null ? TextUtil.getString(context, id) : "";
	}
	
	/**
	 * 继续Image Loading。在{@link #clearImage()}后记得调它
	 * */
	public void loadImage()
	{
		imageCleared = false;
		notifyDataSetChanged();
	}

	protected void loadImage(ImageView imageView, String uri)
	{
		// A null bitmap empties the view, so a reused row shows nothing rather than a stale image.
		if (imageCleared)
			imageView.setImageBitmap(null);
		else
			imageHelper.loadImage(imageView, uri);
	}

	protected void loadImage(ImageView imageView, String uri, int width, int height)
	{
		if (imageCleared)
			imageView.setImageBitmap(null);
		else
			imageHelper.loadImage(imageView, uri, width, height);
	}

    /**
     * Same switch as the other overloads, with the target size given as an ImageSize.
     */
    protected void loadImage(ImageView imageView, String uri, ImageSize imageSize)
    {
        if (imageCleared)
            imageView.setImageBitmap(null);
        else
            imageHelper.loadImage(imageView, uri, imageSize);
    }
	
	/**
	 * 长Toast
	 */
	protected void toastLong(int id)
	{
		if (context != null) 
			ToastUtil.showLong(context, id);
	}
	
	/**
	 * 长Toast
	 */
	protected void toastLong(String con)
	{
		if (context != null) 
			ToastUtil.showLong(context, con);
	}

	/**
	 * 短Toast
	 */
	protected void toastShort(int id)
	{
		if (context != null) 
			ToastUtil.showShort(context, id);
	}

	/**
	 * 短Toast
	 */
	protected void toastShort(String con)
	{
		if (context != null) 
			ToastUtil.showShort(context, con);
	}
	
	/** 忽略为null的观察者 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		if (observer != null) 
			super.unregisterDataSetObserver(observer);
	}
}
