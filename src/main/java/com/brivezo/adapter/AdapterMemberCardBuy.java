/*
 * Single-choice list of member cards to buy, where each row shows an icon, a name and a checkbox
 * ticked only for the row at checkedPosition. A row click reads back the card and position stored
 * under separate tag keys and records that position. It then refreshes the whole list so just one
 * box looks checked, and finally hands the card to the listener.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;
import com.brivezo.xingheng.R;
import com.brivezo.xingheng.model.XingHengMemberCard;

public class AdapterMemberCardBuy extends AdapterBase<XingHengMemberCard> implements View.OnClickListener {

	/**
	 * -1 means nothing is chosen, so no row position matches and every box starts unchecked.
	 */
	private int checkedPosition= -1;
	private IAdapterBuyMemberCardListener listener;
	
	public AdapterMemberCardBuy(Context context) {
		super(context);
	}
	
	private ViewHolder createViewHolder(View root){
		ViewHolder vh= new ViewHolder();
		vh.icon= (ImageView) root.findViewById(R.id.iv_member_card);
		vh.cardName= (TextView) root.findViewById(R.id.tv_card_name);
		vh.checkBox= (CheckBox) root.findViewById(R.id.chk_member_card);
		return vh;
	}
	
	/**
	 * 更新选中状态
	 */
	private void setCheckedPosition(int newCheckedPosition){
		checkedPosition= newCheckedPosition;
		// Refreshing every row is what unticks the previously chosen box, since each bind sets the
		// checkbox from checkedPosition.
		notifyDataSetChanged();
	}
	
	private void bindViewHolder(ViewHolder vh, XingHengMemberCard card, int position){
		loadImage(vh.icon, card.getIcon());
		vh.cardName.setText(card.getCardName());
		// The tick comes from checkedPosition rather than from the widget, so a recycled row never
		// carries over an old tick.
		vh.checkBox.setChecked(position == checkedPosition);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		if(convertView == null){
			convertView= ViewUtil.inflate(mContext, R.layout.adapter_member_card_buy);
			
			vh= createViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh= (ViewHolder) convertView.getTag();
		}
		
		XingHengMemberCard card= getItem(position);
		bindViewHolder(vh, card, position);
		
		
		convertView.setTag(R.id.first, card);
		// The position is boxed as an Integer and unboxed in onClick; both tags are rewritten on
		// every bind so reused rows report their current item.
		convertView.setTag(R.id.second, position);
		convertView.setOnClickListener(this);
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		XingHengMemberCard card= (XingHengMemberCard) v.getTag(R.id.first);
		int position= (Integer) v.getTag(R.id.second);

		// 切换会员卡时，更新选中项
		setCheckedPosition(position);
		
		if(listener != null){
			listener.onCheck(card);
		}
	}
	
	
	
	public void setIAdapterBuyMemberCardListener(IAdapterBuyMemberCardListener l){
		listener= l;
	}
	
	public interface IAdapterBuyMemberCardListener{
		public void onCheck(XingHengMemberCard card);
	}
	
	private static class ViewHolder{
		private ImageView icon;
		private TextView cardName;
		private CheckBox checkBox;
	}

}
