/*
 * Binds the four view fields of CarNumFragment2 from its inflated layout and clears them again;
 * the fragment calls inject when its view is created and reset when the view is destroyed.
 */
package com.sytero.xsdcarmanage.fragment.myinfofragment;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

public class CarNumFragment2$$ViewInjector {
  /**
   * Each lookup is required, so the description string names the field in ButterKnife's error if
   * that id is missing from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.sytero.xsdcarmanage.fragment.myinfofragment.CarNumFragment2 target, Object source) {
    target.mCarnumTitleBack = (ImageView) finder.findRequiredView(source, R.id.carnum_title_back, "field 'mCarnumTitleBack'");
    target.mCarnumTitle = (RelativeLayout) finder.findRequiredView(source, R.id.carnum_title, "field 'mCarnumTitle'");
    target.mMycarLv = (com.sytero.xsdcarmanage.view.list.DragDelListView) finder.findRequiredView(source, R.id.mycar_lv, "field 'mMycarLv'");
    target.mMycarIvAddCar = (ImageView) finder.findRequiredView(source, R.id.mycar_iv_add_car, "field 'mMycarIvAddCar'");
  }

  public static void reset(com.sytero.xsdcarmanage.fragment.myinfofragment.CarNumFragment2 target) {
    target.mCarnumTitleBack = null;
    target.mCarnumTitle = null;
    target.mMycarLv = null;
    target.mMycarIvAddCar = null;
  }
}
