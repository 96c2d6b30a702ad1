/*
 * Binds WayOfSuperActivity's two radio buttons, their group and the fragment container frame to
 * layout ids through the Butter Knife finder, and sets those four fields to null on reset.
 */
package com.sytero.xsdcarmanage.activity;

import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

// Generated code from Butter Knife. Do not modify!
public class WayOfSuperActivity$$ViewInjector {
  /**
   * Each view is required, so the quoted field name labels the error if its id is missing from the
   * layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.sytero.xsdcarmanage.activity.WayOfSuperActivity target, Object source) {
    target.mPaytwoRb1 = (RadioButton) finder.findRequiredView(source, R.id.paytwo_rbs1, "field 'mPaytwoRb1'");
    target.mPaytwoRb2 = (RadioButton) finder.findRequiredView(source, R.id.paytwo_rbs2, "field 'mPaytwoRb2'");
    target.mPaytwoRg = (RadioGroup) finder.findRequiredView(source, R.id.paytwo_rgs, "field 'mPaytwoRg'");
    target.mPayStopFl = (FrameLayout) finder.findRequiredView(source, R.id.pay_stop_fls, "field 'mPayStopFl'");
  }

  public static void reset(com.sytero.xsdcarmanage.activity.WayOfSuperActivity target) {
    target.mPaytwoRb1 = null;
    target.mPaytwoRb2 = null;
    target.mPaytwoRg = null;
    target.mPayStopFl = null;
  }
}
