/*
 * Binds SuperPayActivity1's five text views to their layout ids through the Butter Knife finder,
 * and sets them back to null on reset. The activity's ButterKnife.inject call runs inject after
 * the content view is set.
 */
package com.sytero.xsdcarmanage.activity;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

// Generated code from Butter Knife. Do not modify!
public class SuperPayActivity1$$ViewInjector {
  /**
   * Each lookup is required, so the quoted field name labels the error if that id is absent from
   * the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.sytero.xsdcarmanage.activity.SuperPayActivity1 target, Object source) {
    target.mSuperTvCome = (TextView) finder.findRequiredView(source, R.id.super_tv_come, "field 'mSuperTvCome'");
    target.mSuperTvExit = (TextView) finder.findRequiredView(source, R.id.super_tv_exit, "field 'mSuperTvExit'");
    target.mSuperTvCarnum = (TextView) finder.findRequiredView(source, R.id.super_tv_carnum, "field 'mSuperTvCarnum'");
    target.mSuperTvSum = (TextView) finder.findRequiredView(source, R.id.super_tv_sum, "field 'mSuperTvSum'");
    target.mSuperTvYes = (TextView) finder.findRequiredView(source, R.id.super_tv_yes, "field 'mSuperTvYes'");
  }

  public static void reset(com.sytero.xsdcarmanage.activity.SuperPayActivity1 target) {
    target.mSuperTvCome = null;
    target.mSuperTvExit = null;
    target.mSuperTvCarnum = null;
    target.mSuperTvSum = null;
    target.mSuperTvYes = null;
  }
}
