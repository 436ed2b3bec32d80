/*
 * Shows one ticket order in the header of a pull-to-refresh list whose adapter is empty, so
 * pulling down re-queries the order. onResume takes the order from the intent, shows it at once,
 * then requests the latest detail. On success the response replaces the order and showOrder
 * redraws every field; both outcomes end the refresh. The service button asks for confirmation
 * before dialing the number held in string resources.
 */
package com.brivezo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.core.UMeng;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.model.Cinema;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.Plan;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.QRUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.widget.adapter.EmptyAdapter;
import com.brivezo.xingheng.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 显示订单详情
 */
public class ActivityOrderDetail extends ActivityBaseCommonTitle implements View.OnClickListener, IOnRefreshListener {
	
	PRListView listView;
	// 支付结果消息
	private TextView messageView;
	// 二维码
	private ImageView qrcodeView;
	// 订单号
	private TextView orderNoView;
	// 电影
	private TextView movieNameView;
	// 影厅
	private TextView cinemaNameView;
	// 影片相关信息
	private TextView planInfoView;
	// 座位信息
	private TextView seatInfoView;
	// 总计
	private TextView moneyView;
	// 手机号
	private TextView mobileView;
	// 联系客服
	private Button callButton;
	// data
	TicketOrder order;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_simple_pr_list);
		
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Intent intent = getIntent();
		order = (TicketOrder) intent.getSerializableExtra("extra_data");
		
		showOrder();
		sendQueryOrderDetail();
	}

	private void initViews() {
		listView = (PRListView) findViewById(R.id.lv);
		listView.addHeaderView(createHeader());
		// The list has no rows; it only hosts the order header and the refresh gesture.
		listView.setAdapter(new EmptyAdapter(mContext));
		
		listView.setIOnRefreshListener(this);
	}
	
	private View createHeader() {
		View header = View.inflate(mContext, R.layout.header_ticket_order_detail, null);
		messageView = (TextView) header.findViewById(R.id.tv_order_message);
		qrcodeView = (ImageView) header.findViewById(R.id.iv_qrcode);
		orderNoView = (TextView) header.findViewById(R.id.tv_order_no);
		movieNameView = (TextView) header.findViewById(R.id.tv_movie_name);
		cinemaNameView = (TextView) header.findViewById(R.id.tv_cinema_name);
		planInfoView = (TextView) header.findViewById(R.id.tv_plan_info);
		seatInfoView = (TextView) header.findViewById(R.id.tv_seat_info);
		moneyView = (TextView) header.findViewById(R.id.tv_money);
		mobileView = (TextView) header.findViewById(R.id.tv_mobile);
		callButton = (Button) header.findViewById(R.id.btn_call_service);
		callButton.setOnClickListener(this);
		
		return header;
	}
	
	/**
	 * 显示订单信息
	 */
	final void showOrder() {
		// 支付结果消息
		showMessage();
		// 二维码
		showQrcode();
		// 订单号
		orderNoView.setText(order.getChannelOrderId());
		// 影片及影院信息
		Plan plan = order.getPlan();
		// With no plan, the movie, cinema and schedule views keep whatever text they already had.
		if(plan != null) {
			Movie movie = plan.getMovie();
			if(movie != null) {
				movieNameView.setText(movie.getMovieName());
			}
			Cinema cinema = plan.getCinema();
			if(cinema != null) {
				// The cinema name and hall name are joined with no separator.
				cinemaNameView.setText(cinema.getCinemaName() + plan.getHallName());
			}
			
			StringBuilder sb = new StringBuilder();
			// The format ends in a space, and language and screen type are each followed by one,
			// so the parts stay spaced.
			sb.append(TimeUtil.formatTime(plan.getFeatureTimeLong(), "M月d日 HH:mm "));
			String language = plan.getLanguage();
			if(!TextUtils.isEmpty(language)) {
				sb.append(language).append(" ");
			}
			String screenType = plan.getScreenType();
			if(!TextUtils.isEmpty(screenType)) {
				sb.append(screenType).append(" ");
			}
			planInfoView.setText(sb);
		}
		// 座位
		seatInfoView.setText(order.getSeatInfo());
		// 手机号
		mobileView.setText(order.getMobile());
		
		// 总额
		BigDecimal priceSum = new BigDecimal("" + order.getMoney());
		
		// 单价
		BigDecimal perPrice = priceSum.divide(new BigDecimal("" + order.getCount()), 2, RoundingMode.HALF_UP);
		
		StringBuilder sb = new StringBuilder();
		sb
			// 单价
			.append(perPrice.setScale(2).doubleValue())
			.append("元 X ")
			// 张数
			.append(order.getCount())
			.append("张 = ")
			// 总价
			.append(priceSum.setScale(2, RoundingMode.HALF_UP).doubleValue())
			.append("元");
		moneyView.setText(sb);
	}
	
	private void showQrcode() {
		if(QRUtil.hasQrcode(order)) {
			qrcodeView.setVisibility(View.VISIBLE);
			QRUtil.loadQrcodeImage(qrcodeView, order);
		} else {
			qrcodeView.setVisibility(View.GONE);
		}
	}
	
	private void showMessage() {
		String message = order.getOrderMessage();
		String orderStatus = order.getOrderStatus();
		// Status "4" shows the server's message; "3" shows a paid-and-processing note asking the
		// user to refresh later; "5", "6" and "9" show a failure-and-refund note.
		if("4".equals(orderStatus)) {
			messageView.setText(message);
		} else if("3".equals(orderStatus)) {
			messageView.setText("您已成功支付，请耐心等待后台处理您的订单，稍后下拉刷新查看~");
		} else if("5".equals(orderStatus)
				|| "6".equals(orderStatus)
				|| "9".equals(orderStatus)) {
			messageView.setText("对不起，订单处理失败，可能是由于影院本地网络问题。您的款项将退回余额账户，烦请再次下单试试~");
		} else {
			// Other statuses clear the text, so a message from an earlier status does not remain
			// after a refresh.
			messageView.setText("");
		}
	}
	
	protected void sendQueryOrderDetail() {
		String orderId = order.getOrderId();
		
		Query.OrderQuery.detail(mContext, orderId, new SimpleRespondListener<TicketOrder>() {
			@Override
			public void onFailure(int errCode, String errMsg,
					HttpResult sourceResult) {
				// On failure the error is toasted and the order already shown stays.
				toastShort(errMsg);
				
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(TicketOrder data) {
				// The response replaces the order, and every later refresh and redraw reads it.
				order = data;
				showOrder();
				
				listView.onRefreshComplete();
			}
		});
	}
	
	@Override
	public void loadMore() {
		// no load more
	}
	@Override
	public void onRefresh() {
		sendQueryOrderDetail();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The analytics event is recorded before the dialog, so it counts even when the user
		// cancels.
		case R.id.btn_call_service:
			// event
			UMeng.event(mContext, "event_call_cinema");
			
			// OK listener
			DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 拨打电话
					com.brivezo.app.ActivityController.awakenDialApplication(mContext, getString(R.string.tel_cinema));
				}
			};
			DialogUtil.showDialog(mContext, "拨打客服热线吗？", "确定", okListener, "取消", null);
			break;
		}
	}
}
