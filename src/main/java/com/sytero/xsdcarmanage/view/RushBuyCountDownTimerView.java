/*
 * A LinearLayout with only the XML inflation constructor and no behaviour of its own.
 */
package com.sytero.xsdcarmanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 倒计时视图(缴费页面只绑定，不调用)
 */
public class RushBuyCountDownTimerView extends LinearLayout {

    public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
