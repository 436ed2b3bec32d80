/*
 * ViewPager adapter that serves a fixed set of fragments by index through a state-saving fragment
 * pager. The array constructor keeps the given array, while the list constructor copies the list
 * into a new array and turns null into an empty one.
 */
package com.brivezo.widget.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 用于ViewPager内容为Fragment时的适配器。
 */
public class VpContentFragmentAdapter extends FragmentStatePagerAdapter
{
	private final Fragment[] fragments;
	
	public VpContentFragmentAdapter(FragmentManager fragmentManager, Fragment[] fragments)
	{
		super(fragmentManager);

		this.fragments = fragments;
	}

	public VpContentFragmentAdapter(FragmentManager fragmentManager, List<Fragment> list)
	{
		super(fragmentManager);

		if (list != null)
		{
			fragments = list.toArray(new Fragment[0]);
		} else
		{
			fragments = new Fragment[0];
		}
	}
	
	@Override
	public int getCount()
	{
		return (fragments != null && fragments.length != 0) ? fragments.length : 0;
	}

	@Override
	public Fragment getItem(int i)
	{
		if (fragments == null || fragments.length == 0)
			return null;
		
		final int count = fragments.length;
		// Out-of-range indexes give null, for example index 3 with 3 fragments.
		if (i < 0 || i >= count)
			return null;
		
		return fragments[i];
	}

}
