/*
 * Binds LoginActivity's seven annotated views and clears them again. inject finds each required id
 * in source, casts the view to the field's type and assigns it on target. reset sets those same
 * seven fields to null.
 */
package com.sytero.xsdcarmanage.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

public class LoginActivity$$ViewInjector {
  /**
   * A missing id fails with the description that names the field, leaving the later fields
   * unassigned. The checkbox is cast to CheckBox and the other views to EditText or TextView.
   */
  public static void inject(final ButterKnife.Finder finder, final com.sytero.xsdcarmanage.activity.LoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_carnumble, "field 'mLoginCarnumble'");
    target.mLoginCarnumble = (EditText) view;
    view = finder.findRequiredView(source, R.id.login_password, "field 'mLoginPassword'");
    target.mLoginPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.login_upok, "field 'mLoginUpok'");
    target.mLoginUpok = (TextView) view;
    view = finder.findRequiredView(source, R.id.login_no_password, "field 'mLoginNoPassword'");
    target.mLoginNoPassword = (TextView) view;
    view = finder.findRequiredView(source, R.id.login_to_register, "field 'mLoginToRegister'");
    target.mLoginToRegister = (TextView) view;
    view = finder.findRequiredView(source, R.id.loging_checkbox, "field 'mLogingCheckbox'");
    target.mLogingCheckbox = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.login_tv_servers, "field 'mLoginTvServers'");
    target.mLoginTvServers = (TextView) view;
  }

  /**
   * Mirrors inject field for field, so a field added to one method needs adding to the other.
   */
  public static void reset(com.sytero.xsdcarmanage.activity.LoginActivity target) {
    target.mLoginCarnumble = null;
    target.mLoginPassword = null;
    target.mLoginUpok = null;
    target.mLoginNoPassword = null;
    target.mLoginToRegister = null;
    target.mLogingCheckbox = null;
    target.mLoginTvServers = null;
  }
}
