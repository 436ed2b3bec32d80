/*
 * Seat-selection screen for one showing. onResume reads the plan extra, fills the header, clears
 * the selection and requests the seat map 200 ms later. SeatView reports each selection change
 * through updateSelectedSeatInfo, which rebuilds the strip of selected-seat slots. The commit
 * button checks that seats are loaded and chosen, then checks the phone field and login, and
 * submitOrder posts the choice. Its reply opens payment, offers to delete an unpaid order for the
 * same showing (deleteOrder then resubmits), sends the user to login, or shows an error.
 * chooseSeatExtra must be set by onResume before any load or submit, because both read its plan
 * id.
 */
package com.brivezo.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.improver.view.EmptyLayout;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.data.ChooseSeatExtra;
import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.RequestWrapper;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.VerifyUtil;
import com.brivezo.widget.seat.Seat;
import com.brivezo.widget.seat.SeatView;
import com.brivezo.xingheng.R;

import java.util.List;

/**
 * 选座界面
 *
 */
public class ActivityChooseSeat extends ActivityBaseCommonTitle implements SeatView.IOnChooseSeatListener, View.OnClickListener {

	private TextView cinemaNameView;
	private TextView planInfoView;
	SeatView seatView;
	private RelativeLayout seatViewContainer;
	private LinearLayout selectedSeatLayout;
	private LinearLayout seatLegendLayout;
	private EditText phoneEdit;
	private Button commitButton;
	EmptyLayout emptyLayout;
	
	private ChooseSeatExtra chooseSeatExtra;

	private Handler handler = new Handler();

	/**
	 * Builds one slot for the selected-seat strip from the layout_seat_info layout, showing the
	 * seat's info text.
	 */
	private View createSeatInfoView(Seat seat) {
		View view = View.inflate(mContext, R.layout.layout_seat_info, null);
		TextView infoView = ((TextView) view.findViewById(R.id.tv_seat_info));
		infoView.setText(seat.getSeatInfo());

		return view;
	}

