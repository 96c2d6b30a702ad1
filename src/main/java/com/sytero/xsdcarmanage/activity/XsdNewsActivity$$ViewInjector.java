/*
 * Binds XsdNewsActivity's news container frame to its layout id through the Butter Knife finder,
 * and clears the field on reset.
 */
package com.sytero.xsdcarmanage.activity;

import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

// Generated code from Butter Knife. Do not modify!
public class XsdNewsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.sytero.xsdcarmanage.activity.XsdNewsActivity target, Object source) {
    target.mXsdNewsFl = (FrameLayout) finder.findRequiredView(source, R.id.xsd_news_fl, "field 'mXsdNewsFl'");
  }

  public static void reset(com.sytero.xsdcarmanage.activity.XsdNewsActivity target) {
    target.mXsdNewsFl = null;
  }
}
