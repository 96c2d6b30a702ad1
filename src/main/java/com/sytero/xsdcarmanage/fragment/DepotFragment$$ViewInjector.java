/*
 * Binds DepotFragment's four view fields from its layout and clears them again: inject looks each
 * id up through the ButterKnife finder and casts it, and reset sets all four to null.
 * DepotFragment reaches these through ButterKnife.inject in onCreateView and ButterKnife.reset in
 * onDestroyView.
 */
package com.sytero.xsdcarmanage.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.view.MultiEditText;

public class DepotFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.sytero.xsdcarmanage.fragment.DepotFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edittext2, "field 'mEdittext2'");
    // edittext2 must be the custom MultiEditText, or this cast fails.
    target.mEdittext2 = (MultiEditText) view;
    view = finder.findRequiredView(source, R.id.depot_payment, "field 'mDepotPayment'");
    target.mDepotPayment = (TextView) view;
    view = finder.findRequiredView(source, R.id.depot_tv_text, "field 'mDepotTvText'");
    target.mDepotTvText = (TextView) view;
    view = finder.findRequiredView(source, R.id.depot_find_car, "field 'mDepotFindCar'");
    target.mDepotFindCar = (TextView) view;
  }

  public static void reset(com.sytero.xsdcarmanage.fragment.DepotFragment target) {
    target.mEdittext2 = null;
    target.mDepotPayment = null;
    target.mDepotTvText = null;
    target.mDepotFindCar = null;
  }
}
