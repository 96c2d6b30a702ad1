/*
 * Assigns the activity's two radio buttons, radio group and frame container from the views with
 * their ids. findRequiredView throws when an id is missing, naming the field in the message.
 */
package com.sytero.xsdcarmanage.activity.mineactivity;

import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

public class MineRecordActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, MineRecordActivity activity, Object target)
  {
    activity.mPayRecordRb1 = ((RadioButton)finder.findRequiredView(target, R.id.pay_record_rb1, "field 'mPayRecordRb1'"));
    activity.mPayRecordRb2 = ((RadioButton)finder.findRequiredView(target, R.id.pay_record_rb2, "field 'mPayRecordRb2'"));
    activity.mPayRecordRg = ((RadioGroup)finder.findRequiredView(target, R.id.pay_record_rg, "field 'mPayRecordRg'"));
    activity.mPayRecordFl = ((FrameLayout)finder.findRequiredView(target, R.id.pay_record_fl, "field 'mPayRecordFl'"));
  }
  
  /**
   * Nulls all four fields; any later code in the activity that touches them would then throw
   * NullPointerException.
   */
  public static void reset(MineRecordActivity activity)
  {
    activity.mPayRecordRb1 = null;
    activity.mPayRecordRb2 = null;
    activity.mPayRecordRg = null;
    activity.mPayRecordFl = null;
  }
}
