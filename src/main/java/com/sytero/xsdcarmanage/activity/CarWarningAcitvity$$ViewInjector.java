/*
 * Binds the single list view of CarWarningAcitvity: inject looks it up by varning_lv through the
 * ButterKnife finder, failing if the id is absent, and reset sets the field back to null.
 */
package com.sytero.xsdcarmanage.activity;

import android.widget.ListView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

@SuppressWarnings("all")
public class CarWarningAcitvity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.sytero.xsdcarmanage.activity.CarWarningAcitvity target, Object source) {
        target.mVarningLv = (ListView) finder.findRequiredView(source, R.id.varning_lv, "field 'mVarningLv'");
    }

    public static void reset(com.sytero.xsdcarmanage.activity.CarWarningAcitvity target) {
        target.mVarningLv = null;
    }
}
