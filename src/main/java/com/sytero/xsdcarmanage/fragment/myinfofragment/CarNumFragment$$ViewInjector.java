/*
 * Binds and unbinds CarNumFragment's four annotated view fields for ButterKnife. inject looks up
 * each view by its resource id in source and casts it to the field's type. reset nulls the same
 * fields, so the fragment holds no views once its view is torn down.
 */
package com.sytero.xsdcarmanage.fragment.myinfofragment;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

public class CarNumFragment$$ViewInjector {
    /**
     * Every lookup is required, so a layout that lacks one of these ids fails here instead of
     * leaving a null field.
     */
    public static void inject(ButterKnife.Finder finder, final com.sytero.xsdcarmanage.fragment.myinfofragment.CarNumFragment target, Object source) {
        target.mCarnumTitleBack = (ImageView) finder.findRequiredView(source, R.id.carnum_title_back, "field 'mCarnumTitleBack'");
        target.mMycarIvAddCar = (ImageView) finder.findRequiredView(source, R.id.mycar_iv_add_car, "field 'mMycarIvAddCar'");
        target.mMycarFl = (FrameLayout) finder.findRequiredView(source, R.id.mycar_fl, "field 'mMycarFl'");
        target.mCarnumTextBack = (TextView) finder.findRequiredView(source, R.id.carnum_text_back, "field 'mCarnumTextBack'");
    }

    public static void reset(com.sytero.xsdcarmanage.fragment.myinfofragment.CarNumFragment target) {
        target.mCarnumTitleBack = null;
        target.mMycarIvAddCar = null;
        target.mMycarFl = null;
        target.mCarnumTextBack = null;
    }
}
