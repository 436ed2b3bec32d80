/*
 * Base for the app's activities. onCreate keeps the activity as mContext and caches the support
 * fragment manager, and the helpers below depend on both. Back-key presses go through an
 * overridable hook before the activity finishes with a result. Every activity start and finish
 * goes through overloads that apply transition animations. Lifecycle callbacks are logged, resume
 * and pause are reported to UMeng, and leaving the foreground hides the soft keyboard and
 * dismisses the shared progress indicator.
 */
package com.brivezo.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivezo.core.Configurators;
import com.brivezo.core.UMeng;
import com.brivezo.lib.special.movie.R;
import com.brivezo.log.Log;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.Utility;

/**
 * <p>
 *    所有Activity继承的最基类
 * </p>
 */
public class ActivityBase extends AppCompatActivity{

	/**
	 * Assigned in onCreate and null before it, so the toast, resource and screen helpers must not
	 * be called earlier than that.
	 */
	public Context mContext;
	/**
	 * Built per instance from the runtime class, so a subclass logs under its own name, e.g.
	 * "ui.HomepagerActivity".
	 */
	public final String TAG = "ui." + this.getClass().getSimpleName();

	/**
	 * Assigned in onCreate; every fragment helper below reads it.
	 */
	protected FragmentManager mManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		mContext = this;
		mManager = getSupportFragmentManager();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key is consumed here, so the platform's default back handling never runs and
		// performBackPressed decides instead; subclasses that override onKeyDown themselves skip
		// this path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			performBackPressed();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 监听Back键按压事件 <br>
	 * 默认行为是调用{@link #performBack(int)}并传入<code>RESULT_CANCELED</code>
	 */
	protected void performBackPressed() {
		// When the hook returns true nothing else happens and the activity stays open.
		if (!onBackButtonPressed()) {
			performBack(RESULT_CANCELED);
		}
	}
	
	/**
	 * 按下Back键时回调函数<br>
	 * 子类重写该方法，返回true时，将拦截按键事件，默认实现为直接返回false
	 * @return true for intercept, false for no.
	 */
	protected boolean onBackButtonPressed() {
		return false;
	}
	
	public void performBack(int resultCode) {
		performBack(resultCode, null);
	}
	
	/**
	 * 终止当前Activity
	 * @param resultCode 结果码
	 * @param data 结果数据
	 */
	protected void performBack(int resultCode, Intent data) {
		// A null data Intent sets only the result code, with no extras.
		if (data == null) {
			setResult(resultCode);
		} else {
			setResult(resultCode, data);
		}
		// This calls the overridden finish(), so the default finish animation is applied too.
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "onActivityResult");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i(TAG,"onNewIntent");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i(TAG,"onRestoreInstanceState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG,"onResume");
		// Paired with UMeng.pause in onPause, so each foreground period is reported as one
		// resume/pause pair.
		UMeng.resume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i(TAG,"onSaveInstanceState");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.w(TAG, "onPause");
		UMeng.pause(this);
		// Runs on every pause, so a keyboard or progress indicator shown by this screen does not
		// stay up over the next one.
		Utility.hideSoftInputWindow(this);
		Progress.dismissProgress();
	}

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // overridePendingTransition has to come right after the start call to apply to that
        // transition; these are the default open animations.
        overridePendingTransition(R.anim.activity_start_enter, R.anim.activity_start_exit);
    }

