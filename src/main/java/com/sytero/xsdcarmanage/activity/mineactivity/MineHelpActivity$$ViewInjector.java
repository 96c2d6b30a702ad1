/*
 * Fills the activity's pager, dot row and indicator fields from the views with matching ids,
 * throwing through findRequiredView when one is absent. reset sets all three back to null so the
 * activity no longer holds them.
 */
package com.sytero.xsdcarmanage.activity.mineactivity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

public class MineHelpActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, MineHelpActivity activity, Object target)
  {
    activity.mMineHelpVp = ((ViewPager)finder.findRequiredView(target, R.id.mine_help_vp, "field 'mMineHelpVp'"));
    activity.mMineHelpLl = ((LinearLayout)finder.findRequiredView(target, R.id.mine_help_ll, "field 'mMineHelpLl'"));
    activity.mMineHelpIvPoint = ((ImageView)finder.findRequiredView(target, R.id.mine_help_iv_point, "field 'mMineHelpIvPoint'"));
  }
  
  public static void reset(MineHelpActivity activity)
  {
    activity.mMineHelpVp = null;
    activity.mMineHelpLl = null;
    activity.mMineHelpIvPoint = null;
  }
}
