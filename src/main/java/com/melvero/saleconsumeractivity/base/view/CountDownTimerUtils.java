/*
 * Drives a button as a resend-code countdown. Each tick disables the button, greys its text and
 * shows the remaining whole seconds, with the first two characters in red. On finish it restores
 * the label, sets an orange colour and makes the button clickable again.
 */
package com.melvero.saleconsumeractivity.base.view;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

/**
 * 类说明：发送验证码倒计时
 */

public class CountDownTimerUtils extends CountDownTimer {

    private Button mButton;

    /**
     * Total duration and tick interval are in milliseconds and go straight to CountDownTimer; the
     * button is kept for every later callback.
     */
    public CountDownTimerUtils(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setClickable(false);//设置不可点击
        mButton.setTextColor(Color.rgb(0x99,0x99,0x99));
        // Integer division truncates, so 45300 ms left shows 45 followed by the suffix, and the
        // red span then covers exactly those two digits.
        mButton.setText(millisUntilFinished / 1000 + "秒后可重新发送");
        SpannableString spannableString = new SpannableString(mButton.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        spannableString.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mButton.setText(spannableString);

    }

    @Override
    public void onFinish() {
        mButton.setText("获取验证码");
        mButton.setTextColor(Color.rgb(0xf9,0x77,0x20));
        mButton.setClickable(true);
    }


}
