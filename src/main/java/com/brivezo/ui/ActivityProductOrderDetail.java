/*
 * Shows one ticket order in the header of a pull-to-refresh list whose only adapter is empty, so
 * the list mainly gives the header a pull-down refresh gesture. Each onResume takes the order from
 * the intent extra "extra_data" and paints it at once with fillOrderInfo, then asks the server for
 * the current detail. A pull-down refresh sends the same query. A successful reply replaces the
 * shared ticketOrder field and repaints, and both success and failure end the list's refresh
 * state.
 */
package com.brivezo.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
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
 * 订单详细
 */
public class ActivityProductOrderDetail extends ActivityBaseCommonTitle implements View.OnClickListener, IOnRefreshListener{

	PRListView listView;

	private ImageView qrcodeView;
	private TextView orderNoView, movieNameView, cinemaNameView,
			planInfoView, seatInfoView, moneyView, mobileView, orderMessageView;
	private Button callServiceButton;

	TicketOrder ticketOrder;

	private void initViews() {
		listView = (PRListView) findViewById(R.id.lv);
		// The header holds every order field; the EmptyAdapter set next supplies no rows of its
		// own.
		listView.addHeaderView(createHeaderView());
		listView.setAdapter(new EmptyAdapter(mContext));
		// Pull-down refreshes come back to onRefresh, which re-queries the order; loadMore does
		// nothing here.
		listView.setIOnRefreshListener(this);
	}

	private View createHeaderView() {
		View headerView = View.inflate(mContext,R.layout.header_ticket_order_detail,null);


		// References are kept in fields because fillOrderInfo writes them again after each server
		// reply.
		orderMessageView = (TextView) headerView.findViewById(R.id.tv_order_message);
		qrcodeView = (ImageView) headerView.findViewById(R.id.iv_qrcode);
		orderNoView = (TextView) headerView.findViewById(R.id.tv_order_no);
		movieNameView = (TextView) headerView.findViewById(R.id.tv_movie_name);
		cinemaNameView = (TextView) headerView.findViewById(R.id.tv_cinema_name);
		planInfoView = (TextView) headerView.findViewById(R.id.tv_plan_info);
		seatInfoView = (TextView) headerView.findViewById(R.id.tv_seat_info);
		moneyView = (TextView) headerView.findViewById(R.id.tv_money);
		mobileView = (TextView) headerView.findViewById(R.id.tv_mobile);
		callServiceButton = (Button) headerView.findViewById(R.id.btn_call_service);
		callServiceButton.setOnClickListener(this);

		return headerView;
	}

	/**
	 * 加载订单显示
	 */
	void fillOrderInfo() {
		// Both helpers read ticketOrder, so it must be non-null before this runs; onResume and
		// onSuccess set it first.
		fillOrderMessage();
		fillQrcode();

		orderNoView.setText(ticketOrder.getOrderId());

		Plan	plan = ticketOrder.getPlan();
		// Without a plan, the movie, cinema and schedule views keep whatever text they had, since
		// nothing clears them.
		if (plan != null) {
			Movie movie = plan.getMovie();
			if (movie != null) {
				movieNameView.setText(movie.getMovieName());
			}
			Cinema cinema = plan.getCinema();
			if (cinema != null) {
				cinemaNameView.setText(cinema.getCinemaName());
			}

			StringBuilder builder = new StringBuilder();
			// Builds one line: the feature time, then language and screen type when present, each
			// followed by a space; empty parts are skipped so no double gaps appear.
			builder.append(TimeUtil.formatTime(plan.getFeatureTimeLong(), "M月d日 HH:mm "));

			String language = plan.getLanguage();
			if (!TextUtils.isEmpty(language))
				builder.append(language).append(" ");

			String screenType = plan.getScreenType();
			if (!TextUtils.isEmpty(screenType))
				builder.append(screenType).append(" ");

			planInfoView.setText(builder);
		}

		seatInfoView.setText(ticketOrder.getSeatInfo());

		mobileView.setText(ticketOrder.getMobile());

		// Amounts go through BigDecimal built from text, so the division below is decimal rather
		// than binary floating point.
		BigDecimal total = new BigDecimal("" + ticketOrder.getMoney());
		// Unit price is total over count, to two places, rounded half up; count must be nonzero or
		// divide throws ArithmeticException. Example: total 100 and count 3 give 33.33.
		BigDecimal price = total.divide(new BigDecimal("" + ticketOrder.getCount()), 2, RoundingMode.HALF_UP);

		StringBuilder builder = new StringBuilder();
		// doubleValue drops trailing zeros, so 35.00 prints as 35.0; with total 70 and count 2 the
		// text reads 35.0元 X 2张 = 70.0元.
		builder	.append(price.setScale(2).doubleValue()).append("元 X ")
				.append(ticketOrder.getCount()).append("张 = ")
				.append(total.setScale(2, RoundingMode.HALF_UP).doubleValue()).append("元");
		moneyView.setText(builder);
	}

	private void fillQrcode() {
		// When QRUtil finds no code the image is set to GONE rather than hidden, so the layout
		// closes the gap.
		if (QRUtil.hasQrcode(ticketOrder)) {
			qrcodeView.setVisibility(View.VISIBLE);
			QRUtil.loadQrcodeImage(qrcodeView, ticketOrder);
		} else {
			qrcodeView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示订单提示信息
	 */
	private void fillOrderMessage() {
		String message = ticketOrder.getOrderMessage();
		// A server message always wins; only when it is empty does status "3" choose the waiting
		// text and every other status the failure text.
		if (TextUtils.isEmpty(message)) {
			if ("3".equals(ticketOrder.getOrderStatus())) {
				orderMessageView.setText("您已成功支付，请耐心等待后台处理您的订单，稍后下拉刷新查看~");
			} else {
				orderMessageView.setText("对不起，订单处理失败，可能是由于影院本地网络问题。您的款项将退回余额账户，烦请再次下单试试~");
			}
		} else {
			orderMessageView.setText(message);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btn_call_service:
				// 友盟统计
				UMeng.event(mContext, "event_call_cinema");

				// Every non-digit is stripped from MovieApp.sServiceTel before dialing, so
				// separators such as dashes or spaces never reach the dialer.
				DialogInterface.OnClickListener menuItemClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String phoneNum = MovieApp.sServiceTel.replaceAll("\\D","");
                        ActivityController.awakenDialApplication(mContext,phoneNum);
                    }
                };
				// Dialing happens only after the user confirms; cancel passes a null listener and
				// just closes the dialog.
				DialogUtil.showDialog(mContext, "拨打客服热线吗？", "确定", menuItemClickListener,
						"取消", null);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_pr_list);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so an order received earlier is replaced by the intent copy
		// until the new query returns.
		ticketOrder = (TicketOrder) getIntent().getSerializableExtra("extra_data");
		fillOrderInfo();
		sendQueryOrderDetail();
	}

	protected void sendQueryOrderDetail() {
		// Uses the id of the current ticketOrder, so the field must be set before the first call.
		Query.OrderQuery.detail(mContext, ticketOrder.getOrderId(),new SimpleRespondListener<TicketOrder>() {

			@Override
			public void onFailure(int statusCode, String message,HttpResult result) {
				toastShort(message);
				// Ending the refresh on failure too stops the pull indicator; the previous order
				// stays on screen.
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(TicketOrder respond) {
				ticketOrder = respond;
				fillOrderInfo();
				listView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onRefresh() {
		sendQueryOrderDetail();
	}


	/**
	 * Nothing pages here; the detail is a single record.
	 */
	@Override
	public void loadMore() {

	}
}
