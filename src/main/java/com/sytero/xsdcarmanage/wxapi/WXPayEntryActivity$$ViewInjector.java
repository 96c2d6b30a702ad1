/*
 * Binds the three views of the pay result screen to WXPayEntryActivity's fields by id; reset
 * clears those fields again.
 */
package com.sytero.xsdcarmanage.wxapi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

public class WXPayEntryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WXPayEntryActivity target, Object source) {
    View view;
    // The description names the field in the error raised when the view is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.wxpay_title_back, "field 'mWxpayTitleBack'");
    target.mWxpayTitleBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.wxpay_content_result, "field 'mWxpayContentResult'");
    target.mWxpayContentResult = (TextView) view;
    view = finder.findRequiredView(source, R.id.wxpay_title_tv, "field 'mWxpayTitleTv'");
    target.mWxpayTitleTv = (TextView) view;
  }

  public static void reset(WXPayEntryActivity target) {
    target.mWxpayTitleBack = null;
    target.mWxpayContentResult = null;
    target.mWxpayTitleTv = null;
  }
}
