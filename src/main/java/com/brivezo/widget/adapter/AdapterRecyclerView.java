/*
 * RecyclerView adapter base that mirrors the list-adapter helpers. It keeps rows in one lazily
 * created list and pairs each Simple list edit with a form that also calls notifyDataSetChanged.
 * It also wraps resource, toast and image helpers around a Context that may be null. Binding goes
 * from onBindViewHolder to the abstract overload with the looked-up item, and holder creation goes
 * to onCreateRecyclerViewHolder. The imageCleared flag, toggled by clearImage and loadImage(),
 * decides whether the loadImage overloads fetch each image or blank each ImageView.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AdapterRecyclerView<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final FetchImageHelper imageHelper;

	private List<T> data;

	protected Context mContext;

	/**
	 * Starts false, so images load until clearImage is called.
	 */
	private boolean imageCleared;

	public AdapterRecyclerView(Context context)
	{
        this.mContext = context;
        this.imageHelper = new FetchImageHelper();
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
		if (this.data == null) this.data = new ArrayList<>();
		List<T> list = new ArrayList<>();
		list.add(data);
		CollectionUtil.addAll(this.data, list);
	}

	public void addDataSimple(List<T> list)
	{
		if (this.data == null) this.data = new ArrayList<>();
		CollectionUtil.addAll(this.data, list);
	}
	
	/** 清除所有数据，并通知数据发生了变化 */
	public void clearData()
	{
		clearDataSimple();
		notifyDataSetChanged();
	}

	/** 相比{@link #clearData()}，只是清除内存中的数据，不通知数据变化 */
	public void clearDataSimple()
	{
		if (this.data != null) this.data.clear();
	}

	/** 取消图片的霸占 */
	public void clearImage()
	{
		// Notifying rebinds visible rows, so their loadImage calls now blank the images instead of
		// fetching.
		imageCleared = true;
		notifyDataSetChanged();
	}

	protected int dimen2px(int dimenId)
	{
		return mContext != null ? ResourceUtil.dimen2px(mContext, dimenId) : 0;
	}

	/**
	 * Without a Context every unit conversion gives 0.
	 */
	protected int dp2px(int dp)
	{
		return mContext != null ? ResourceUtil.dp2px(mContext, dp) : 0;
	}

	protected String formatString(int id, Object arg)
	{
		return mContext != null ? TextUtil.formatString(mContext, id, arg) : "";
	}

	protected String formatStrings(int id, Object... args)
	{
		return mContext != null ? TextUtil.formatStrings(mContext, id, args) : "";
	}

	protected int getColor(int id)
	{
		// Color.argb(0, 0, 0, 0) is 0, a fully transparent color.
		return mContext != null ? ResourceUtil.getColor(mContext, id) : Color.argb(0, 0, 0, 0);
	}
	
	public List<T> getData()
	{
		// Returns the live list; edits made through it change the rows without any notify call.
		if (this.data == null) data = new ArrayList<>();
		return data;
	}

	public T getItem(int position)
	{
		return this.data == null || position >= data.size() || position < 0 ? null : this.data.get(position);
	}

	@Override
	public int getItemCount()
	{
		return this.data == null ? 0 : this.data.size();
	}

	protected String getString(int id)
	{
		return mContext != null ? TextUtil.getString(mContext, id) : "";
	}

	public boolean isEmpty()
	{
		return getItemCount() == 0;
	}

	/**
	 * Clears the flag and rebinds so visible rows fetch their images again.
	 */
	public void loadImage()
	{
		imageCleared = false;
		notifyDataSetChanged();
	}

	protected void loadImage(ImageView imageView, String uri)
	{
		// Setting a null bitmap blanks the view, so a recycled row shows no old image while
		// loading is paused.
		if (imageCleared)
		{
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

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // getItem returns null for positions outside the list, so the subclass overload must
        // accept a null item.
        onBindViewHolder(holder, getItem(position), position);
    }

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, T data, int position);

    public abstract RecyclerView.ViewHolder onCreateRecyclerViewHolder(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return onCreateRecyclerViewHolder(parent, viewType);
    }

    public boolean removeData(T data)
	{
		boolean result = removeDataSimple(data);
		notifyDataSetChanged();
		return result;
	}

	public boolean removeDataSimple(T data)
	{
		if (data != null)
		{
			try
			{
				// If no list was ever set, this throws NullPointerException, which is caught, so
				// the method returns false.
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
		// The caller's list is kept as is, not copied, so later edits here also change it.
		if (data == null) this.data = new ArrayList<>();
		else this.data = data;
	}

	protected void toastLong(int id)
	{
		if (mContext != null)
		{
			ToastUtil.showLong(mContext, id);
		}
	}

	protected void toastLong(String con)
	{
		if (mContext != null)
		{
			ToastUtil.showLong(mContext, con);
		}
	}

	protected void toastShort(int id)
	{
		if (mContext != null)
		{
			ToastUtil.showShort(mContext, id);
		}
	}

	protected void toastShort(String con)
	{
		if (mContext != null)
		{
			ToastUtil.showShort(mContext, con);
		}
	}

	/** 忽略为null的观察者 */
	@Override
	public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer)
	{
		if (observer != null)
		{
			super.unregisterAdapterDataObserver(observer);
		}
	}
}
