/*
 * Binds the twelve view fields of InfoFragment to views found by id in a given source, and clears
 * them again. inject looks each id up as a required view, passing a field description for the case
 * where the view is absent. It then casts the view to the field's declared type, so a layout view
 * of another type fails with a ClassCastException. reset nulls the same fields. InfoFragment
 * reaches the two through ButterKnife.inject in onCreateView and ButterKnife.reset in
 * onDestroyView.
 */
package com.sytero.xsdcarmanage.fragment.myinfofragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sytero.xsdcarmanage.R;

public class InfoFragment$$ViewInjector {
    /**
     * source is the inflated layout root passed from InfoFragment.onCreateView. Lookups run in
     * field order, and the first absent id stops the method, leaving the later fields unset.
     */
    public static void inject(ButterKnife.Finder finder, final com.sytero.xsdcarmanage.fragment.myinfofragment.InfoFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mine_info_rl_cname, "field 'mMineInfoRlCname'");
        target.mMineInfoRlCname = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.mine_info_rl_carnum, "field 'mMineInfoRlCarnum'");
        target.mMineInfoRlCarnum = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.mine_info_tv_jifenal, "field 'mMineInfoTvJifenal'");
        target.mMineInfoTvJifenal = (TextView) view;
        view = finder.findRequiredView(source, R.id.mine_info_rl_jifen, "field 'mMineInfoRlJifen'");
        target.mMineInfoRlJifen = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.mine_info_rl_password, "field 'mMineInfoRlPassword'");
        target.mMineInfoRlPassword = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.info_title_back, "field 'mInfoTitleBack'");
        target.mInfoTitleBack = (ImageView) view;
        view = finder.findRequiredView(source, R.id.mine_info_tv_mycar, "field 'mMineInfoTvMycar'");
        target.mMineInfoTvMycar = (TextView) view;
        view = finder.findRequiredView(source, R.id.mine_info_tv_myname, "field 'mMineInfoTvMyname'");
        target.mMineInfoTvMyname = (TextView) view;
        view = finder.findRequiredView(source, R.id.mine_info_tv_save, "field 'mMineInfoTvSave'");
        target.mMineInfoTvSave = (TextView) view;
        view = finder.findRequiredView(source, R.id.info_text_back, "field 'mInfoTextBack'");
        target.mInfoTextBack = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv11, "field 'mTv11'");
        target.mTv11 = (TextView) view;
        view = finder.findRequiredView(source, R.id.mine_info_tv_phone, "field 'mMineInfoTvPhone'");
        target.mMineInfoTvPhone = (TextView) view;
    }

    /**
     * Sets every field that inject assigned back to null, so the fragment no longer references its
     * old views. Null checks on them, such as the one on mMineInfoTvMyname in the save callback,
     * then see the view as gone.
     */
    public static void reset(com.sytero.xsdcarmanage.fragment.myinfofragment.InfoFragment target) {
        target.mMineInfoRlCname = null;
        target.mMineInfoRlCarnum = null;
        target.mMineInfoTvJifenal = null;
        target.mMineInfoRlJifen = null;
        target.mMineInfoRlPassword = null;
        target.mInfoTitleBack = null;
        target.mMineInfoTvMycar = null;
        target.mMineInfoTvMyname = null;
        target.mMineInfoTvSave = null;
        target.mInfoTextBack = null;
        target.mTv11 = null;
        target.mMineInfoTvPhone = null;
    }
}
