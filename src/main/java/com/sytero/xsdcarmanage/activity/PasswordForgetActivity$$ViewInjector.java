/*
 * Fills the six input and button fields of PasswordForgetActivity from its layout by id, and
 * clears them again on reset.
 */
package com.sytero.xsdcarmanage.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

public class PasswordForgetActivity$$ViewInjector {
  /**
   * Every view is required: findRequiredView gets the field name as the text it uses when the id
   * is absent. The result is then cast to the field's type, so the layout's views must be the
   * EditText or TextView the activity declares.
   */
  public static void inject(ButterKnife.Finder finder, final com.sytero.xsdcarmanage.activity.PasswordForgetActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.forget_phone_numble, "field 'mForgetPhoneNumble'");
    target.mForgetPhoneNumble = (EditText) view;
    view = finder.findRequiredView(source, R.id.forget_count_down, "field 'mForgetCountDown'");
    target.mForgetCountDown = (TextView) view;
    view = finder.findRequiredView(source, R.id.forget_edit_verify, "field 'mForgetEditVerify'");
    target.mForgetEditVerify = (EditText) view;
    view = finder.findRequiredView(source, R.id.forget_password_new, "field 'mForgetPasswordNew'");
    target.mForgetPasswordNew = (EditText) view;
    view = finder.findRequiredView(source, R.id.forget_upok, "field 'mForgetUpok'");
    target.mForgetUpok = (TextView) view;
    view = finder.findRequiredView(source, R.id.forget_password_two, "field 'mForgetPasswordTwo'");
    target.mForgetPasswordTwo = (EditText) view;
  }

  /**
   * Drops every view reference that inject stored, leaving all six fields null.
   */
  public static void reset(com.sytero.xsdcarmanage.activity.PasswordForgetActivity target) {
    target.mForgetPhoneNumble = null;
    target.mForgetCountDown = null;
    target.mForgetEditVerify = null;
    target.mForgetPasswordNew = null;
    target.mForgetUpok = null;
    target.mForgetPasswordTwo = null;
  }
}
