package com.brivezo.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivezo.core.Configurators;
import com.brivezo.core.UMeng;
import com.brivezo.log.Log;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.Utility;

/**
 * Base for the app's fragments. Each lifecycle callback is logged under a per-class tag, resume
 * and pause are reported to UMeng as page start and end, and pausing hides the keyboard and
 * dismisses the shared progress indicator. Visibility hints from setUserVisibleHint are turned
 * into onVisible and onInvisible hooks for subclasses. The shortcut helpers resolve resources and
 * toasts through MovieApp.sInstance, not through mContext.
 */
public class FragmentBase extends Fragment {
	
	/**
	 * Built from the runtime class, so each subclass logs under its own name.
	 */
	protected final String TAG = "ui." + this.getClass().getSimpleName();

	/**
	 * Set to the host activity in onCreate and never reassigned here, so it is null before
	 * onCreate.
	 */
	public Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this.getActivity();
		
		Log.i(TAG, "onCreate");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Log.i(TAG, "onCreateView");
		// Returns whatever Fragment's default gives; subclasses that show UI override this and
		// return their own view.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Log.e(TAG, "onDestroy");
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// Paired with UMeng.pageEnd in onPause, so each visible period of the fragment is reported
		// as one page.
		UMeng.pageStart(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.w(TAG, "onPause");
		UMeng.pageEnd(this);
		// Uses the host activity, which is still attached during onPause.
		Utility.hideSoftInputWindow(getActivity());
		Progress.dismissProgress();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i(TAG, "onSaveInstanceState");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		Log.i(TAG, "onViewStateRestored");
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.d(TAG, "onHiddenChanged");
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.w(TAG, "setUserVisibleHint, isVisibleToUser: " + isVisibleToUser);
		// The hint can be set before the fragment is created, e.g. by pager adapters, so code in
		// onVisible or onInvisible cannot rely on mContext being set.
		if(isVisibleToUser) {
			onVisible();
		}else {
			onInvisible();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.w(TAG, "onDestroyView");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Log.e(TAG, "onDetach");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 表示当前Fragment可见
	 */
	protected void onVisible() {
		Log.i(TAG, "onVisible -----");
	}
	
	/**
	 * 表示当前Fragment不可见
	 */
	protected void onInvisible() {
		Log.i(TAG, "onInvisible -----");
	}

	/*******************************************
	 * short-cut methods
	 *******************************************/
	
	/**
	 * 短时长显示吐司
	 * @param stringId
	 */
	public void toastShort(int stringId) {
		// All helpers below use the application instance, so they do not depend on the fragment
		// being attached.
		ToastUtil.showShort(MovieApp.sInstance, stringId);
	}
	
	/**
	 * 长时长显示吐司
	 * @param stringId
	 */
	protected void toastLong(int stringId) {
		ToastUtil.showLong(MovieApp.sInstance, stringId);
	}
	
	/**
	 * 短时长显示吐司
	 * @param text
	 */
	protected void toastShort(String text) {
		ToastUtil.showShort(MovieApp.sInstance, text);
	}
	
	/**
	 * 长时长显示吐司
	 * @param text
	 */
	protected void toastLong(String text) {
		ToastUtil.showLong(MovieApp.sInstance, text);
	}
	
	/**
	 * 动态加载一个动画资源
	 * @param resId 资源ID
	 */
	protected Animation loadAnimation(int resId) {
		return AnimationUtils.loadAnimation(MovieApp.sInstance, resId);
	}
	
	/**
	 * 将dip转换为pixel
	 */
	protected int dp2px(int dp) {
		return ResourceUtil.dp2px(MovieApp.sInstance, dp);
	}
	
	/**
	 * 从资源文件中获取尺寸
	 */
	protected int dimen2px(int resId) {
		return ResourceUtil.dimen2px(MovieApp.sInstance, resId);
	}
	
	/**
	 * 获取资源文件中的颜色值
	 */
	protected int getColor(int resId) {
		// Resolves the color through ResourceUtil with the application context.
		return ResourceUtil.getColor(MovieApp.sInstance, resId);
	}
	
	/**
	 * 获取手机屏幕高度
	 */
	protected int getScreenHeight() {
		return Configurators.getScreenHeight(MovieApp.sInstance);
	}
	
	/**
	 * 获取手机屏幕宽度
	 */
	protected int getScreenWidth() {
		return Configurators.getScreenWidth(MovieApp.sInstance);
	}
	
	public String formatString(int resId, Object arg) {
		return TextUtil.formatString(MovieApp.sInstance, resId, arg);
	}
	
	public String formatStrings(int resId, Object... args) {
		return TextUtil.formatStrings(MovieApp.sInstance, resId, args);
	}
	
}
