/*
 * Binds RegisterActivity's nine view fields to their layout views by id, and clears them again.
 * inject looks up each id through the ButterKnife Finder, which fails with the quoted field
 * description if the view is missing, and then casts the view to the field's type. reset nulls the
 * same nine fields.
 */
package com.sytero.xsdcarmanage.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

public class RegisterActivity$$ViewInjector {
  /**
   * mRegisterPassword is bound to register_car_numble and mRegisterCarTwonumble to
   * register_car_twonumble. Each cast must match the layout's widget type, or a ClassCastException
   * follows.
   */
  public static void inject(ButterKnife.Finder finder, final RegisterActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.register_phone_numble, "field 'mRegisterPhoneNumble'");
    target.mRegisterPhoneNumble = (EditText) view;
    view = finder.findRequiredView(source, R.id.register_car_numble, "field 'mRegisterPassword'");
    target.mRegisterPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.count_down, "field 'mCountDown'");
    target.mCountDown = (TextView) view;
    view = finder.findRequiredView(source, R.id.regisrer_edit_verify, "field 'mRegisrerEditVerify'");
    target.mRegisrerEditVerify = (EditText) view;
    view = finder.findRequiredView(source, R.id.register_upok, "field 'mRegisterUpok'");
    target.mRegisterUpok = (TextView) view;
    view = finder.findRequiredView(source, R.id.register_checkbox, "field 'mRegisterCheckbox'");
    target.mRegisterCheckbox = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.register_tv_servers, "field 'mRegisterTvServers'");
    target.mRegisterTvServers = (TextView) view;
    view = finder.findRequiredView(source, R.id.register_car_twonumble, "field 'mRegisterCarTwonumble'");
    target.mRegisterCarTwonumble = (EditText) view;
    view = finder.findRequiredView(source, R.id.register_phone_carnum, "field 'mRegisterPhoneCarnum'");
    target.mRegisterPhoneCarnum = (EditText) view;
  }

  /**
   * Sets every field that inject assigned back to null, so the activity no longer holds those
   * views.
   */
  public static void reset(RegisterActivity target) {
    target.mRegisterPhoneNumble = null;
    target.mRegisterPassword = null;
    target.mCountDown = null;
    target.mRegisrerEditVerify = null;
    target.mRegisterUpok = null;
    target.mRegisterCheckbox = null;
    target.mRegisterTvServers = null;
    target.mRegisterCarTwonumble = null;
    target.mRegisterPhoneCarnum = null;
  }
}
