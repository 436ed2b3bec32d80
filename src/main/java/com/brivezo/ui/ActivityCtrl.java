/*
 * Static helpers that open each screen of the app by building an explicit Intent for the target
 * Activity class, attaching at most a couple of payload objects, and starting it from the given
 * Context. Most helpers put their payload under the shared key "extra_data". A few use their own
 * keys: "extra_title"/"extra_url", "extra_cinema", "member_card_reset_pwd" and
 * ActivityChooseCinema.EXTRA_CHOOSE_CINEMA. A receiving screen must read exactly the key and
 * payload type used here. gotoPayOrder is the only helper that converts its argument before
 * sending it.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.brivezo.app.ActivityWebView;
import com.brivezo.model.Cinema;
import com.brivezo.model.MemberCard;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.data.ChooseSeatExtra;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.model.movie.Movie;
import com.brivezo.xingheng.model.MembercardOrder;
import com.brivezo.xingheng.model.XHMermberCardDetail;
import com.brivezo.xingheng.model.XingHengMemberCard;

/**
 * @Description: Activity跳转工具类
 */
public final class ActivityCtrl {

	/**
	 * Takes Object so both Activity and support-library Fragment callers can share one helper; the
	 * result comes back to whichever of them started it, so a Fragment gets its own
	 * onActivityResult. Any other type, including null (instanceof is false for null), reaches the
	 * IllegalArgumentException branch.
	 */
	public static void gotoActivityForResult(Object from, Class<?> klass, int requestCode) {
		if (from instanceof Activity) {
			Activity activity = (Activity) from;
			Intent intent = new Intent(activity, klass);
			activity.startActivityForResult(intent, requestCode);
		} else if (from instanceof Fragment) {
			Fragment fragment = (Fragment) from;
			// The Intent is built from the hosting Activity, but the request is started through
			// the Fragment so the request code is routed back to the Fragment.
			Intent intent = new Intent(fragment.getActivity(), klass);
			fragment.startActivityForResult(intent, requestCode);
		} else {
			throw new IllegalArgumentException("'from' must extend Fragment(v4) or Activity");
		}
	}
	
	/**
	 * Starts the target with no extras and no flags, for screens that need no input data.
	 */
	public static void gotoSimple(Context context, Class<?> klass) {
		Intent intent = new Intent(context, klass);
		context.startActivity(intent);
	}
	
