/*
 * List adapter base that holds its rows in one lazily created list and leaves row views to
 * subclasses. Each change comes in a pair: the Simple form only edits the list, and the other also
 * calls notifyDataSetChanged so attached lists redraw. Callers can batch several Simple calls and
 * notify once.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器封装类。
 *
 * @param <T> 数据类型
 */
public abstract class AdapterBase<T> extends KAdapter
{
	protected List<T> data;
	protected Context mContext;
	
	/**
	 * Leaves mContext and the parent's context null, so the inherited resource helpers return
	 * defaults and toasts are skipped.
	 */
	public AdapterBase(){}

	public AdapterBase(Context context)
	{
		super(context);
		
		this.mContext = context;
	}
	
	public void addData(T data)
	{
		addDataSimple(data);
		notifyDataSetChanged();
	}
	
	public void addData(List<T> list)
	{
		addDataSimple(list);
		notifyDataSetChanged();
	}
	
	public void addDataSimple(T data)
	{
		if (this.data == null)
			this.data = new ArrayList<T>();
		List<T> list = new ArrayList<T>();
		list.add(data);
		CollectionUtil.addAll(this.data, list);
	}
	
	public void addDataSimple(List<T> list)
	{
		if (this.data == null) 
			this.data = new ArrayList<T>();
		CollectionUtil.addAll(this.data, list);
	}

	/** 清除所有数据，并通知数据发生了变化 */
	public void clearData()
	{
		clearDataSimple();
		notifyDataSetChanged();
	}

	/**
	 * 相比{@link #clearData()}，只是清除内存中的数据，不通知数据变化
	 * */
	public void clearDataSimple()
	{
		if (this.data != null)
			this.data.clear();
	}
	
	@Override
	public int getCount()
	{
		return data == null ? 0 : data.size();
	}

	public List<T> getData()
	{
		if (data == null)
			data = new ArrayList<T>();
		return data;
	}
	
	@Override
	public T getItem(int position)
	{
		// Out-of-range positions or a missing list give null; with 3 rows, position 3 returns
		// null.
		return data == null || position >= data.size() || position < 0 ? null 
				: data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	@Override
	public boolean isEmpty()
	{
		return getCount() == 0;
	}
	
	public boolean removeData(T data)
	{
		boolean result = removeDataSimple(data);
		notifyDataSetChanged();
		return result;
	}
	
	public boolean removeDataSimple(T data)
	{
		// A null list makes remove throw NullPointerException, which is caught, so the result is
		// false.
		if (data != null)
		{
			try
			{
				this.data.remove(data);
				return true;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}

	public void setData(List<T> data)
	{
		setDataSimple(data);
		notifyDataSetChanged();
	}
	
	public void setDataSimple(List<T> data)
	{
		if (data == null)
		{
			this.data = new ArrayList<T>();
		} else
		{
			// Keeps the caller's list itself, not a copy, so later adds and clears here change
			// that list too.
			this.data = data;
		}
	}

}
