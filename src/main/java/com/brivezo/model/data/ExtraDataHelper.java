/*
 * Converts between the server order model and the Bundle extras. A TicketOrder becomes a
 * PayOrderExtra and back, and either a Plan, Movie and Cinema triple or a PayOrderExtra becomes a
 * ChooseSeatExtra. Each method builds a fresh object and copies fields through setters, sharing no
 * state between calls. EXTRA_KEY holds the key string extra_data for callers to use with these
 * extras.
 */
package com.brivezo.model.data;

import com.brivezo.model.Cinema;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.Plan;

/**
 * 一些Bundle附加数据的封装辅助类
 */
public final class ExtraDataHelper {
	public static final String EXTRA_KEY = "extra_data";

	/**
	 * 由服务器订单生成下单额外参数Bundle
	 * 
	 * @param ticketOrder
	 * @return
	 */
	public static PayOrderExtra createPayOrderExtra(TicketOrder ticketOrder) {
		// ticketOrder must be non-null, while a null plan is allowed. Movie and cinema are only
		// reached through the plan, so without a plan the plan, movie and cinema fields of the
		// extra all stay null.
		Plan plan = ticketOrder.getPlan();
		Movie movie = plan != null ? plan.getMovie() : null;
		Cinema cinema = plan != null ? plan.getCinema() : null;

		PayOrderExtra extra = new PayOrderExtra();
		extra.setOrderId(ticketOrder.getOrderId()); // 订单id
		extra.setChannelOrderId(ticketOrder.getChannelOrderId());
		extra.setSeatInfo(ticketOrder.getSeatInfo()); // 座位信息
		extra.setMobile(ticketOrder.getMobile()); // 手机号
		extra.setCount(ticketOrder.getCount()); // 购票数量
		extra.setOrderMoney(ticketOrder.getMoney()); // 支付金额
		extra.setOrderStatus(ticketOrder.getOrderStatus()); // 订单状态
		extra.setServicePrice(ticketOrder.getServicePrice());// 服务费
		extra.setSubsidyPrice(ticketOrder.getSubsidyPrice());// 补贴
		extra.setSubsidyDesc(ticketOrder.getSubsidyDesc());// 补贴描述
		extra.setAgio(ticketOrder.getAgio());// 折扣

		if (plan != null) {
			extra.setPlanId(plan.getPlanId()); // 计划id
			extra.setPlanTime(plan.getFeatureTime()); // 放映时间
			extra.setLanguage(plan.getLanguage()); // 放映语言
			extra.setScreenType(plan.getScreenType()); // 放映类型(IMPAX等)
			extra.setHallName(plan.getHallName()); // 放映厅
			// Falls back to the plan's pay service price only when the order carries exactly 0.
			// For example, an order servicePrice of 0 with a plan payServicePrice of 5.0 gives
			// 5.0, while an order value of 2.0 stays 2.0 whatever the plan holds. Without a plan
			// the order's value is kept, even if it is 0.
			if(extra.getServicePrice()==0)
			    extra.setServicePrice(plan.getPayServicePrice());//如果服务器订单没有
		}

		if (cinema != null) {
			extra.setCinemaId(cinema.getCinemaId()); // 影院id
			extra.setCinemaName(cinema.getCinemaName()); // 影院名称
		}

		if (movie != null) {
			extra.setMovieId(movie.getMovieId()); // 影片id
			extra.setMovieName(movie.getMovieName()); // 影片名称
		}


		return extra;
	}
	/**
	 * 由下单额外参数Bundle生成服务器订单
	 * @param extra
	 * @return
	 */
	public static TicketOrder createTicketOrder(PayOrderExtra extra) {
		// Reverses createPayOrderExtra, and extra must be non-null. A Plan, Movie and Cinema are
		// always created, even when their fields are null. Feeding the result back into
		// createPayOrderExtra therefore always takes its non-null branches.
		TicketOrder ticketOrder=new TicketOrder();

		ticketOrder.setOrderId(extra.getOrderId());//订单id
		ticketOrder.setChannelOrderId(extra.getChannelOrderId());
		ticketOrder.setOrderStatus(extra.getOrderStatus());
		ticketOrder.setSeatInfo(extra.getSeatInfo());//座位信息
		ticketOrder.setCount(extra.getCount());//购票数量
		ticketOrder.setMobile(extra.getMobile());
		ticketOrder.setMoney(extra.getOrderMoney());
		ticketOrder.setServicePrice(extra.getServicePrice());
		ticketOrder.setSubsidyDesc(extra.getSubsidyDesc());
		ticketOrder.setSubsidyPrice(extra.getSubsidyPrice());
		ticketOrder.setAgio(extra.getAgio());
		ticketOrder.setMoney(extra.getOrderMoney());

        Plan plan=new Plan();
		plan.setPlanId(extra.getPlanId());//计划id
		plan.setFeatureTime(extra.getPlanTime());// 放映时间
		plan.setLanguage(extra.getLanguage());//放映语言
		plan.setScreenType(extra.getScreenType());
		plan.setHallName(extra.getHallName());//放映厅
		// Copies the service price into the plan as well. If it is 0 here, the plan also holds 0,
		// so the fallback in createPayOrderExtra yields 0 again on a round trip.
		plan.setPayServicePrice(extra.getServicePrice());
		ticketOrder.setPlan(plan);

		Movie movie = new Movie();
		movie.setMovieId(extra.getMovieId()); // 影片id
		movie.setMovieName(extra.getMovieName()); // 影片名称
		plan.setMovie(movie);

		Cinema cinema=new Cinema();
		cinema.setCinemaId(extra.getCinemaId());//影院id
		cinema.setCinemaName(extra.getCinemaName());//影院名称
		plan.setCinema(cinema);
		return ticketOrder;
	}
	/**
	 * 由电影、影院、计划信息生成ChooseSeatExtra
	 * @param plan
	 * @param movie
	 * @param cinema
	 * @return
	 */
	public static ChooseSeatExtra createChooseSeatExtra(Plan plan,Movie movie,Cinema cinema){
		// All three arguments must be non-null. The plan id and time come from the plan's getQid
		// and getStarttime here, whereas the PayOrderExtra paths use planId and featureTime.
		ChooseSeatExtra extra=new ChooseSeatExtra();
		extra.setMovieId(movie.getMovieId());
		extra.setMovieName(movie.getMovieName());
		extra.setCinemaId(cinema.getCinemaId());
		extra.setCinemaName(cinema.getCinemaName());
		extra.setPlanId(plan.getQid());
		extra.setPlanTime(plan.getStarttime());
		extra.setHallName(plan.getHallName());
		extra.setScreenType(plan.getScreenType());
		extra.setLanguage(plan.getLanguage());
		return extra;
	}
	
	/**
	 * 由下单额外参数Bundle生成选座额外参数
	 * @param extra
	 * @return
	 */
	public static ChooseSeatExtra createChooseSeatExtra(PayOrderExtra extra){
		// Copies the nine fields the two extras share, one to one. Seats, mobile, count, money,
		// status, fees and discount are left behind, since ChooseSeatExtra has no place for them.
		ChooseSeatExtra chooseSeatExtra=new ChooseSeatExtra();
		chooseSeatExtra.setMovieId(extra.getMovieId());
		chooseSeatExtra.setMovieName(extra.getMovieName());
		chooseSeatExtra.setCinemaId(extra.getCinemaId());
		chooseSeatExtra.setCinemaName(extra.getCinemaName());
		chooseSeatExtra.setPlanId(extra.getPlanId());
		chooseSeatExtra.setPlanTime(extra.getPlanTime());
		chooseSeatExtra.setHallName(extra.getHallName());
		chooseSeatExtra.setScreenType(extra.getScreenType());
		chooseSeatExtra.setLanguage(extra.getLanguage());
		return chooseSeatExtra;
	}
	
}
