/*
 * Shows the stored car's warning service status and its list of warning records, and lets the user
 * switch the service on or off. onCreate reads the car number from preferences. initHeader then
 * builds a list header, starts the status query and wires the open and cancel controls. Each
 * request goes through HttpUtils.postJson and its reply is parsed with the shared Gson in a
 * background callback; UI changes are then posted with runOnUiThread. The field code holds the
 * last known status (1 means opened) and decides which server call the header controls make, while
 * warnList holds the records read by WarnAdapter.
 */
package com.sytero.xsdcarmanage.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.google.gson.Gson;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.bean.WarnListBean;
import com.sytero.xsdcarmanage.bean.WarnStateBean;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.LogUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆预警界面
 */
public class CarWarningAcitvity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Filled by ButterKnife.inject in onCreate through the generated injector; it is null before
     * that call.
     */
    @InjectView(R.id.varning_lv)
    ListView mVarningLv;
    private String carNum;
    /**
     * Last known service status. It starts at 0, is set from the server's code by the query and
     * open calls, and is reset to 0 after a successful cancel. It is written on network callback
     * threads and read by the click listeners.
     */
    private int code = 0;
    /**
     * Status line inside the list header, found in initHeader; the callbacks write to it only
     * inside runOnUiThread.
     */
    private TextView stateView;

    private WarnAdapter warnAdapter;
    /**
     * Null until the first list reply arrives, and getCount treats null as empty. Each reply
     * replaces the list as a whole, never merging into it.
     */
    private List<WarnListBean.WarnInfo> warnList;
    /**
     * Created in onCreate before initHeader, because the status query started there parses its
     * reply with it.
     */
    private Gson gson;
    private ActionBar actionBar;

    /**
     * 最开始 查询预警服务的开通状态
     */
    private void queryWarnState(String carNumber) {
        // Every request in this class sends the same single parameter, car_num.
        Map<String, String> params = new HashMap<>();
        params.put("car_num", carNumber);/*车牌号*/
        HttpUtils.postJson(ApiUrls.getWarningInfoUrl, params, new
                Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // The body is read once as a string, since an OkHttp response body can be
                        // consumed only a single time.
                        String jsonInfo = response.body().string();
                        LogUtils.logInfo("qijia1", jsonInfo);

                        final WarnStateBean state = gson.fromJson(jsonInfo, WarnStateBean.class);
                        code = state.code;/*状态值   1,代表开通*/
                        // When the service is open, the record list is requested at once from this
                        // background thread. loadWarnList only starts another asynchronous request
                        // and touches no views here.
                        if (code == 1) {
                            loadWarnList(carNum);
                        }
                        // The header is updated on the UI thread. With code 1 it shows the fixed
                        // opened text; otherwise it shows the server's message, so the user sees
                        // the server's reason.
                        CarWarningAcitvity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (code == 1) {
                                    stateView.setText(R.string.car_forewarning_open);
                                } else {
                                    stateView.setText(state.message);
                                }
                            }
                        });
                    }
                });

    }

    /**
     * Item taps are routed to this activity's onItemClick.
     */
    private void initListView() {
        mVarningLv.setOnItemClickListener(this);
    }

    /**
     * 开通车辆预警服务
     */
    private void openWarning(String carNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("car_num", carNumber);/*车牌号*/
        HttpUtils.postJson(ApiUrls.carWarningUrl, params, new
                Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String jsonInfo = response.body().string();
                        final WarnStateBean state = gson.fromJson(jsonInfo, WarnStateBean.class);
                        // The status is taken from the reply whatever it is, and the list request
                        // is sent even when code did not become 1.
                        code = state.code;/*状态值   1,代表开通*/
                        loadWarnList(carNum);
                        CarWarningAcitvity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The server's message is toasted in every case, and the header
                                // switches to the opened text only when code is 1. Otherwise the
                                // previous header text stays.
                                ToastUtils.showToast(CarWarningAcitvity.this, state.message);
                                if (code == 1) {
                                    stateView.setText(R.string.car_forewarning_open);
                                }
                            }
                        });
                    }
                });
    }

    private void initHeader() {
        // The header is inflated without a parent and added to the list, so it becomes row 0 and
        // shifts every record's position by one; onItemClick undoes that shift.
        View headView = View.inflate(this, R.layout.warnhead, null);
        TextView carNumView = (TextView) headView.findViewById(R.id.warnhead_mycar);
        carNumView.setText(carNum);
        stateView = (TextView) headView.findViewById(R.id.warnhead_state);
        // The query starts before warnAdapter exists. Its UI updates are posted to the UI thread
        // and run only after this method returns, by which time the adapter is set.
        queryWarnState(carNum);/*再获取其他信息*/
        warnAdapter = new WarnAdapter();
        mVarningLv.setAdapter(warnAdapter);
        mVarningLv.addHeaderView(headView);

        TextView openView = (TextView) headView.findViewById(R.id.warnhead_open);
        TextView cancelView = (TextView) headView.findViewById(R.id.warnhead_cancel);
        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open control calls the server only when code is not 1; otherwise it tells
                // the user the service is already open.
                if (code != 1) {
                    openWarning(carNum);
                } else {
                    ToastUtils.showToast(CarWarningAcitvity.this, "您已开通该服务,无需重复开通");
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel control mirrors this: it calls the server only when code is 1,
                // otherwise it asks the user to open the service first.
                if (code == 1) {
                    closeWarning(carNum);
                } else {
                    ToastUtils.showToast(CarWarningAcitvity.this, "您还未开通该服务,请先开通");
                }
            }
        });
    }

    /**
     * Asks the server to cancel the warning service for the car. On a reply with code 1, code is
     * reset to 0 at once on the callback thread, so a later tap already sees the closed state. The
     * UI thread then shows the closed text and empties the list.
     */
    private void closeWarning(String carNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("car_num", carNumber);/*车牌号*/
        HttpUtils.postJson(ApiUrls.cancelCarWarningUrl, params, new
                Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String jsonInfo = response.body().string();
                        final WarnStateBean state = gson.fromJson(jsonInfo, WarnStateBean.class);
                        if (state.code == 1) {
                            code = 0;
                        }
                        CarWarningAcitvity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(CarWarningAcitvity.this, state.message);
                                // On a failed cancel only the server message is shown; the header
                                // and the list stay as they were.
                                if (state.code != 1) {
                                    return;
                                }
                                stateView.setText(R.string.car_forewarning_no);
                                // warnList may still be null if no list reply has arrived.
                                // Clearing it empties the shown rows without replacing the
                                // reference.
                                if (warnList != null) {
                                    warnList.clear();
                                }
                                warnAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                });
    }

    /**
     * 查询预警列表
     */
    private void loadWarnList(String carNum) {

        Map<String, String> params = new HashMap<>();
        params.put("car_num", carNum);/*车牌号*/
        HttpUtils.postJson(ApiUrls.getRecordInfoUrl, params, new
                Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String jsonInfo = response.body().string();
                        // The whole list is parsed here, off the UI thread, and only the reference
                        // swap happens on the UI thread, so the adapter never reads a half-built
                        // list.
                        final WarnListBean bean = gson.fromJson(jsonInfo, WarnListBean.class);
                        CarWarningAcitvity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // bean.source replaces the previous list; if the reply has no
                                // source field, Gson leaves it null and getCount returns 0.
                                warnList = bean.source;
                                warnAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                });
    }

    /**
     * 初始化actionbar
     */
    protected void initActionBar() {
        // Replaces the standard bar contents with the item_actionbar layout. Both back controls in
        // it simply close this screen.
        actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.item_actionbar);
        ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(R.string.car_forewarning);
        ((ImageView) actionBar.getCustomView().findViewById(R.id.action_home_back)).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) actionBar.getCustomView().findViewById(R.id.action_text_back)).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_warning_acitvity);
        // Must run after setContentView, so the injector can find varning_lv in the inflated
        // layout.
        ButterKnife.inject(this);
        // The action bar shadow is removed only from Lollipop on, the version that introduced view
        // elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }
        initActionBar();

        gson = new Gson();
        // Reads the car number stored under savecarNum, falling back to the given default. Every
        // request on this screen sends this value, so it must be read before initHeader.
        carNum = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum", "");/*获取储存的车牌号*/

        initHeader();
        initListView();
    }

    /**
     * 预警服务 地址单击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row, so it is skipped and other rows map to warnList index
        // position minus one. For example, tapping the first record gives position 1 and
        // warnList.get(0).
        if (warnList != null && position > 0) {
            WarnListBean.WarnInfo warnInfo = warnList.get(position - 1);
            List<double[]> addressList = new ArrayList<>();
            // The coordinates are passed as a two-element array, longitude first and latitude
            // second.
            double[] address = new double[2];
            address[0] = warnInfo.longitude;
            address[1] = warnInfo.latitude;
            int addr_type = warnInfo.addr_type;
            // Only records whose addr_type is 3 or 5 open the main screen; taps on other records
            // do nothing.
            if (addr_type == 3 || addr_type == 5) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("address", address);
                // The flags start MainActivity in a fresh task and clear the existing activities,
                // and finish closes this screen as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Draws one row per record in warnList, reusing rows through the holder stored in each view's
     * tag.
     */
    class WarnAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return warnList != null ? warnList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; onItemClick reads warnList directly
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WarnItemHolder holder;
            // A new row is inflated only when the list offers no view to recycle. Otherwise the
            // holder made at inflation is taken back from the tag.
            if (convertView == null) {
                convertView = View.inflate(CarWarningAcitvity.this, R.layout.item_warnhead, null);
                holder = new WarnItemHolder(convertView);
            } else {
                holder = (WarnItemHolder) convertView.getTag();
            }

            WarnListBean.WarnInfo warnInfo = warnList.get(position);
            // The coordinate text joins longitude and latitude with a colon; for example, 116.3
            // and 39.9 give "116.3:39.9".
            holder.coordinateView.setText(warnInfo.longitude + ":" + warnInfo.latitude);
            holder.addressView.setText(warnInfo.address);
            holder.timeView.setText(warnInfo.find_time);

            return convertView;
        }

        class WarnItemHolder {
            TextView addressView;
            TextView coordinateView;
            TextView timeView;

            public WarnItemHolder(View convertView) {
                addressView = (TextView) convertView.findViewById(R.id.item_warnhead_look);
                coordinateView = (TextView) convertView.findViewById(R.id.item_warnhead_address);
                timeView = (TextView) convertView.findViewById(R.id.item_warnhead_time);
                // Storing the holder in the tag lets getView skip the findViewById calls for
                // reused rows.
                convertView.setTag(this);
            }
        }
    }
}
