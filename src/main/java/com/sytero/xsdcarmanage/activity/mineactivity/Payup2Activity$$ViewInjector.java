/*
 * Binds Payup2Activity's four annotated views by id, casting each to its field type; reset nulls
 * them again.
 */
package com.sytero.xsdcarmanage.activity.mineactivity;

import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

public class Payup2Activity$$ViewInjector {
  /**
   * Each lookup fails with its quoted field description if the id is missing from source, so all
   * four must be present.
   */
  public static void inject(ButterKnife.Finder finder, final Payup2Activity target, Object source) {
    target.mPayupRb1 = (RadioButton) finder.findRequiredView(source, R.id.payup_rb1, "field 'mPayupRb1'");
    target.mPayupRb2 = (RadioButton) finder.findRequiredView(source, R.id.payup_rb2, "field 'mPayupRb2'");
    target.mPayupRg = (RadioGroup) finder.findRequiredView(source, R.id.payup_rg, "field 'mPayupRg'");
    target.mPayupBalanceFl = (FrameLayout) finder.findRequiredView(source, R.id.payup_balance_fl, "field 'mPayupBalanceFl'");
  }

  public static void reset(Payup2Activity target) {
    target.mPayupRb1 = null;
    target.mPayupRb2 = null;
    target.mPayupRg = null;
    target.mPayupBalanceFl = null;
  }
}
