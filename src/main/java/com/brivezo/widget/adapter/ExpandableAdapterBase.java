/*
 * Expandable-list adapter base that holds the groups in one list. Through the abstract getChild
 * and getChildrenCount on a group object, subclasses decide how each group's children are stored.
 * Data edits come in Simple forms that only change the list and forms that also call
 * notifyDataSetChanged. Position-based lookups resolve the group first and hand it to the
 * subclass.
 */
package com.brivezo.widget.adapter;

import android.content.Context;

import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器封装类。
 *
 */
public abstract class ExpandableAdapterBase<G, C> extends KExpandableAdapter
{
	protected List<G> data;
	protected Context mContext;
	
	public ExpandableAdapterBase(Context context)
	{
		super(context);
		
		this.mContext = context;
	}
	
	public void addData(List<G> list)
	{
		addDataSimple(list);
		notifyDataSetChanged();
	}
	
	public void addDataSimple(List<G> list)
	{
		if (this.data == null) 
			this.data = new ArrayList<G>();
		CollectionUtil.addAll(this.data, list);
	}

	@Override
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
	public C getChild(int groupPosition, int childPosition)
	{
		// With no list the child is null; otherwise the group lookup runs first, so a bad group
		// position throws there.
		return this.data == null ? null : getChild(getGroup(groupPosition), childPosition);
	}
	
	/**
	 * 获取组内项中某一项
	 */
	protected abstract C getChild(G group, int childPosition);

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// A missing list counts as zero children for every group.
		return this.data == null ? 0 : getChildrenCount(getGroup(groupPosition));
	}
	
	/**
	 * 获取组内项的数量
	 */
	protected abstract int getChildrenCount(G group);

	public List<G> getData()
	{
		if (this.data == null) 
			data = new ArrayList<G>();
		return data;
	}

	@Override
	public G getGroup(int groupPosition)
	{
		// Positions outside the list throw from List.get; only a missing list yields null.
		return this.data == null ? null : data.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return CollectionUtil.size(data);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}
		
	public boolean removeData(G data)
	{
		boolean result = removeDataSimple(data);
		notifyDataSetChanged();
		return result;
	}
	
	public boolean removeDataSimple(G data)
	{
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

	public void setData(List<G> data)
	{
		setDataSimple(data);
		notifyDataSetChanged();
	}
	
	public void setDataSimple(List<G> data)
	{
		if (data == null)
		{
			this.data = new ArrayList<G>();
		} else
		{
			// Holds the caller's list itself, so later edits here change that list.
			this.data = data;
		}
	}

}