    public void startActivity(Intent intent,int enterAnim,int exitAnim){
            // Calls super directly, skipping this class's startActivity override, so only the
            // caller's animations are applied.
            super.startActivity(intent);
            overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_start_enter, R.anim.activity_start_exit);
    }

    public void startActivityForResult(Intent intent, int requestCode,int enterAnim,int exitAnim) {
        // Calls super directly so that the default animation from the override above is not
        // applied first.
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the one from performBack, uses these default close animations.
        overridePendingTransition(R.anim.activity_finish_enter,R.anim.activity_finish_exit);
    }

    public void finish(int enterAnim,int exitAnim) {
        // super.finish() skips the overridden finish(), so only the given animations apply.
        super.finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

	/*******************************************
	 * short-cut methods
	 *******************************************/
	
	/**
	 * 短时长显示吐司
	 * @param stringId
	 */
	public final void toastShort(int stringId) {
		// Toasts use mContext, which must already be set by onCreate.
		ToastUtil.showShort(mContext, stringId);
	}
	
	/**
	 * 长时长显示吐司
	 * @param stringId
	 */
	protected final void toastLong(int stringId) {
		ToastUtil.showLong(mContext, stringId);
	}
	
	/**
	 * 短时长显示吐司
	 * @param text
	 */
	public final void toastShort(String text) {
		ToastUtil.showShort(mContext, text);
	}
	
	/**
	 * 长时长显示吐司
	 * @param text
	 */
	protected final void toastLong(String text) {
		ToastUtil.showLong(mContext, text);
	}
	
	/**
	 * 动态加载一个动画资源
	 * @param resId 资源ID
	 */
	protected final Animation loadAnimation(int resId) {
		return AnimationUtils.loadAnimation(mContext, resId);
	}
	
	/**
	 * 将dip转换为pixel
	 */
	protected final int dp2px(int dp) {
		return ResourceUtil.dp2px(mContext, dp);
	}
	
	/**
	 * 从资源文件中获取尺寸
	 */
	protected final int dimen2px(int resId) {
		return ResourceUtil.dimen2px(mContext, resId);
	}
	
	/**
	 * 获取手机屏幕高度
	 */
	protected final int getScreenHeight() {
		return Configurators.getScreenHeight(mContext);
	}
	
	/**
	 * 获取手机屏幕宽度
	 */
	protected final int getScreenWidth() {
		return Configurators.getScreenWidth(mContext);
	}
	
	/**
	 * 获取状态栏高度
	 */
	protected final int getStatusBarHeight() {
		return Configurators.getStatusBarHeight(mContext);
	}
	
	protected final String formatString(int resId, Object arg) {
		return TextUtil.formatString(mContext, resId, arg);
	}
	
	protected final String formatStrings(int resId, Object... args) {
		return TextUtil.formatStrings(mContext, resId, args);
	}
	
	
	/*******************************************
	 * Fragment管理帮助方法
	 *******************************************/
	
	/**
	 * 根据一个TAG值返回栈中指定的Fragment对象
	 * @param tagId
	 */
	protected Fragment getFragmentByTag(int tagId) {
		// Resolves the string resource to its text and looks that text up as the tag.
		return getFragmentByTag(TextUtil.getString(this, tagId));
	}
	
	/**
	 * 根据一个TAG值返回栈中指定的Fragment对象
	 * @param tag
	 */
	protected Fragment getFragmentByTag(String tag) {
		return mManager.findFragmentByTag(tag);
	}
	
	/**
	 * 根据一个TAG值返回栈中指定的Fragment对象，与{@linkplain #getFragmentByTag(String)}
	 * 不同的地方在于内部会转换为对象的字符串
	 * @return 当tag或clazz为null或未找到的时候返回null
	 */
	@SuppressWarnings("unchecked")
	protected <T> T getFragmentByTag(Object tag, Class<T> clazz) {
		// A null tag or class gives null. The cast is unchecked: clazz only takes part in the null
		// check and fixes T, so a fragment of another type fails only when the caller uses it as
		// T.
		T f = null;
		if(tag != null && clazz != null) {
			f = (T)mManager.findFragmentByTag(tag.toString());
		}
		return f;
	}
	
	protected void replaceFragment(int containerViewId, Fragment fragment) {
		// A null fragment is ignored without starting a transaction.
		if(fragment == null) return;
		
		FragmentTransaction trans = mManager.beginTransaction();
		trans.replace(containerViewId, fragment);
		// commitAllowingStateLoss lets the replace go through even after onSaveInstanceState, at
		// the cost that it may be missing after the activity is restored.
		trans.commitAllowingStateLoss();
	}
}
