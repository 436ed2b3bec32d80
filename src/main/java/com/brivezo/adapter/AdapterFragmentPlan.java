/*
 * Supplies tab titles for a pager of fragments, taking one date string per position. Each title is
 * the date as "M月d日". When that date is 0 to 2 days from now, a today, tomorrow or day-after label
 * is put in front of it.
 */
package com.brivezo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.widget.adapter.VpContentFragmentAdapter;

import java.util.List;

public class AdapterFragmentPlan extends VpContentFragmentAdapter {

	private static final String[] dayLabels = new String[] { "今天 ", "明天 ", "后天 " };
	private List<String> dates;

	public AdapterFragmentPlan(FragmentManager fm, Fragment[] fragments, List<String> dates) {
		super(fm, fragments);
		
		this.dates= dates;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return getDateTitle(position);
	}
	
	private String getDateTitle(int position) {
		final int size= CollectionUtil.size(dates);
		// Positions outside the date list get an empty title instead of failing.
		if (position >= 0 && position < size) {
			final long now= System.currentTimeMillis();
			
			final String date= dates.get(position);
			long time= TimeUtil.formatTime(date, "yyyy-MM-dd");
			
			String dateText= TimeUtil.formatTime(time, "M月d日");
			// The interval is measured from the current clock on each call, so titles change as
			// days pass; an interval of 1 picks "明天 ", whose trailing space separates it from the
			// date text.
			final int interval= TimeUtil.getDateInterval(now, time);
			String dayLabel= getDayLabel(interval);
			
			StringBuilder sb= new StringBuilder();
			if (!TextUtils.isEmpty(dayLabel)) {
				sb.append(dayLabel);
			}
			sb.append(dateText);
			return sb.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * 返回天数对应的标签，天数不在 0~2 范围内时返回空串
	 */
	private String getDayLabel(int day) {
		// Negative intervals (past dates) and intervals over 2 get no label, leaving only the
		// date.
		if (day >= 0 && day <= 2) {
			return dayLabels[day];
		} else {
			return "";
		}
	}

}
