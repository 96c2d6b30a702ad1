/*
 * Shows a list of charging state items and a stop control that sends an end-of-charging request.
 * onCreate injects the views, sets up the custom action bar, loads the item labels, attaches the
 * adapter and then wires the stop control. stopCharging posts the current time with a fixed
 * station code and amount through HttpUtils.postJson, then parses the reply with Gson. It shows
 * the reply's message, or a network error on failure, through the handler from AppContext.
 */
package com.sytero.xsdcarmanage.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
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
import com.sytero.xsdcarmanage.bean.StopChargingBean;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 车辆充电状态/充电之后
 */
public class ChargingStateActivity extends AppCompatActivity {

    /**
     * Null until initStateList loads the charging_state_item array. The adapter reads its length,
     * so the array must be set before the adapter is attached.
     */
    private String[] stateItems = null;
    @InjectView(R.id.charging_state_lv)
    ListView mChargingStateLv;
    @InjectView(R.id.charging_stop)
    TextView mChargingStop;
    private ActionBar actionBar;

    private void initStateList() {
        // The array is loaded before the adapter is created and attached, since getCount would
        // throw on a null array.
        stateItems = getResources().getStringArray(R.array.charging_state_item);
        ChargingItemAdapter adapter = new ChargingItemAdapter();
        mChargingStateLv.setAdapter(adapter);
    }

    private void initListeners() {
        mChargingStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopCharging();
            }
        });
    }

    /**
     * 结束充电  指令
     */
    private void stopCharging() {
        //获取系统当前时间：
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The end time uses the device's default time zone and the pattern year-month-day followed
        // by 24-hour hours, minutes and seconds, joined by dashes, a space and colons.
        String endTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        Map<String, String> params = new HashMap<String, String>();
        params.put("power_code", "cdz001");//充电桩编码
        params.put("end_time", endTime);//终止充电时间
        params.put("actual_money", "3");//实际支付的金额
        // The reply arrives on an OkHttp background thread, so both outcomes hand their toast to
        // the handler from AppContext instead of touching the UI here.
        HttpUtils.postJson("http://api.example/parkingServ/powermanage/powerServ/endPowerTime", params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(ChargingStateActivity.this, getResources().getString(R.string.net_error));
                    }
                });
            }
            @Override
            public void onResponse(Response response) throws IOException {
                String jsonInfo = response.body().string();
                // The reply body is parsed once into StopChargingBean, and only its message field
                // is shown to the user.
                final StopChargingBean stop=new Gson().fromJson(jsonInfo,StopChargingBean.class);
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(ChargingStateActivity.this, stop.message);
                    }
                });
            }

        });
    }

    /**
     * 初始化actionbar
     */
    protected void initActionBar() {
        // Same custom action bar as the other screens, titled car_charging_state; both back
        // controls finish this activity.
        actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.item_actionbar);
        ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.car_charging_state));
        ((ImageView) actionBar.getCustomView().findViewById(R.id.action_home_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) actionBar.getCustomView().findViewById(R.id.action_text_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_state);
        // Injection must follow setContentView, because the injector looks up charging_state_lv
        // and charging_stop in that layout.
        ButterKnife.inject(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }
        initActionBar();

        initStateList();
        initListeners();
    }

    /**
     * Caches a row's key and value views and stores itself in the row's tag, so recycled rows skip
     * the lookups.
     */
    class ChargingItemHolder {
        TextView valueView;
        TextView keyView;

        public ChargingItemHolder(View convertView) {
            valueView = (TextView) convertView.findViewById(R.id.charging_item_value);
            keyView = (TextView) convertView.findViewById(R.id.charging_item_key);
            convertView.setTag(this);
        }
    }

    public class ChargingItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One row per label in stateItems.
            return stateItems.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ChargingItemHolder holder;
            if (convertView == null) {
                convertView = View.inflate(ChargingStateActivity.this, R.layout.item_charging, null);
                holder = new ChargingItemHolder(convertView);
            } else {
                holder = (ChargingItemHolder) convertView.getTag();
            }

            // Each row shows its label as the key and the same fixed value text.
            holder.keyView.setText(stateItems[position]);
            holder.valueView.setText("123456789");

            // Only the first row's value gets the accent colour.
            if (position == 0) {
                holder.valueView.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            return convertView;
        }
    }

}