	public static void gotoWebView(Context context, String title, String url) {
		Intent intent = new Intent(context, ActivityWebView.class);
		// These two literal keys must match the ones ActivityWebView reads; they differ from the
		// "extra_data" convention used by the other helpers.
		intent.putExtra("extra_title", title);
		intent.putExtra("extra_url", url);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到地点详情Activity
	 * @param context
	 * @param cinema
	 */
	public static void gotoCinemaDetail(Context context, Cinema cinema) {
		Intent intent = new Intent(context, ActivityCinemaDetail.class);
		// The Cinema travels as an Intent extra, so it must be Parcelable or Serializable, and the
		// receiver gets a copy rather than this instance.
		intent.putExtra("extra_data", cinema);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到电影详情Activity
	 * @param context
	 * @param movie
	 */
	public static void gotoMovieDetail(Context context, Movie movie) {
		Intent intent = new Intent(context, ActivityMovieDetail.class);
		intent.putExtra("extra_data", movie);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到订单详情Activity
	 * @param context
	 * @param order
	 */
	public static void gotoOrderDetail(Context context, TicketOrder order) {
		Intent intent = new Intent(context, ActivityOrderDetail.class);
		intent.putExtra("extra_data", order);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到会员卡详情{@link ActivityMemberCardDetail}
	 * @param context
	 * @param card
	 */
	public static void gotoMemberCardDetail(Context context, MemberCard card) {
		Intent intent = new Intent(context, ActivityMemberCardDetail.class);
		intent.putExtra("extra_data", card);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到选座界面
	 * @param context
	 * @param chooseSeatData
	 */
	public static void gotoChooseSeat(Context context, ChooseSeatExtra chooseSeatData) {
		Intent intent = new Intent(context, ActivityChooseSeat.class);
		intent.putExtra("extra_data", chooseSeatData);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到订单支付页面
	 * @param context
	 * @param order
	 */
	public static void gotoPayOrder(Context context, TicketOrder order) {
		// The pay screen receives a PayOrderExtra built from the order, not the TicketOrder
		// itself, even though the key is the same "extra_data" that gotoPayOrderSuccess fills with
		// a raw TicketOrder.
		PayOrderExtra extraPayData = ExtraDataHelper.createPayOrderExtra(order);
		Intent intent = new Intent(context, ActivityPayOrder.class);
		intent.putExtra("extra_data", extraPayData);
		context.startActivity(intent);
	}
	
	public static void gotoPayOrderSuccess(Context context, TicketOrder order) {
		Intent intent = new Intent(context, ActivityPayOrderSuccess.class);
		intent.putExtra("extra_data", order);
		// setFlags replaces any existing flags. With SINGLE_TOP, if ActivityPayOrderSuccess is
		// already at the top of the task, that instance receives the Intent through onNewIntent
		// instead of a second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到购票--会员卡支付确认界面
	 * @param context
	 * @param extraPayData
	 */
	public static void gotoPayByMembercard(Context context, PayOrderExtra extraPayData) {
		Intent intent = new Intent(context, ActivityPayByMemberCard.class);
		intent.putExtra("extra_data", extraPayData);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到支付完成界面
	 * @param context
	 * @param extraPayData
	 */
	public static void gotoPayProcessSuccess(Context context, PayOrderExtra extraPayData) {
		Intent intent = new Intent(context, ActivityPayProcessSuccess.class);
		intent.putExtra("extra_data", extraPayData);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到电影放映计划界面
	 * @param context
	 * @param movie
	 * @param cinema
	 */
	public static void gotoPlans(Context context, Movie movie, Cinema cinema) {
		Intent intent = new Intent(context, ActivityMoviePlans.class);
		// Two payloads are sent: the movie under the shared key and the cinema under
		// "extra_cinema". The receiver must read both keys.
		intent.putExtra("extra_data", movie);
		intent.putExtra("extra_cinema", cinema);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到地点放映电影列表的界面
	 * @param context
	 * @param cinema
	 */
	public static void gotoCinemaMovies(Context context, Cinema cinema) {
		Intent intent = new Intent(context, ActivityCinemaMovie.class);
		intent.putExtra("extra_data", cinema);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到电影放映地点列表的界面
	 * @param context
	 * @param movie
	 */
	public static void gotoMovieCinemas(Context context, Movie movie) {
		Intent intent = new Intent(context, ActivityMovieCinemas.class);
		intent.putExtra("extra_data", movie);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到会员卡的退卡重置密码界面
	 * @param context
	 * @param membercardDetail
	 */
	public static void gotoMemberCardResetPasswd(Context context, @NonNull XHMermberCardDetail membercardDetail) {
		Intent intent = new Intent(context, ActivityMemberCardResetPassword.class);
		// This is the only helper that uses the key "member_card_reset_pwd". The detail object is
		// annotated non-null because the reset screen needs it.
		intent.putExtra("member_card_reset_pwd", membercardDetail);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到会员卡购买详情界面
	 * @param context
	 * @param membercard
	 */
	public static void gotoBuyMemberCardDetail(Context context, XingHengMemberCard membercard) {
		Intent intent = new Intent(context, ActivityBuyMemberCardDetail.class);
		intent.putExtra("extra_data", membercard);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到支付结算页面
	 * @param context
	 * @param membercardOrder
	 */
	public static void gotoPayMembercardOrder(Context context, MembercardOrder membercardOrder) {
		Intent intent = new Intent(context, ActivityPayMembercardOrder.class);
		intent.putExtra("extra_data", membercardOrder);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到会员卡种类选择界面
	 * @param context
	 * @param cinema
	 */
	public static void gotoChooseMemberCardForBuy(Context context, Cinema cinema) {
		Intent intent = new Intent(context, ActivityBuyMemberCardKinds.class);
		// The key is borrowed from ActivityChooseCinema's constant rather than "extra_data", so
		// ActivityBuyMemberCardKinds must read that constant.
		intent.putExtra(ActivityChooseCinema.EXTRA_CHOOSE_CINEMA, cinema);
		context.startActivity(intent);
	}
}
