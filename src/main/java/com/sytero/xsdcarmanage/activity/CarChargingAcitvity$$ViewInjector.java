/*
 * Binds the views of CarChargingAcitvity's layout to its fields and later clears them. inject
 * looks up each of twenty-two view ids in the source through the ButterKnife finder. It casts each
 * result to the field's declared widget type and stores it on the target. reset sets the same
 * fields back to null. The two methods must list the same fields, so adding or removing an
 * injected field means editing both.
 */
package com.sytero.xsdcarmanage.activity;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.view.PowerCodeView;

@SuppressWarnings("all")
public class CarChargingAcitvity$$ViewInjector {
    /**
     * The finder decides how source is searched, so the same code serves an activity, a view or a
     * dialog. findRequiredView fails with an exception when an id is absent, and the quoted third
     * argument names the field in that message. A wrong widget type fails with ClassCastException
     * at this point rather than later in the activity.
     */
    public static void inject(ButterKnife.Finder finder, final com.sytero.xsdcarmanage.activity.CarChargingAcitvity target, Object source) {
        target.mChargingCode = (TextView) finder.findRequiredView(source, R.id.charging_code, "field 'mChargingCode'");
        target.mChargingMoney = (EditText) finder.findRequiredView(source, R.id.charging_money, "field 'mChargingMoney'");
        target.mChargingHow = (TextView) finder.findRequiredView(source, R.id.charging_how, "field 'mChargingHow'");
        target.mChargingTime = (TextView) finder.findRequiredView(source, R.id.charging_time, "field 'mChargingTime'");
        // The ids are copied from the layout exactly as spelled, odd spellings included, so
        // renaming a resource id must be matched here and in the field annotations.
        target.mChargingBalacnToken = (ImageView) finder.findRequiredView(source, R.id.charging_balacn_token, "field 'mChargingBalacnToken'");
        target.mChargingRlBalacn = (RelativeLayout) finder.findRequiredView(source, R.id.charging_rl_balacn, "field 'mChargingRlBalacn'");
        target.mChargingZfbToken = (ImageView) finder.findRequiredView(source, R.id.charging_zfb_token, "field 'mChargingZfbToken'");
        target.mChargingRlZfb = (RelativeLayout) finder.findRequiredView(source, R.id.charging_rl_zfb, "field 'mChargingRlZfb'");
        target.mDialogPayIvWx = (ImageView) finder.findRequiredView(source, R.id.dialog_pay_iv_wx, "field 'mDialogPayIvWx'");
        target.mChargingWxToken = (ImageView) finder.findRequiredView(source, R.id.charging_wx_token, "field 'mChargingWxToken'");
        target.mChargingRlWx = (RelativeLayout) finder.findRequiredView(source, R.id.charging_rl_wx, "field 'mChargingRlWx'");
        target.mChargingOprrate = (TextView) finder.findRequiredView(source, R.id.charging_oprrate, "field 'mChargingOprrate'");
        target.mChargingStart = (TextView) finder.findRequiredView(source, R.id.charging_start, "field 'mChargingStart'");
        target.mCharingTextNone = (TextView) finder.findRequiredView(source, R.id.charing_text_none, "field 'mCharingTextNone'");
        target.mChargingLl = (LinearLayout) finder.findRequiredView(source, R.id.charging_ll, "field 'mChargingLl'");
        target.mChargingPrice = (TextView) finder.findRequiredView(source, R.id.charging_price, "field 'mChargingPrice'");
        target.mChargingSs = (LinearLayout) finder.findRequiredView(source, R.id.charging_ss, "field 'mChargingSs'");
        target.mChargingTvSurplus = (TextView) finder.findRequiredView(source, R.id.charging_tv_surplus, "field 'mChargingTvSurplus'");
        target.mChargingCode2 = (TextView) finder.findRequiredView(source, R.id.charging_code_2, "field 'mChargingCode2'");
        target.mChargingOprrate2 = (TextView) finder.findRequiredView(source, R.id.charging_oprrate2, "field 'mChargingOprrate2'");
        target.mChargingXx = (LinearLayout) finder.findRequiredView(source, R.id.charging_xx, "field 'mChargingXx'");
        // PowerCodeView is a custom view class of this app; the layout must declare that class at
        // this id, or the cast throws.
        target.mChargingCodeView = (PowerCodeView) finder.findRequiredView(source, R.id.charging_code_view, "field 'mChargingCodeView'");
    }

    /**
     * Drops every view reference that inject stored, so the target no longer holds these widgets.
     * It only writes null, so it works whether or not inject ran first.
     */
    public static void reset(com.sytero.xsdcarmanage.activity.CarChargingAcitvity target) {
        target.mChargingCode = null;
        target.mChargingMoney = null;
        target.mChargingHow = null;
        target.mChargingTime = null;
        target.mChargingBalacnToken = null;
        target.mChargingRlBalacn = null;
        target.mChargingZfbToken = null;
        target.mChargingRlZfb = null;
        target.mDialogPayIvWx = null;
        target.mChargingWxToken = null;
        target.mChargingRlWx = null;
        target.mChargingOprrate = null;
        target.mChargingStart = null;
        target.mCharingTextNone = null;
        target.mChargingLl = null;
        target.mChargingPrice = null;
        target.mChargingSs = null;
        target.mChargingTvSurplus = null;
        target.mChargingCode2 = null;
        target.mChargingOprrate2 = null;
        target.mChargingXx = null;
        target.mChargingCodeView = null;
    }
}
