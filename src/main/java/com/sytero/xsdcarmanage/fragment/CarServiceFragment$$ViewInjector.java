/*
 * Binds and clears CarServiceFragment's view fields: inject looks up each layout id in source
 * through the ButterKnife finder and casts the view to the field's type, and reset sets the same
 * eight fields to null. ButterKnife.inject in onCreateView and ButterKnife.reset in onDestroyView
 * reach this class, so the fields are non-null only between those calls.
 */
package com.sytero.xsdcarmanage.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

public class CarServiceFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.sytero.xsdcarmanage.fragment.CarServiceFragment target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout; the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.carservice_rl_stoppay, "field 'mCarserviceRlStoppay'");
    target.mCarserviceRlStoppay = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.carservice_rl_search, "field 'mCarserviceRlSearch'");
    target.mCarserviceRlSearch = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.carservice_rl_behalf, "field 'mCarserviceRlBehalf'");
    target.mCarserviceRlBehalf = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.carservice_rl_news, "field 'mCarserviceRlNews'");
    target.mCarserviceRlNews = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.carservice_super_pay, "field 'mCarserviceSuperPay'");
    target.mCarserviceSuperPay = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.carservice_forewarning, "field 'mCarserviceForewarning'");
    target.mCarserviceForewarning = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.carservice_charging, "field 'mCarserviceCharging'");
    target.mCarserviceCharging = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.carservice_lv, "field 'mCarserviceLv'");
    target.mCarserviceLv = (ListView) view;
  }

  /**
   * CarServiceFragment's main-thread news callback checks mCarserviceLv for null, so it does
   * nothing once this has run.
   */
  public static void reset(com.sytero.xsdcarmanage.fragment.CarServiceFragment target) {
    target.mCarserviceRlStoppay = null;
    target.mCarserviceRlSearch = null;
    target.mCarserviceRlBehalf = null;
    target.mCarserviceRlNews = null;
    target.mCarserviceSuperPay = null;
    target.mCarserviceForewarning = null;
    target.mCarserviceCharging = null;
    target.mCarserviceLv = null;
  }
}
