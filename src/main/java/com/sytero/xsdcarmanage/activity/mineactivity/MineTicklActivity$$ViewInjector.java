/*
 * Binds the feedback screen's text box, picture view and submit button to MineTicklActivity fields
 * by id, each through findRequiredView, which fails and names the field when a view is missing.
 * reset clears all three, so the fields are null afterwards.
 */
package com.sytero.xsdcarmanage.activity.mineactivity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

public class MineTicklActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MineTicklActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mine_tickl_et_text, "field 'mMineTicklEtText'");
    target.mMineTicklEtText = (EditText) view;
    view = finder.findRequiredView(source, R.id.mine_tickl_iv_pic, "field 'mMineTicklIvPic'");
    target.mMineTicklIvPic = (ImageView) view;
    view = finder.findRequiredView(source, R.id.mine_tickl_btn_up, "field 'mMineTicklBtnUp'");
    target.mMineTicklBtnUp = (TextView) view;
  }

  /**
   * Reached through ButterKnife.reset from the activity's onDestroy.
   */
  public static void reset(MineTicklActivity target) {
    target.mMineTicklEtText = null;
    target.mMineTicklIvPic = null;
    target.mMineTicklBtnUp = null;
  }
}
