/*
 * Binds the record frame to a MineRecordActivity1 field by id, and sets it back to null on reset.
 * findRequiredView fails, naming the field in its message, when the layout lacks that view.
 */
package com.sytero.xsdcarmanage.activity.mineactivity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

public class MineRecordActivity1$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MineRecordActivity1 target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mine_record_ll_coner, "field 'mMineRecordLlConer'");
    target.mMineRecordLlConer = (FrameLayout) view;
  }

  public static void reset(MineRecordActivity1 target) {
    target.mMineRecordLlConer = null;
  }
}
