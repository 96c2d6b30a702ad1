/*
 * Assigns each annotated view field of AppointmentActivity from the given source by id, and clears
 * those fields again. inject looks up every id through the finder, which fails with the quoted
 * field name in its message when a required view is absent, and then casts the view to the field's
 * type. reset sets the same nine fields to null, so the activity holds no view references
 * afterwards.
 */
package com.sytero.xsdcarmanage.activity;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.view.MultiEditText;

public class AppointmentActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AppointmentActivity activity, Object source) {
    activity.mAppointmentTvAddress = (TextView)finder.findRequiredView(source, R.id.appointment_tv_address, "field 'mAppointmentTvAddress'");
    activity.mAppointmentTvNight = (TextView)finder.findRequiredView(source, R.id.appointment_tv_night, "field 'mAppointmentTvNight'");
    activity.mAppointmentMultiedit = (MultiEditText)finder.findRequiredView(source, R.id.appointment_multiedit, "field 'mAppointmentMultiedit'");
    activity.mAppointmentTvOrder = (TextView)finder.findRequiredView(source, R.id.appointment_tv_order, "field 'mAppointmentTvOrder'");
    activity.mAppointmentTvCancel = (TextView)finder.findRequiredView(source, R.id.appointment_tv_cancel, "field 'mAppointmentTvCancel'");
    activity.mAppointmentTvBan = (TextView)finder.findRequiredView(source, R.id.appointment_tv_ban, "field 'mAppointmentTvBan'");
    activity.mStopItemTvDidian = (TextView)finder.findRequiredView(source, R.id.stop_item_tv_didian, "field 'mStopItemTvDidian'");
    activity.mStopItemTvDistance = (TextView)finder.findRequiredView(source, R.id.stop_item_tv_distance, "field 'mStopItemTvDistance'");
    activity.mAppointmentTvDay = (TextView)finder.findRequiredView(source, R.id.appointment_tv_day, "field 'mAppointmentTvDay'");
  }
  
  /**
   * Must list the same fields as inject; any field left out here would keep its view after reset.
   */
  public static void reset(AppointmentActivity activity) {
    activity.mAppointmentTvAddress = null;
    activity.mAppointmentTvNight = null;
    activity.mAppointmentMultiedit = null;
    activity.mAppointmentTvOrder = null;
    activity.mAppointmentTvCancel = null;
    activity.mAppointmentTvBan = null;
    activity.mStopItemTvDidian = null;
    activity.mStopItemTvDistance = null;
    activity.mAppointmentTvDay = null;
  }
}
