/*
 * Binds ChargingStateActivity's list and stop control by id through the ButterKnife finder, which
 * fails when either id is missing. reset clears both fields to null so the activity drops the
 * views.
 */
package com.sytero.xsdcarmanage.activity;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

@SuppressWarnings("all")
public class ChargingStateActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.sytero.xsdcarmanage.activity.ChargingStateActivity target, Object source) {
        target.mChargingStateLv = (ListView) finder.findRequiredView(source, R.id.charging_state_lv, "field 'mChargingStateLv'");
        target.mChargingStop = (TextView) finder.findRequiredView(source, R.id.charging_stop, "field 'mChargingStop'");
    }

    public static void reset(com.sytero.xsdcarmanage.activity.ChargingStateActivity target) {
        target.mChargingStateLv = null;
        target.mChargingStop = null;
    }
}
