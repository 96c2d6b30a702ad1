/*
 * Copies the four views bound in PayActivity from the inflated layout into its fields, and reset
 * sets them back to null. inject must run after the content view is set, because each lookup is
 * required and fails when its id is absent from the layout.
 */
package com.sytero.xsdcarmanage.activity;

import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

public class PayActivity$$ViewInjector {

  /**
   * The string argument names the field in the error raised when a required view is not found.
   */
  public static void inject(ButterKnife.Finder finder, final PayActivity target, Object source) {
    target.mPayStopFl = (FrameLayout) finder.findRequiredView(source, R.id.pay_stop_fl, "field 'mPayStopFl'");
    target.mPaytwoRb1 = (RadioButton) finder.findRequiredView(source, R.id.paytwo_rb1, "field 'mPaytwoRb1'");
    target.mPaytwoRb2 = (RadioButton) finder.findRequiredView(source, R.id.paytwo_rb2, "field 'mPaytwoRb2'");
    target.mPaytwoRg = (RadioGroup) finder.findRequiredView(source, R.id.paytwo_rg, "field 'mPaytwoRg'");
  }

  public static void reset(PayActivity target) {
    target.mPayStopFl = null;
    target.mPaytwoRb1 = null;
    target.mPaytwoRb2 = null;
    target.mPaytwoRg = null;
  }
}
