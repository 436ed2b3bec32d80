/*
 * A FlatButton that stays disabled during a countdown and reports the remaining seconds to a
 * listener. Given a tag, countDown stores the start time in SharedPreferences, in a file named
 * from the context's class simple name and the view id, so checkCountDownContinued can later
 * resume the rest of the interval. Both paths end in startTimer. Its CountDownTimer ticks disable
 * the button through updateCountDown, and its finish re-enables it through resetState. cancel
 * stops the timer and can drop the stored time so that it is not resumed.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.brivezo.lib.special.movie.R;
import com.brivezo.widget.flat.FlatButton;

public class CountDownButton extends FlatButton {
    private ICountDownListener listener;
    private ValidcodeCountDownTimer timer;

    // 倒计时总时长（秒）
    private int intervalSecond = 1;
    // 倒计时每次回调的间隔（秒）
    private int stepSecond = 1;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountDownButton);
        // Both values default to 1 second when the attributes are absent. settingCountDown
        // replaces them, which affects only timers started afterwards.
        intervalSecond = a.getInteger(R.styleable.CountDownButton_cdbIntervalSecond, 1);
        stepSecond = a.getInteger(R.styleable.CountDownButton_cdbStepSecond, 1);
        a.recycle();
    }

    private String getPrefName() {
        return getContext().getClass().getSimpleName() + "_" + getId();
    }

    private long getSavedTimestamp(String key) {
        // Returns -1 when no time was stored for the key, and checkCountDownContinued treats that
        // as no countdown running.
        return getContext().getSharedPreferences(getPrefName(), Context.MODE_PRIVATE).getLong(key, -1);
    }

    private void saveTimestamp(String key) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(getPrefName(), Context.MODE_PRIVATE).edit();
        editor.putLong(key, System.currentTimeMillis());
        // commit finishes the write before returning, so a read right after it sees the new value.
        editor.commit();
    }
    private void removeTimestamp(String key) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(getPrefName(), Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Runs on cancel, on timer finish and whenever checkCountDownContinued finds nothing to
     * resume, so onReset can fire even when no timer was running.
     */
    private void resetState() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setEnabled(true);
        if (listener != null)
            listener.onReset();
    }

    private void startTimer(long time) {
        // The remaining time is clamped to between 1 ms and the full interval. Any running timer
        // is cancelled first, so two timers never drive the button at once. Example: an interval
        // of 60 s with 15 s elapsed passes 45000 ms.
        if (time > 1000 * intervalSecond)
            time = 1000 * intervalSecond;
        if (time <= 0)
            time = 1;
        if (timer != null)
            timer.cancel();
        timer = new ValidcodeCountDownTimer(time, 1000 * stepSecond);
        timer.start();
    }
    private void updateCountDown(long second) {
        setEnabled(false);
        if (listener != null)
            listener.onCountDown(second);
    }

    /**
     * 取消倒计时。
     */
    public void cancel() {
        cancel(null);
    }
    public void cancel(String tag) {
        if (!TextUtils.isEmpty(tag))
            removeTimestamp(tag);
        resetState();
    }

    /**
     * 检查倒计时是否继续进行。
     */
    public boolean checkCountDownContinued(String tag) {
        // The countdown resumes only if a tag is given, a time is stored for it and less than the
        // interval has passed. Every other case resets the button and returns false.
        long ts = -1;
        if (!TextUtils.isEmpty(tag))
            ts = getSavedTimestamp(tag);
        if (ts != -1) {
            long diff = System.currentTimeMillis() - ts;
            if (diff < 1000 * intervalSecond) {
                startTimer(1000 * intervalSecond - diff);
                return true;
            }
        }
        resetState();
        return false;
    }

    /**
     * 启动倒计时
     */
    public void countDown() {
        countDown(null);
    }
    /**
     * The timestamp is saved before the check, so the check sees an elapsed time near zero and
     * starts the full interval. With no tag nothing is stored, and the full interval starts
     * directly.
     */
    public void countDown(String tag) {
        if (TextUtils.isEmpty(tag)) {
            startTimer(1000 * intervalSecond);
            return;
        }
        saveTimestamp(tag);
        checkCountDownContinued(tag);
    }

    /**
     * 设置监听器。
     */
    public void setICountDownListener(ICountDownListener listener) {
        this.listener = listener;
    }

    /**
     * 设置间隔时间。
     * @param intervalSecond 倒计时总时长（秒），期间按钮禁用
     * @param stepSecond 倒计时每次回调的间隔（秒）
     */
    public void settingCountDown(int intervalSecond, int stepSecond) {
        this.intervalSecond = intervalSecond;
        this.stepSecond = stepSecond;
    }

    private class ValidcodeCountDownTimer extends CountDownTimer {
        public ValidcodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resetState();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 44600 ms left reports 44.
            updateCountDown(millisUntilFinished/ 1000);
        }

    }

    public interface ICountDownListener {
        void onCountDown(long second);
        void onReset();
    }
}
