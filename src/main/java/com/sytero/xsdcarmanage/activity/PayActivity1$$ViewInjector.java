/*
 * Binds PayActivity1's countdown timer, parking-code input, hour and minute wheels and pay button
 * to its fields by layout id, casting each view to its field's type; reset sets the same five
 * fields to null. The casts assume the layout declares views of those classes, so inject fails
 * with a ClassCastException otherwise.
 */
package com.sytero.xsdcarmanage.activity;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.view.MultiEditText;
import com.sytero.xsdcarmanage.view.RushBuyCountDownTimerView;
import com.sytero.xsdcarmanage.view.WTimeView;

public class PayActivity1$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final PayActivity1 target, Object source) {
    target.mTimerView = (RushBuyCountDownTimerView) finder.findRequiredView(source, R.id.timerView, "field 'mTimerView'");
    target.mEdittext1 = (MultiEditText) finder.findRequiredView(source, R.id.edittext_pay, "field 'mEdittext1'");
    target.mPayHour = (WTimeView) finder.findRequiredView(source, R.id.pay_hour_fragment, "field 'mPayHour'");
    target.mPayMinute = (WTimeView) finder.findRequiredView(source, R.id.pay_minute_fragment, "field 'mPayMinute'");
    target.mPayPayment = (TextView) finder.findRequiredView(source, R.id.pay_payment, "field 'mPayPayment'");
  }

  public static void reset(PayActivity1 target) {
    target.mTimerView = null;
    target.mEdittext1 = null;
    target.mPayHour = null;
    target.mPayMinute = null;
    target.mPayPayment = null;
  }
}
