/*
 * Base for BaseExpandableListAdapter subclasses that supplies Context-based resource, toast and
 * image helpers. It requires a clearData implementation and reports unstable ids and selectable
 * children. Each helper checks the Context first and returns 0, an empty string, a transparent
 * color or nothing when it is null, as after the no-argument constructor. The imageCleared flag,
 * set by clearImage and reset by loadImage(), makes the two loadImage overloads blank ImageViews
 * instead of fetching. Both switches notify so visible rows rebind.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

/**
 * BaseExpandableListAdapter 基类
 * 
 */
public abstract class KExpandableAdapter extends BaseExpandableListAdapter
{
    /**
     * Created in both constructors, so image calls never meet a null helper.
     */
    private final FetchImageHelper imageHelper;

	/** 内部的context对象，主要用在方法内部 */
	private Context context;
	
	/** 图片是否已清空。是的话loadImage(...)都不会触发去读取图片 */
	private boolean imageCleared;

	public KExpandableAdapter()
	{
        imageHelper = new FetchImageHelper();
	}
	
	public KExpandableAdapter(Context context) 
	{
		this.context = context;
        imageHelper = new FetchImageHelper();
	}

	/**
	 * 抽象方法，用于清空数据
	 */
	public abstract void clearData();

	/**
	 * 清空图片。之后loadImage(...)只会清空ImageView内显示的图片，
	 * 直到调用{@link #loadImage()}
	 * */
	public void clearImage()
	{
		imageCleared = true;
		// Rebinding visible groups and children makes their loadImage calls empty the views at
		// once.
		notifyDataSetChanged();
	}
	
	/**
	 * 将dimen资源换算成像素值。Context为null时返回0
	 */
	protected int dimen2px(int dimenId)
	{
		return context != null ? ResourceUtil.dimen2px(context, dimenId) : 0;
	}

	/** 换算成像素值 */
	protected int dp2px(int dp)
	{
		return context != null ? ResourceUtil.dp2px(context, dp) : 0;
	}

	/**
	 * 格式化字符串资源。Context为null时返回空串
	 */
	protected String formatString(int id, Object arg)
	{
		return context != null ? TextUtil.formatString(context, id, arg) : "";
	}

	/**
	 * 格式化字符串资源。Context为null时返回空串
	 */
	protected String formatStrings(int id, Object... args)
	{
		return context != null ? TextUtil.formatStrings(context, id, args) : "";
	}

	/**
	 * 获取颜色资源。Context为null时返回透明色
	 */
	protected int getColor(int id)
	{
		// Color.argb(0, 0, 0, 0) is 0, fully transparent.
		return context != null ? ResourceUtil.getColor(context, id) : Color.argb(0, 0, 0, 0);
	}
	
	/**
	 * 获取字符串资源。Context为null时返回空串
	 */
	protected String getString(int id)
	{
		return context != null ? TextUtil.getString(context, id) : "";
	}
	
	@Override
	public boolean hasStableIds()
	{
		// Ids from getGroupId and getChildId (positions in ExpandableAdapterBase) do not identify
		// the same item across data changes.
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Every child is selectable, so the list delivers child click events for all of them.
		return true;
	}
	
	/**
	 * 继续Image Loading。在{@link #clearImage()}后记得调它
	 * */
	public void loadImage()
	{
		// Unlike the overloads, this no-argument form resumes fetching for rows bound after the
		// notify.
		imageCleared = false;
		notifyDataSetChanged();
	}

	protected void loadImage(ImageView imageView, String uri)
	{
		if (imageCleared)
		{
			// Clearing the bitmap keeps a reused row from showing a stale image while loading is
			// paused.
			imageView.setImageBitmap(null);
		} else
		{
			imageHelper.loadImage(imageView, uri);
		}
	}

	protected void loadImage(ImageView imageView, String uri, int width, int height)
	{
		if (imageCleared)
		{
			imageView.setImageBitmap(null);
		} else
		{
			imageHelper.loadImage(imageView, uri, width, height);
		}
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

	/** 忽略为null的观察者 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		if (observer != null)
			super.unregisterDataSetObserver(observer);
	}
}
