/*
 * Copies views from an inflated layout into the fragment's injected fields, and clears those
 * fields again. inject looks up each view by resource id through the finder and casts it to the
 * field's widget type. reset nulls the same eleven fields, so the fragment stops holding them once
 * its views are torn down.
 */
package com.sytero.xsdcarmanage.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

public class HightWayAdvanveFragment$$ViewInjector {
  /**
   * One local view is reused for every lookup. Each findRequiredView call passes the id and a
   * label naming the field, which ButterKnife uses in its error if the view is absent. The cast
   * that follows fixes the type, so a view of another widget class at that id fails here with a
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.sytero.xsdcarmanage.fragment.HightWayAdvanveFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.advance_tv_incity, "field 'mAdvanceTvIncity'");
    target.mAdvanceTvIncity = (TextView) view;
    view = finder.findRequiredView(source, R.id.advance_ll_incity, "field 'mAdvanceLlIncity'");
    target.mAdvanceLlIncity = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.advance_tv_in, "field 'mAdvanceTvIn'");
    target.mAdvanceTvIn = (TextView) view;
    view = finder.findRequiredView(source, R.id.advance_ll_in, "field 'mAdvanceLlIn'");
    target.mAdvanceLlIn = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.advance_tv_exitcity, "field 'mAdvanceTvExitcity'");
    target.mAdvanceTvExitcity = (TextView) view;
    view = finder.findRequiredView(source, R.id.advance_ll_exitcity, "field 'mAdvanceLlExitcity'");
    target.mAdvanceLlExitcity = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.advance_tv_exit, "field 'mAdvanceTvExit'");
    target.mAdvanceTvExit = (TextView) view;
    view = finder.findRequiredView(source, R.id.advance_ll_exit, "field 'mAdvanceLlExit'");
    target.mAdvanceLlExit = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.advance_tv_money, "field 'mAdvanceTvMoney'");
    target.mAdvanceTvMoney = (TextView) view;
    view = finder.findRequiredView(source, R.id.advance_upok, "field 'mAdvanceUpok'");
    target.mAdvanceUpok = (TextView) view;
    view = finder.findRequiredView(source, R.id.advance_ll_main, "field 'mAdvanceLlMain'");
    target.mAdvanceLlMain = (LinearLayout) view;
  }

  /**
   * Clears exactly the fields inject sets, in the same order. It is reached through
   * ButterKnife.reset in onDestroyView, and the fragment's main-thread callbacks test some of
   * these fields for null before touching views.
   */
  public static void reset(com.sytero.xsdcarmanage.fragment.HightWayAdvanveFragment target) {
    target.mAdvanceTvIncity = null;
    target.mAdvanceLlIncity = null;
    target.mAdvanceTvIn = null;
    target.mAdvanceLlIn = null;
    target.mAdvanceTvExitcity = null;
    target.mAdvanceLlExitcity = null;
    target.mAdvanceTvExit = null;
    target.mAdvanceLlExit = null;
    target.mAdvanceTvMoney = null;
    target.mAdvanceUpok = null;
    target.mAdvanceLlMain = null;
  }
}
