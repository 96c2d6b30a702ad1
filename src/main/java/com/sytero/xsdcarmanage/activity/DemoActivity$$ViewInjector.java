/*
 * Binds the views that DemoActivity marks with @InjectView and releases them again. inject looks
 * up each id in source through the ButterKnife finder, casts the view and stores it in the
 * matching field of target. reset sets the same fifteen fields back to null. The description
 * passed with each lookup names the field in the error raised when an id is missing from the
 * layout.
 */
package com.sytero.xsdcarmanage.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

public class DemoActivity$$ViewInjector {
  /**
   * Every lookup is required, so a missing id stops binding at that point and leaves the later
   * fields unset. A view of another type fails at its cast with ClassCastException.
   */
  public static void inject(final ButterKnife.Finder finder, final com.sytero.xsdcarmanage.activity.DemoActivity target, Object source) {
    View view;
    // The view local is reused for every lookup; only the cast assignment after each lookup keeps
    // a result.
    view = finder.findRequiredView(source, R.id.user_stop, "field 'mUserStop'");
    target.mUserStop = (Button) view;
    view = finder.findRequiredView(source, R.id.user_pay, "field 'mUserPay'");
    target.mUserPay = (Button) view;
    view = finder.findRequiredView(source, R.id.car_leave, "field 'mCarLeave'");
    target.mCarLeave = (Button) view;
    view = finder.findRequiredView(source, R.id.user_money, "field 'mUserMoney'");
    target.mUserMoney = (Button) view;
    view = finder.findRequiredView(source, R.id.user_invoice, "field 'mUserInvoice'");
    target.mUserInvoice = (Button) view;
    view = finder.findRequiredView(source, R.id.user_reshua, "field 'mUserReshua'");
    target.mUserReshua = (Button) view;
    view = finder.findRequiredView(source, R.id.user_image, "field 'mUserImage'");
    target.mUserImage = (Button) view;
    // mQrcodeImg is cast to ImageView because DemoActivity later sets the generated QR bitmap on
    // it.
    view = finder.findRequiredView(source, R.id.qrcode_img, "field 'mQrcodeImg'");
    target.mQrcodeImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.user_uppoint, "field 'mUserUppoint'");
    target.mUserUppoint = (Button) view;
    view = finder.findRequiredView(source, R.id.depot_comin, "field 'mDepotComin'");
    target.mDepotComin = (Button) view;
    view = finder.findRequiredView(source, R.id.depot_exit, "field 'mDepotExit'");
    target.mDepotExit = (Button) view;
    view = finder.findRequiredView(source, R.id.depot_info, "field 'mDepotInfo'");
    target.mDepotInfo = (Button) view;
    view = finder.findRequiredView(source, R.id.demo_web, "field 'mDemoWeb'");
    target.mDemoWeb = (WebView) view;
    view = finder.findRequiredView(source, R.id.qrcode_encode, "field 'mQrcodeEncode'");
    target.mQrcodeEncode = (Button) view;
    view = finder.findRequiredView(source, R.id.qrcode_dencode, "field 'mQrcodeDencode'");
    target.mQrcodeDencode = (Button) view;
  }

  /**
   * Clears exactly the fields that inject fills, so after reset target holds none of these view
   * references.
   */
  public static void reset(com.sytero.xsdcarmanage.activity.DemoActivity target) {
    target.mUserStop = null;
    target.mUserPay = null;
    target.mCarLeave = null;
    target.mUserMoney = null;
    target.mUserInvoice = null;
    target.mUserReshua = null;
    target.mUserImage = null;
    target.mQrcodeImg = null;
    target.mUserUppoint = null;
    target.mDepotComin = null;
    target.mDepotExit = null;
    target.mDepotInfo = null;
    target.mDemoWeb = null;
    target.mQrcodeEncode = null;
    target.mQrcodeDencode = null;
  }
}