	private void initViews() {
		cinemaNameView = (TextView) findViewById(R.id.tv_cinema_name);
		planInfoView = (TextView) findViewById(R.id.tv_plan_info);
		// SeatView is created in code and added to the container, and this activity is its
		// listener, so selection changes reach updateSelectedSeatInfo.
		seatView = new SeatView(mContext);		
		seatView.setOnChooseSeatListener(this);
		seatViewContainer = (RelativeLayout) findViewById(R.id.lay_seat_view);
		seatViewContainer.addView(seatView);
		selectedSeatLayout = (LinearLayout) findViewById(R.id.lay_selected_seat);
		seatLegendLayout = (LinearLayout) findViewById(R.id.lay_seat_legend);
		phoneEdit = (EditText) findViewById(R.id.edt_phone);
		phoneEdit.setText(getDefaultPhone());
		commitButton = (Button) findViewById(R.id.btn_commit);
		commitButton.setOnClickListener(this);
		emptyLayout = (EmptyLayout) findViewById(R.id.lay_empty);
		// The retry link on the empty overlay shows loading again and re-requests the seat map.
		emptyLayout.setLinkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emptyLayout.showLoadingProgress();
				loadSeats();
			}
		});		
	}
	
	/**
	 * Shown when the server reports an unpaid order. Choosing delete shows progress and calls
	 * deleteOrder, which resubmits the current selection on success; cancel leaves everything as
	 * it is.
	 */
	private void showDuplicateOrderDialog(final TicketOrder order) {
		DialogUtil.showDialog(mContext, "已有同场次订单，是否删除原订单重新下单？", "删除", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) {
				Progress.showProgress(mContext);
				deleteOrder(order);
			}
		}, "取消", null);
	}

	/**
	 * The hall name is always added, while language, screen type and relative day are added only
	 * when non-empty, each followed by one space. For example, hall "Hall 3" with empty language
	 * and "3D" gives "Hall 3 3D " and then the time in MM月dd日 HH:mm form.
	 */
	private void fillPlanInfo() {
		setTitleText(chooseSeatExtra.getMovieName());
		cinemaNameView.setText(chooseSeatExtra.getCinemaName());

		long planTimeMs = chooseSeatExtra.getPlanTimeLong();
		String relativeTime = TimeUtil.getDateRelativeNow(planTimeMs);
		String planTimeStr = TimeUtil.formatTime(planTimeMs, "MM月dd日 HH:mm");
		StringBuilder sb = new StringBuilder();
		sb.append(chooseSeatExtra.getHallName()).append(" ");
		
		if (!TextUtils.isEmpty(chooseSeatExtra.getLanguage())) {
			sb.append(chooseSeatExtra.getLanguage()).append(" ");
		}
		if (!TextUtils.isEmpty(chooseSeatExtra.getScreenType())) {
			sb.append(chooseSeatExtra.getScreenType()).append(" ");
		}
		
		if (!TextUtils.isEmpty(relativeTime)) {
			sb.append(relativeTime).append(" ");
		}
		sb.append(planTimeStr);
		
		planInfoView.setText(sb.toString());
	}

	/**
	 * Progress is already showing when this runs. On success it calls submitOrder again with the
	 * same seats; on failure it dismisses progress and toasts the server message.
	 */
	final void deleteOrder(final TicketOrder order) {
		Query.OrderQuery.delete(mContext, order.getOrderId(), new SimpleRespondListener<Void>() {
							@Override
							public void onSuccess(Void data) {
								Progress.showProgress(mContext);
								submitOrder();
							}
							
							@Override
							public void onFailure(int errorCode, String msg, HttpResult result) {
								Progress.dismissProgress();
								toastShort(msg);
							}
						});
	}

	/**
	 * The strip always holds exactly MovieApp.sMaxSeatSelectedCount equal slots. Selected seats
	 * fill the first slots and blank Views pad the rest, so slot widths do not change. With a max
	 * of 4 and 2 seats chosen, you get 2 info views and 2 blanks; seats beyond the max are not
	 * shown.
	 */
	final void refreshSelectedSeatViews() {
		selectedSeatLayout.removeAllViews();
		
		List<Seat> selectedSeatList = seatView.getSelectedSeat();
        int seatCount = CollectionUtil.size(selectedSeatList);

		for (int i = 0; i < MovieApp.sMaxSeatSelectedCount; i ++) {
			if (i < seatCount) {
				View  view = createSeatInfoView(selectedSeatList.get(i));
				// A width of 0 with weight 1 splits the strip width evenly among the slots.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
				view.setLayoutParams(param);
				selectedSeatLayout.addView(view);
			} else {
				View view = new View(mContext);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
				view.setLayoutParams(param);
				selectedSeatLayout.addView(view);
			}
		}
	}
	
	/**
	 * A failed request or an empty list shows the no-data tip and leaves the overlay visible.
	 */
	final void loadSeats() {
		Query.SeatQuery.seats(mContext, chooseSeatExtra.getPlanId(), new SimpleRespondListener<List<Seat>>(){
			@Override
			public void onFailure(int errorCode, String msg, HttpResult result) {
				toastShort(msg);
				emptyLayout.showNoDataTip();
			}
			
			@Override
			public void onSuccess(List<Seat> data) {
				if (CollectionUtil.size(data) == 0) {
					emptyLayout.showNoDataTip();
				} else {
					seatView.getSelectedSeat();
					// New data replaces the map and is redrawn. The selection is then cleared and
					// the strip rebuilt, so it shows only empty slots.
					seatView.setData(data);
					seatView.invalidate();
					seatView.clearSelectedSeats();
					refreshSelectedSeatViews();

					// The overlay is hidden only after a non-empty seat map has been applied.
					emptyLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	final String getPhone() {
		return phoneEdit.getText().toString();
	}
	
	/**
	 * Uses the last phone saved after a successful lock. Otherwise it uses the user name if it is
	 * "1" followed by 10 digits (11 characters), or else an empty string.
	 */
	private String getDefaultPhone() {
		String phone = UserManager.getLastTradePhone(); 
		if (TextUtil.isEmpty(phone)) {
			phone = UserManager.getUserName().matches("1\\d{10}") ? UserManager.getUserName() : "";
		}
		return phone;
	}
	
	/**
	 * Both seat strings are built from the current selection in the same order. onFinish dismisses
	 * progress first, then checks the branches in order: parse failure or null, "order", "unpaid",
	 * login expired, other error.
	 */
	final void submitOrder() {
		String seatNos = getSeatNos();
		String seats = getSeatKeys();
		String phone = getPhone();
		Query.OrderQuery.addTicketOrder(mContext, phone, seatNos, seats, chooseSeatExtra.getPlanId(), new AsyncHttpResponseHandler.SimpleHttpResponseHandler() {			
			@Override
			public void onFinish(HttpResult result) {
				Progress.dismissProgress();
				JSONObject object = null;
				try {
					object = JSONObject.parseObject(result.getData());
				} catch (Exception e) {
					e.printStackTrace();
					// On a parse failure the selection is cleared; object stays null, so the
					// network-error toast follows.
					resetSelection();
				}
				
				if (object == null) {
					toastShort(R.string.status_network_error);
				} else if (object.containsKey("order")) {
					toastShort(R.string.status_lock_seat_success);
					
					// Saved here, so getDefaultPhone pre-fills this number next time.
					UserManager.saveTradePhone(getPhone());

					// Sets the shared MovieApp.sRefreshOrderList flag, then opens payment with the
					// order parsed from the "order" key.
					MovieApp.sRefreshOrderList = true;
					TicketOrder order = object.getObject("order", TicketOrder.class);
					ActivityCtrl.gotoPayOrder(mContext, order);
				} else if (object.containsKey("unpaid")) {
					TicketOrder order = object.getObject("unpaid", TicketOrder.class);
					showDuplicateOrderDialog(order);
				} else if (RequestWrapper.isLoginExpired(result)) {
					ActivityController.gotoActivityLogin(mContext);
				} else {
					RequestWrapper.toastResultError(mContext, result);
				}
			}
		});
	}

	/**
	 * The null check lets this run from the network callback no matter whether seatView exists.
	 */
	final void resetSelection() {
        if (seatView != null) {
            seatView.clearSelectedSeats();
        }

		refreshSelectedSeatViews();
	}

	/**
	 * Returns false without a toast when no seat map is loaded or it is empty. When seats are
	 * loaded but none are chosen, it toasts and returns false.
	 */
	private boolean isSeatSelectionValid() {
        boolean valid = false;
        if (seatView.getData() != null
                && seatView.getData().size() != 0) {
            if (seatView.getSelectSeatCount() != 0) {
                valid = true;
            } else {
                toastShort(R.string.msg_need_choose_seat);
            }
        }
		return valid;
	}

	/**
	 * Seat numbers are joined by commas with no trailing comma; a single seat gives just its
	 * number.
	 */
	private String getSeatNos() {
		StringBuilder builder = new StringBuilder();
		List<Seat> selectedSeatList = seatView.getSelectedSeat();

		int len = selectedSeatList.size();
		for (int i = 0; i < len; i++) {
			Seat selectedSeat = selectedSeatList.get(i);
			builder.append(selectedSeat.getSeatNo());
			if (i != len - 1) {
				builder.append(",");
			}
		}
		return builder.toString();
	}

	/**
	 * Each seat is written as area_row_col, joined by commas. For example, area 5 row 3 cols 7 and
	 * 8 give "5_3_7,5_3_8".
	 */
	private String getSeatKeys() {
		StringBuilder builder = new StringBuilder();
		List<Seat> selectedSeatList = seatView.getSelectedSeat();
		
		int len = selectedSeatList.size();
		for (int i = 0; i < len; i++) {
			Seat selectedSeat = selectedSeatList.get(i);
			builder.append(selectedSeat.getSeatAreaId()).append("_").append(selectedSeat.getSeatRow()).append("_")
					.append(selectedSeat.getSeatCol());
			if (i != len - 1) {
				builder.append(",");
			}
		}

		return builder.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// The && stops early, so the phone check and its feedback run only after the seat
			// check passes.
			if (isSeatSelectionValid() && VerifyUtil.isPhoneEnable(mContext, phoneEdit)) {
				if (UserManager.isLogin()) {
					UMeng.event(mContext, "event_add_order");

					Progress.showProgress(mContext);
					submitOrder();
				} else {
					toastShort("请先登录");
					ActivityController.gotoActivityLogin(mContext);
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_choose_seat);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The extra is read again on every resume, so the header and plan id follow the current
		// intent.
		chooseSeatExtra = getIntent().getParcelableExtra("extra_data");

		fillPlanInfo();
		seatView.clearSelectedSeats();
		refreshSelectedSeatViews();

		emptyLayout.showLoadingProgress();
		// The seat request starts 200 ms after the loading indicator is shown.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadSeats();
			}
		}, 200);
	}

	@Override
	public void updateSelectedSeatInfo() {
		refreshSelectedSeatViews();
	}
}
