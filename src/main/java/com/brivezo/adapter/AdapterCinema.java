/*
 * Binds cinemas to list rows that show a poster, a name, an address and, when known, a distance in
 * kilometres. Rows are reused through a ViewHolder kept in the view's plain tag. The row's cinema
 * is stored under a separate tag key, so the shared click handler can pass that cinema to the
 * listener.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.model.Cinema;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;
import com.brivezo.xingheng.R;

public class AdapterCinema extends AdapterBase<Cinema> implements View.OnClickListener {
	private IAdapterCinemaListener listener;

	/**
	 * Poster size in pixels, converted once from 90x64 dp in the constructor and passed to every
	 * loadImage call.
	 */
	private final int posterWidth, posterHeight;
	
	public AdapterCinema(Context context) {
		super(context);

		posterWidth= dp2px(90);
		posterHeight= dp2px(64);
	}
	
	private static class ViewHolder{
		private ImageView poster;
		private TextView name, address, distance;
	}
	
	private ViewHolder createViewHolder(View root) {
		ViewHolder vh= new ViewHolder();
		vh.poster= (ImageView) root.findViewById(R.id.iv_cinema_poster);
		vh.name= (TextView) root.findViewById(R.id.tv_cinema_name);
		vh.address= (TextView) root.findViewById(R.id.tv_cinema_address);
		vh.distance= (TextView) root.findViewById(R.id.tv_distance);
		return vh;
	}
	
	private void bindViewHolder(ViewHolder vh, Cinema cinema, int position) {
		loadImage(vh.poster, cinema.getFrontImg(), posterWidth, posterHeight);
		vh.name.setText(cinema.getCinemaName());
		vh.address.setText(cinema.getAddress());
		// A distance of zero or less counts as unknown and hides the label; setting visibility in
		// both branches stops a recycled row from keeping the previous cinema's state.
		if (cinema.getDistanceMetres() > 0) {
			vh.distance.setVisibility(View.VISIBLE);
			// Metres are divided by 1000 as a float and formatted with one decimal, so 1500 gives
			// "1.5km" and 800 gives "0.8km".
			String value= NumberUtil.formatDouble(cinema.getDistanceMetres()/1000f, "0.0")+ "km";
			vh.distance.setText(value);
		} else {
			vh.distance.setVisibility(View.GONE);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh= new ViewHolder();
		if (convertView == null) {
			convertView= ViewUtil.inflate(mContext, R.layout.adapter_cinema);
			
			vh= createViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh= (ViewHolder) convertView.getTag();
		}

		Cinema cinema= getItem(position);
		bindViewHolder(vh, cinema, position);
		
		
		// The cinema goes under its own id key because the plain tag already holds the ViewHolder;
		// it is rewritten on every bind so a reused row reports the cinema it currently shows.
		convertView.setTag(R.id.first, cinema);
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Cinema cinema= (Cinema) v.getTag(R.id.first);
		
		// Until setIAdapterCinemaListener is called, row clicks have no effect.
		if(listener != null){
			listener.onClickCinema(cinema);
		}
	}
	
	
	public void setIAdapterCinemaListener(IAdapterCinemaListener l){
		listener= l;
	}
	
	public interface IAdapterCinemaListener{
		public void onClickCinema(Cinema cinema);
	}

}
