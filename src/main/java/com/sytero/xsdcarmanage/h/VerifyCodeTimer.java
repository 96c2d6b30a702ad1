/*
 * Runs the countdown for a send-verification-code button. While it runs, each tick disables the
 * TextView and shows the seconds left on the pressed background. On finish it re-enables the
 * button with its normal background and retry text. The caller gives the total and the tick
 * interval in milliseconds, then calls start().
 */
package com.sytero.xsdcarmanage.h;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.sytero.xsdcarmanage.R;

public class VerifyCodeTimer extends CountDownTimer {

    private TextView codeButton;

    //　需要按钮对象
    public VerifyCodeTimer(TextView codeButton, long millisInFuture,
                           long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.codeButton = codeButton;

    }

    @Override
    public void onFinish() {
        codeButton.setText("重新获取验证码");
        codeButton.setClickable(true);
        codeButton.setBackgroundResource(R.drawable.bg_identify_code_normal);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        codeButton.setClickable(false);
        // Integer division truncates, so 59,400 ms left shows as 59.
        codeButton.setText(millisUntilFinished / 1000 + "秒后可重新发送");
        codeButton.setBackgroundResource(R.drawable.bg_identify_code_press);

        //设置倒计时时间的颜色
        SpannableString spannableString = new SpannableString(codeButton.getText().toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        // Colours characters 0 and 1 red. That covers exactly the seconds while they have two
        // digits; at 9 or fewer it also covers the character after the digit.
        spannableString.setSpan(foregroundColorSpan,0,2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        codeButton.setText(spannableString);
    }

}
