/*
 * Assigns the required violation_fl view to ViolationActivity's mViolationFl when
 * ButterKnife.inject runs in onCreate; reset clears the field again.
 */
package com.sytero.xsdcarmanage.activity.mineactivity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

public class ViolationActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final ViolationActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.violation_fl, "field 'mViolationFl'");
    target.mViolationFl = (FrameLayout) view;
  }

  public static void reset(ViolationActivity target) {
    target.mViolationFl = null;
  }
}
