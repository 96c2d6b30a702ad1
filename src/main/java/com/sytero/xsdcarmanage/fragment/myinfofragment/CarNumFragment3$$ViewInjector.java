/*
 * Binds CarNumFragment3's back button, add button and list container from its layout, and nulls
 * them again so the fragment holds no references to the destroyed view.
 */
package com.sytero.xsdcarmanage.fragment.myinfofragment;

import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

public class CarNumFragment3$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.sytero.xsdcarmanage.fragment.myinfofragment.CarNumFragment3 target, Object source) {
    target.mCarnumTitleBack = (ImageView) finder.findRequiredView(source, R.id.carnum_title_back, "field 'mCarnumTitleBack'");
    target.mMycarIvAddCar = (ImageView) finder.findRequiredView(source, R.id.mycar_iv_add_car, "field 'mMycarIvAddCar'");
    target.mMycarFl = (FrameLayout) finder.findRequiredView(source, R.id.mycar_fl, "field 'mMycarFl'");
  }

  /**
   * Called from onDestroyView; the three fields stay null until the next inject.
   */
  public static void reset(com.sytero.xsdcarmanage.fragment.myinfofragment.CarNumFragment3 target) {
    target.mCarnumTitleBack = null;
    target.mMycarIvAddCar = null;
    target.mMycarFl = null;
  }
}
