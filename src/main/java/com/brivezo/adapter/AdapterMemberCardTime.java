/*
 * Lists member card price rules as single-choice rows. Each row's text is the sale price in red,
 * followed by the period in parentheses at 70% size. A new row is inflated on every call and
 * convertView is ignored. The rule list must be non-null, because the count and item lookups call
 * it directly.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivezo.xingheng.R;
import com.brivezo.xingheng.model.MemberCardRule;

import java.util.List;

public class AdapterMemberCardTime extends BaseAdapter {

	private Context context;
	private List<MemberCardRule> rules;
	
	public AdapterMemberCardTime(Context context, List<MemberCardRule> rules) {
		super();
		this.context = context;
		this.rules = rules;
	}

	@Override
	public int getCount() {
		return rules.size();
	}

	@Override
	public Object getItem(int position) {
		return rules.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with a rule when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passing the parent with attachToRoot false gives the row the parent's layout params
		// without adding it, since the list adds rows itself.
		View layout = LayoutInflater.from(context).inflate(R.layout.item_single_choice,
				parent, false);
		TextView tv = (TextView) layout.findViewById(R.id.tv);
		MemberCardRule rule = rules.get(position);
		String moneyStr = "￥" + rule.getSalePrice();
		String dateStr = "(" + rule.getPeriodText() + ")";
		SpannableStringBuilder ssb = new SpannableStringBuilder(moneyStr + dateStr);
		// The spans split at the end of the price text: for a price of 30 the text starts "￥30",
		// so red covers characters 0 to 2, and the 0.7 size covers everything from the opening
		// parenthesis onward.
		ssb.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, moneyStr.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new RelativeSizeSpan(0.7f), moneyStr.length(), ssb.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(ssb);
		
		return layout;
	}

}
