/*
 * Binds the five TextView fields of SuperPayActivity to their layout views by resource id, and
 * clears them again. inject runs once the layout is set, and reset nulls the same fields.
 */
package com.sytero.xsdcarmanage.activity;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

public class SuperPayActivity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, whose description string names the field in the
   * error raised when source has no view with that id.
   */
  public static void inject(ButterKnife.Finder finder, final com.sytero.xsdcarmanage.activity.SuperPayActivity target, Object source) {
    target.mSuperTvCome = (TextView) finder.findRequiredView(source, R.id.super_tv_come, "field 'mSuperTvCome'");
    target.mSuperTvExit = (TextView) finder.findRequiredView(source, R.id.super_tv_exit, "field 'mSuperTvExit'");
    target.mSuperTvCarnum = (TextView) finder.findRequiredView(source, R.id.super_tv_carnum, "field 'mSuperTvCarnum'");
    target.mSuperTvSum = (TextView) finder.findRequiredView(source, R.id.super_tv_sum, "field 'mSuperTvSum'");
    target.mSuperTvYes = (TextView) finder.findRequiredView(source, R.id.super_tv_yes, "field 'mSuperTvYes'");
  }

  /**
   * Drops the view references so the activity no longer holds them.
   */
  public static void reset(com.sytero.xsdcarmanage.activity.SuperPayActivity target) {
    target.mSuperTvCome = null;
    target.mSuperTvExit = null;
    target.mSuperTvCarnum = null;
    target.mSuperTvSum = null;
    target.mSuperTvYes = null;
  }
}
