/*
 * Drives a resend button's countdown on a TextView. Each tick disables clicks, greys the text,
 * shows the whole seconds left with a suffix and colours the first two characters red. The finish
 * callback restores the prompt text, an orange colour and clickability. The caller starts it with
 * CountDownTimer.start().
 */
package com.valvitec.wzframe.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 倒计时 TextView
 */

public class CountDownTimerUtils extends CountDownTimer {
    private TextView mButton;

    public CountDownTimerUtils(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setClickable(false);
        mButton.setTextColor(Color.rgb(153, 153, 153));//改变颜色
        // Integer division floors the remaining time, so 59999 ms shows 59 and the last ticks
        // under 1000 ms show 0.
        mButton.setText(millisUntilFinished / 1000 + "秒后重发");
        // The plain text is set first so it can be read back and wrapped in a span. The span
        // covers characters 0 to 2, which is exactly the number only when it has two digits. At 9
        // seconds it colours the digit and the first suffix character.
        SpannableString spannableString = new SpannableString(mButton.getText().toString());  //获取按钮上的文字
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        /*
		 * what:改变样式的对象 start：起始位置 end：结束位置
		 * Spanned.SPAN_INCLUSIVE_EXCLUSIVE 包含起始位置，但不包含结束位置
		 */
        spannableString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mButton.setText(spannableString);
    }

    @Override
    public void onFinish() {
        mButton.setText("获取验证码"); //重新获得验证码
        mButton.setTextColor(Color.rgb(249, 119, 32));
        mButton.setClickable(true);//将按钮变为可点击
    }
}
