/*
 * Binds and unbinds the nineteen view fields of StopCarFragment: text labels, an address
 * AutoCompleteTextView, two ImageViews, several LinearLayout rows and a Baidu TextureMapView.
 * inject finds each one by id and casts it to its field type. reset sets every field back to null
 * so the fragment no longer refers to the old views.
 */
package com.sytero.xsdcarmanage.fragment;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.TextureMapView;
import com.sytero.xsdcarmanage.R;

public class StopCarFragment$$ViewInjector {
  /**
   * source is whatever the finder searches, such as a root view. Each id is required, so a layout
   * lacking one makes the lookup throw with the quoted field name, and a view of another class
   * fails at its cast.
   */
  public static void inject(ButterKnife.Finder finder, final StopCarFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.stop_item_tv_didian, "field 'mStopItemTvDidian'");
    target.mStopItemTvDidian = (TextView) view;
    view = finder.findRequiredView(source, R.id.stop_tv_ban, "field 'mStopTvBan'");
    target.mStopTvBan = (TextView) view;
    view = finder.findRequiredView(source, R.id.stop_item_tv_night, "field 'mStopItemTvNight'");
    target.mStopItemTvNight = (TextView) view;
    // The map is bound like any other view; nothing here starts, pauses or destroys it.
    view = finder.findRequiredView(source, R.id.baimapView, "field 'mBaimapView'");
    target.mBaimapView = (TextureMapView) view;
    view = finder.findRequiredView(source, R.id.stop_ll, "field 'mStopLl'");
    target.mStopLl = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.item_depot_address, "field 'mItemDepotAddress'");
    target.mItemDepotAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_depot_remain, "field 'mItemDepotRemain'");
    target.mItemDepotRemain = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_depot_pay_standard, "field 'mItemDepotPayStandard'");
    target.mItemDepotPayStandard = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_depot_tv_gps, "field 'mItemDepotTvGps'");
    target.mItemDepotTvGps = (TextView) view;
    view = finder.findRequiredView(source, R.id.stop_item_depot, "field 'mStopItemDepot'");
    target.mStopItemDepot = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.stop_im_location, "field 'mStopImLocation'");
    target.mStopImLocation = (ImageView) view;
    view = finder.findRequiredView(source, R.id.stop_et_address, "field 'mStopEtAddress'");
    // It is bound as an AutoCompleteTextView, so the layout entry for stop_et_address must be that
    // class or a subclass.
    target.mStopEtAddress = (AutoCompleteTextView) view;
    view = finder.findRequiredView(source, R.id.stop_item_tv_address, "field 'mStopItemTvAddress'");
    target.mStopItemTvAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.stop_item_tv_distance, "field 'mStopItemTvDistance'");
    target.mStopItemTvDistance = (TextView) view;
    view = finder.findRequiredView(source, R.id.stop_item_include, "field 'mStopItemInclude'");
    target.mStopItemInclude = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.stop_item_tv_day, "field 'mStopItemTvDay'");
    target.mStopItemTvDay = (TextView) view;
    // It is cast to TextView to match the field's declared type, so the stop_item_ll_gps entry
    // must be a TextView or a subclass.
    view = finder.findRequiredView(source, R.id.stop_item_ll_gps, "field 'mStopItemLlGps'");
    target.mStopItemLlGps = (TextView) view;
    view = finder.findRequiredView(source, R.id.stop_item_tv_order, "field 'mStopItemTvOrder'");
    target.mStopItemTvOrder = (TextView) view;
    view = finder.findRequiredView(source, R.id.stop_iv_search, "field 'mStopIvSearch'");
    target.mStopIvSearch = (ImageView) view;
  }

  /**
   * Clears the same nineteen fields that inject sets; after this, any use of them in the fragment
   * meets null.
   */
  public static void reset(StopCarFragment target) {
    target.mStopItemTvDidian = null;
    target.mStopTvBan = null;
    target.mStopItemTvNight = null;
    target.mBaimapView = null;
    target.mStopLl = null;
    target.mItemDepotAddress = null;
    target.mItemDepotRemain = null;
    target.mItemDepotPayStandard = null;
    target.mItemDepotTvGps = null;
    target.mStopItemDepot = null;
    target.mStopImLocation = null;
    target.mStopEtAddress = null;
    target.mStopItemTvAddress = null;
    target.mStopItemTvDistance = null;
    target.mStopItemInclude = null;
    target.mStopItemTvDay = null;
    target.mStopItemLlGps = null;
    target.mStopItemTvOrder = null;
    target.mStopIvSearch = null;
  }
}
