/*
 * Binds the ten view fields of MineFragment to the views with matching resource ids inside a given
 * source, and clears them again. ButterKnife.inject in MineFragment.onCreateView reaches inject
 * here, and ButterKnife.reset in onDestroyView reaches reset, so the fields are non-null only
 * between those two calls.
 */
package com.sytero.xsdcarmanage.fragment;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.view.CircleImageView;

public class MineFragment$$ViewInjector {
  /**
   * The quoted string names the field in the error ButterKnife raises when the source has no view
   * with that id, so a missing layout id fails at binding time rather than later.
   */
  public static void inject(ButterKnife.Finder finder, final com.sytero.xsdcarmanage.fragment.MineFragment target, Object source) {
    target.mMineInfoCivHead = (CircleImageView) finder.findRequiredView(source, R.id.mine_info_civ_head, "field 'mMineInfoCivHead'");
    target.mMineInfoRlMycar = (RelativeLayout) finder.findRequiredView(source, R.id.mine_info_rl_mycar, "field 'mMineInfoRlMycar'");
    target.mMineInfoRlRecord = (RelativeLayout) finder.findRequiredView(source, R.id.mine_info_rl_record, "field 'mMineInfoRlRecord'");
    target.mMineInfoRlPayup = (RelativeLayout) finder.findRequiredView(source, R.id.mine_info_rl_payup, "field 'mMineInfoRlPayup'");
    target.mMineInfoRlSetting = (RelativeLayout) finder.findRequiredView(source, R.id.mine_info_rl_setting, "field 'mMineInfoRlSetting'");
    target.mMineInfoRlHelp = (RelativeLayout) finder.findRequiredView(source, R.id.mine_info_rl_help, "field 'mMineInfoRlHelp'");
    target.mMineInfoRlTickling = (RelativeLayout) finder.findRequiredView(source, R.id.mine_info_rl_tickling, "field 'mMineInfoRlTickling'");
    target.mMineInfoTvName = (TextView) finder.findRequiredView(source, R.id.mine_info_tv_name, "field 'mMineInfoTvName'");
    target.mMineInfoRlViolation = (RelativeLayout) finder.findRequiredView(source, R.id.mine_info_rl_violation, "field 'mMineInfoRlViolation'");
    target.mMineInfoRlCharging = (RelativeLayout) finder.findRequiredView(source, R.id.mine_info_rl_charging, "field 'mMineInfoRlCharging'");
  }

  /**
   * Nulls exactly the fields that inject assigns. A field added to one method must be added to the
   * other, or its view reference will outlive the fragment's view.
   */
  public static void reset(com.sytero.xsdcarmanage.fragment.MineFragment target) {
    target.mMineInfoCivHead = null;
    target.mMineInfoRlMycar = null;
    target.mMineInfoRlRecord = null;
    target.mMineInfoRlPayup = null;
    target.mMineInfoRlSetting = null;
    target.mMineInfoRlHelp = null;
    target.mMineInfoRlTickling = null;
    target.mMineInfoTvName = null;
    target.mMineInfoRlViolation = null;
    target.mMineInfoRlCharging = null;
  }
}
