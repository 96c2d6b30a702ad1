/*
 * Binds PayUpActivity's thirteen annotated view fields by resource id and clears them again.
 * inject looks each id up in source through the finder and casts the view to the field's type;
 * reset sets every field back to null.
 */
package com.sytero.xsdcarmanage.activity.mineactivity;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

public class PayUpActivity$$ViewInjector {
  /**
   * findRequiredView fails with the quoted field description when an id is absent from source. A
   * view of another class makes its cast throw ClassCastException, so all thirteen ids must be
   * present with matching types.
   */
  public static void inject(ButterKnife.Finder finder, final PayUpActivity target, Object source) {
    target.mMinePayTvSum = (TextView) finder.findRequiredView(source, R.id.mine_pay_tv_sum, "field 'mMinePayTvSum'");
    target.mPayupRb30 = (RadioButton) finder.findRequiredView(source, R.id.payup_rb_30, "field 'mPayupRb30'");
    target.mPayupRb50 = (RadioButton) finder.findRequiredView(source, R.id.payup_rb_50, "field 'mPayupRb50'");
    target.mPayupRb100 = (RadioButton) finder.findRequiredView(source, R.id.payup_rb_100, "field 'mPayupRb100'");
    target.mPayupRgMoney = (RadioGroup) finder.findRequiredView(source, R.id.payup_rg_money, "field 'mPayupRgMoney'");
    target.mPayUpEtOther = (EditText) finder.findRequiredView(source, R.id.pay_up_et_other, "field 'mPayUpEtOther'");
    target.mPayupIvZfb = (ImageView) finder.findRequiredView(source, R.id.payup_iv_zfb, "field 'mPayupIvZfb'");
    target.mPayupRlZfb = (RelativeLayout) finder.findRequiredView(source, R.id.payup_rl_zfb, "field 'mPayupRlZfb'");
    target.mPayupIvWxzf = (ImageView) finder.findRequiredView(source, R.id.payup_iv_wxzf, "field 'mPayupIvWxzf'");
    target.mPayupRlWxzf = (RelativeLayout) finder.findRequiredView(source, R.id.payup_rl_wxzf, "field 'mPayupRlWxzf'");
    target.mPayupTvPay = (TextView) finder.findRequiredView(source, R.id.payup_tv_pay, "field 'mPayupTvPay'");
    target.mPuyupTvDelegate = (TextView) finder.findRequiredView(source, R.id.puyup_tv_delegate, "field 'mPuyupTvDelegate'");
    target.mDialogPayIvWx = (ImageView) finder.findRequiredView(source, R.id.dialog_pay_iv_wx, "field 'mDialogPayIvWx'");
  }

  /**
   * After reset the activity holds no view references, so any later use of these fields throws
   * NullPointerException.
   */
  public static void reset(PayUpActivity target) {
    target.mMinePayTvSum = null;
    target.mPayupRb30 = null;
    target.mPayupRb50 = null;
    target.mPayupRb100 = null;
    target.mPayupRgMoney = null;
    target.mPayUpEtOther = null;
    target.mPayupIvZfb = null;
    target.mPayupRlZfb = null;
    target.mPayupIvWxzf = null;
    target.mPayupRlWxzf = null;
    target.mPayupTvPay = null;
    target.mPuyupTvDelegate = null;
    target.mDialogPayIvWx = null;
  }
}
