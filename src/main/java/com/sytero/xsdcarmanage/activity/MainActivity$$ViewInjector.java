/*
 * Binds the three views of MainActivity's layout into its fields by id, and clears them again.
 * Each lookup uses findRequiredView, which is given the field name to use in its error text when
 * the id is missing. Each view is then cast to the field's declared type.
 */
package com.sytero.xsdcarmanage.activity;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.sytero.xsdcarmanage.activity.MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_container, "field 'mMaincontainer'");
    target.mMaincontainer = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.main_tabhost, "field 'mMaintabhost'");
    target.mMaintabhost = (FragmentTabHost) view;
    view = finder.findRequiredView(source, R.id.main_web, "field 'mMainWeb'");
    target.mMainWeb = (WebView) view;
  }

  /**
   * Nulls the same three fields so the activity drops its view references.
   */
  public static void reset(com.sytero.xsdcarmanage.activity.MainActivity target) {
    target.mMaincontainer = null;
    target.mMaintabhost = null;
    target.mMainWeb = null;
  }
}
