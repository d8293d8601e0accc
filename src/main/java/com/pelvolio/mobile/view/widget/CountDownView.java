package com.pelvolio.mobile.view.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on a "send code" text view. While it runs the view shows the seconds left and can't
 * be pressed; at the end it offers sending again.
 */
public class CountDownView extends CountDownTimer {

    private TextView mView;

    public CountDownView(TextView view, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mView = view;
    }

    /**
     * Seconds are rounded up, so 59001 ms left shows 60.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        mView.setEnabled(false);
        mView.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        mView.setText("重新获取");
        mView.setEnabled(true);
    }
}
