/*
 * Lists member cards. Each row shows the card name, "卡号：" followed by the number, and an expiry
 * line that appears only when an invalidation date is present. Row views are recycled, with their
 * ViewHolder kept in the view's plain tag.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.model.MemberCard;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;
import com.brivezo.xingheng.R;

public class AdapterMemberCard extends AdapterBase<MemberCard> {

	public AdapterMemberCard(Context context) {
		super(context);
	}
	
	
	private ViewHolder createViewHolder(View root){
		ViewHolder vh= new ViewHolder();
		vh.cardName= (TextView) root.findViewById(R.id.tv_card_name);
		vh.cardNo= (TextView) root.findViewById(R.id.tv_card_no);
		vh.validity= (TextView) root.findViewById(R.id.tv_validity);
		return vh;
	}
	
	private void bindViewHolder(ViewHolder vh, MemberCard card){
		vh.cardName.setText(card.getCardName());
		vh.cardNo.setText("卡号："+ card.getCardNo());
		// The literal text "null" is treated the same as an empty value and hides the expiry line;
		// setting visibility in both branches resets recycled rows.
		if(TextUtils.isEmpty(card.getInvalidationDate()) || "null".equals(card.getInvalidationDate())) {
			vh.validity.setVisibility(View.GONE);
		} else {
			vh.validity.setVisibility(View.VISIBLE);
			vh.validity.setText("有效期至："+ card.getInvalidationDate());
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh;
		if(convertView == null){
			convertView= ViewUtil.inflate(mContext, R.layout.adapter_member_card);
			
			vh= createViewHolder(convertView);
			// The holder is built only for newly inflated rows and reused rows read it back from
			// the tag, so nothing else may overwrite this view's plain tag.
			convertView.setTag(vh);
		} else {
			vh= (ViewHolder) convertView.getTag();
		}
		
		MemberCard card= getItem(position);
		bindViewHolder(vh, card);
		
		return convertView;
	}
	
	private static class ViewHolder{
		private TextView cardName, cardNo, validity;
	}
	
}
