/*
 * Cinema detail screen built on the map base activity. onCreate reads the Cinema from the
 * "extra_data" intent extra and wires the three buttons. onResume fills the name, address and
 * introduction and puts a marker at the cinema's GCJ point. Buy opens the cinema's movie list,
 * call confirms and then dials, and route opens an external map with the cinema's coordinates. The
 * layout is supplied through initContentView rather than setContentView.
 */
package com.brivezo.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.app.ActivityController;
import com.brivezo.app.MapActivity;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.model.Cinema;
import com.brivezo.xingheng.R;

/**
 *	影院详情界面
 */
public class ActivityCinemaDetail extends MapActivity implements View.OnClickListener {
	
	private TextView cinemaNameView;
	private TextView addressView;
	private TextView introView;
	private Button buyTicketButton;
	private Button callButton;
	private Button routeButton;
	
	Cinema cinema;

	private void initViews() {
		cinemaNameView = (TextView) findViewById(R.id.tv_cinema_name);
		addressView = (TextView) findViewById(R.id.tv_cinema_address);
		introView = (TextView) findViewById(R.id.tv_cinema_intro);
		buyTicketButton = (Button) findViewById(R.id.btn_buy_ticket);
		buyTicketButton.setOnClickListener(this);
		callButton = (Button) findViewById(R.id.btn_call_cinema);
		callButton.setOnClickListener(this);
		routeButton = (Button) findViewById(R.id.btn_route);
		routeButton.setOnClickListener(this);		
	}

	private void initMap() {		
		cinemaNameView.setText(cinema.getCinemaName());
		addressView.setText(cinema.getAddress());
		introView.setText(cinema.getIntroduction());
		
		// The marker is titled with the cinema name; it is added on each resume.
		addMapMarker(cinema.getCinemaGeoPointGcj(), cinema.getCinemaName(), "", -1);
	}

	@Override
	protected int initContentView() {
		// The map base class gets this screen's layout from here.
		return R.layout.activity_cinema_detail;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_buy_ticket: {
				ActivityCtrl.gotoCinemaMovies(mContext, cinema);			
				break;
			}
		
			case R.id.btn_call_cinema: {
				// With no phone number, only a toast is shown and no dialog opens.
				if (TextUtils.isEmpty(cinema.getTel())) {
					toastShort("亲，暂时还没有影院的联系电话");
				} else {
					DialogUtil.showDialog(this, "确定要拨打影城的电话吗？", "确定", 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Dialling happens only after the user confirms in the dialog.
								ActivityController.awakenDialApplication(mContext, cinema.getTel());
							}
						}, "取消", null);
				}
				break;
			}
			
			case R.id.btn_route: {
				// Both latitude and longitude strings must be non-empty before the external map is
				// opened.
				if (TextUtils.isEmpty(cinema.getLat()) || TextUtils.isEmpty(cinema.getLon())) {
					toastShort("亲，暂时还没有影院的经纬度");
				} else {
					ActivityController.awakenMapApplication(mContext, cinema.getLat(), cinema.getLon());
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cinema is read here, before onResume and the click handlers use it.
		cinema = (Cinema) this.getIntent().getSerializableExtra("extra_data");
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		initMap();
	}
}
