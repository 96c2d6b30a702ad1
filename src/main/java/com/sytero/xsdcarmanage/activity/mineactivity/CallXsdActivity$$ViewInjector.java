/*
 * Copies the three views with the activity's injected ids into its fields, and reset clears them
 * again. findRequiredView throws if an id is missing from the layout, naming the field in its
 * message.
 */
package com.sytero.xsdcarmanage.activity.mineactivity;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

public class CallXsdActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, CallXsdActivity activity, Object target)
  {
    activity.mCallLlPhone = ((LinearLayout)finder.findRequiredView(target, R.id.call_ll_phone, "field 'mCallLlPhone'"));
    activity.mStop = ((TextView)finder.findRequiredView(target, R.id.stop, "field 'mStop'"));
    activity.mLeave = ((TextView)finder.findRequiredView(target, R.id.leave, "field 'mLeave'"));
  }
  
  public static void reset(CallXsdActivity activity)
  {
    activity.mCallLlPhone = null;
    activity.mStop = null;
    activity.mLeave = null;
  }
}
