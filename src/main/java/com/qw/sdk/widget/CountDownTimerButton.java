/*
 * startTimer disables the button, replaces its label with the remaining seconds on each one-second
 * tick, and restores the original label and enabled state after 60 seconds.
 */
package com.qw.sdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮, 开始后 60 秒倒计时, 期间不可点击
 */
public class CountDownTimerButton extends Button {

    private static final long TOTAL_MILLIS = 60 * 1000;

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        // The label is captured before the first tick overwrites it, so onFinish can put it back.
        final CharSequence text = getText();
        setEnabled(false);
        new CountDownTimer(TOTAL_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so 59001 ms shows "60s" and 58000 ms shows "58s"; the last tick reads
                // "1s" rather than "0s".
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setText(text);
                setEnabled(true);
            }
        }.start();
    }
}
