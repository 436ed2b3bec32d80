/*
 * Single-choice list of the user's member cards for payment, where each row shows a name, a number
 * and a checkbox derived from checkedPosition. Clicking a different row selects it, refreshes the
 * list and notifies the listener without passing the card. Callers therefore read the choice back
 * with getCheckedMemberCard, and clearChecked returns the list to having no selection.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivezo.model.MemberCard;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;
import com.brivezo.xingheng.R;

public class AdapterMemberCardPay extends AdapterBase<MemberCard> implements View.OnClickListener{
	
	/**
	 * -1 means no card is chosen, so every checkbox binds unchecked.
	 */
	private int checkedPosition= -1;
	private IOnMemberCardCheckedListener listener;
	
	public AdapterMemberCardPay(Context context) {
		super(context);
	}
	
	
	private ViewHolder createViewHolder(View root){
		ViewHolder vh= new ViewHolder();
		vh.cardName= (TextView) root.findViewById(R.id.tv_card_name);
		vh.cardNo= (TextView) root.findViewById(R.id.tv_card_no);
		vh.checkBox= (CheckBox) root.findViewById(R.id.chk_card);
		return vh;
	}
	
	private void bindViewHolder(ViewHolder vh, MemberCard card, int position){
		vh.cardName.setText(card.getCardName());
		vh.cardNo.setText("卡号："+ card.getCardNo());
		vh.checkBox.setChecked(position == checkedPosition);
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView == null){
			convertView= ViewUtil.inflate(mContext, R.layout.adapter_member_card_pay);
			
			vh= createViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh= (ViewHolder) convertView.getTag();
		}
		
		MemberCard card= getItem(position);
		bindViewHolder(vh, card, position);
		
		
		// Only the position is stored, under its own key because the plain tag holds the
		// ViewHolder; it is rewritten on each bind so recycled rows report their current position.
		convertView.setTag(R.id.first, position);
		convertView.setOnClickListener(this);
		return convertView;
	}

	
	/**
	 * 清除选中的card
	 */
	public void clearChecked(){
		checkedPosition= -1;
		notifyDataSetChanged();
	}
	
	/**
	 * 返回当前选中的会员卡
	 */
	public MemberCard getCheckedMemberCard(){
		// Before any click, or after clearChecked, the index passed here is -1.
		return getItem(checkedPosition);
	}
	
	@Override
	public void onClick(View v) {
		int position= (Integer) v.getTag(R.id.first);
		
		// Clicking the row that is already chosen does nothing, so the refresh and the callback
		// happen only on a real change.
		if(position != checkedPosition){
			checkedPosition= position;
			notifyDataSetChanged();
			
			if(listener != null){
				listener.onMemberCardChecked();
			}
		}
	}
	
	

	public void setIOnMemberCardCheckedListener(IOnMemberCardCheckedListener l){
		listener= l;
	}
	
	public interface IOnMemberCardCheckedListener{
		public void onMemberCardChecked();
	}
	
	private static class ViewHolder{
		private TextView cardName, cardNo;
		private CheckBox checkBox;
	}

}
