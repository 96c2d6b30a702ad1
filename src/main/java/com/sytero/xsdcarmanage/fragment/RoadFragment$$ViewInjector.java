/*
 * Binds and unbinds the eight view fields of RoadFragment. ButterKnife.inject and
 * ButterKnife.reset in RoadFragment reach these methods by finding this class by name, so each id
 * and type here must match the activity_pay layout.
 */
package com.sytero.xsdcarmanage.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.view.MultiEditText;
import com.sytero.xsdcarmanage.view.RushBuyCountDownTimerView;
import com.sytero.xsdcarmanage.view.WTimeView;

public class RoadFragment$$ViewInjector {
  /**
   * Each lookup is required: a missing id makes the finder throw with the quoted field text in its
   * message, and a view of another class fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final RoadFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edittext_pay, "field 'mEdittextPay'");
    target.mEdittextPay = (MultiEditText) view;
    view = finder.findRequiredView(source, R.id.pay_iv_iv, "field 'mPayIvIv'");
    target.mPayIvIv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.timerView, "field 'mTimerView'");
    target.mTimerView = (RushBuyCountDownTimerView) view;
    view = finder.findRequiredView(source, R.id.pay_hour_fragment, "field 'mPayHourFragment'");
    target.mPayHourFragment = (WTimeView) view;
    view = finder.findRequiredView(source, R.id.pay_minute_fragment, "field 'mPayMinuteFragment'");
    target.mPayMinuteFragment = (WTimeView) view;
    view = finder.findRequiredView(source, R.id.pay_payment, "field 'mPayPayment'");
    target.mPayPayment = (TextView) view;
    view = finder.findRequiredView(source, R.id.stop_order_tv_car, "field 'mStopOrderTvCar'");
    target.mStopOrderTvCar = (TextView) view;
    view = finder.findRequiredView(source, R.id.stop_order_ll, "field 'mStopOrderLl'");
    target.mStopOrderLl = (LinearLayout) view;
  }

  /**
   * Nulls every field so the fragment stops holding the old view tree; RoadFragment's posted
   * callbacks check mEdittextPay for null to detect this.
   */
  public static void reset(RoadFragment target) {
    target.mEdittextPay = null;
    target.mPayIvIv = null;
    target.mTimerView = null;
    target.mPayHourFragment = null;
    target.mPayMinuteFragment = null;
    target.mPayPayment = null;
    target.mStopOrderTvCar = null;
    target.mStopOrderLl = null;
  }
}
