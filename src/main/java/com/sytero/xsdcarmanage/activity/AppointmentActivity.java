/*
 * Shows one parking lot's details passed in by the launching screen and lets the user reserve a
 * space there. onCreate inflates the layout, binds the views, sets a custom action bar, reads the
 * saved plate number and login phone from preferences, wires the order and cancel buttons, and
 * then fills the lot fields. Pressing order sends the lot code, plate and phone to the appointment
 * endpoint and closes the screen when the reply code is 1. Cancel and both action bar back
 * controls just finish.
 */
package com.sytero.xsdcarmanage.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.bean.ParkInfolist;
import com.sytero.xsdcarmanage.bean.RegisterResult;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;
import com.sytero.xsdcarmanage.view.MultiEditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AppointmentActivity extends AppCompatActivity implements View.OnClickListener {
    @InjectView(R.id.appointment_tv_address)
    TextView mAppointmentTvAddress;
    @InjectView(R.id.appointment_tv_night)
    TextView mAppointmentTvNight;
    @InjectView(R.id.appointment_multiedit)
    MultiEditText mAppointmentMultiedit;
    @InjectView(R.id.appointment_tv_order)
    TextView mAppointmentTvOrder;
    @InjectView(R.id.appointment_tv_cancel)
    TextView mAppointmentTvCancel;
    @InjectView(R.id.appointment_tv_ban)
    TextView mAppointmentTvBan;
    @InjectView(R.id.stop_item_tv_didian)
    TextView mStopItemTvDidian;
    @InjectView(R.id.stop_item_tv_distance)
    TextView mStopItemTvDistance;
    @InjectView(R.id.appointment_tv_day)
    TextView mAppointmentTvDay;
    protected ActionBar actionBar;
    protected TextView actionBarTitle;
    /**
     * loadUserInfo and showParkingInfo fill these during onCreate, and submitAppointment reads
     * them as its three request parameters.
     */
    private String carNum, parkingCode, phone;

    /**
     * Both values default to an empty string when nothing is stored, so carNum is empty rather
     * than null, and onClick can block the order with a prompt.
     */
    private void loadUserInfo() {
        carNum = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum", "");
        phone = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "Loginphone", "");
    }

    private void showParkingInfo() {
        // The Intent must carry a ParkInfolist.ParkInfo under "parkinfo"; without it parkInfo is
        // null and the next line throws.
        ParkInfolist.ParkInfo parkInfo = (ParkInfolist.ParkInfo) getIntent().getSerializableExtra("parkinfo");
        parkingCode = parkInfo.parking_code;
        mAppointmentTvAddress.setText(parkInfo.area_name);
        mAppointmentTvDay.setText(parkInfo.cost1 + "/" + getResources().getString(R.string.stop_parking_hour) + "(" + parkInfo.time1 + ")");
        mAppointmentTvNight.setText(parkInfo.cost2 + "/" + getResources().getString(R.string.stop_parking_hour) + "(" + parkInfo.time2 + ")");
        mAppointmentMultiedit.setText(parkingCode);
    }

    private void bindClickListeners() {
        mAppointmentTvOrder.setOnClickListener(this);
        mAppointmentTvCancel.setOnClickListener(this);
    }

    private void submitAppointment() {
        Long reservationTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
        Date curDate = new Date(reservationTime);
        String time = formatter.format(curDate);

        Map<String, String> params = new HashMap<>();
        params.put("parking_code", parkingCode);
        params.put("car_num", carNum);
        params.put("phone", phone);
        // The reply text arrives on the main thread and is parsed as JSON into RegisterResult, and
        // only code 1 counts as success. Any other code, or no reply, logs the raw reply and shows
        // the failure toast while the screen stays open.
        HttpUtils.fetchResponseAsync(ApiUrls.appointmentUrl, params, new HttpUtils.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                RegisterResult registerResult = gson.fromJson(result, RegisterResult.class);
                if (registerResult != null && registerResult.code == 1) {
                    ToastUtils.showToast(AppointmentActivity.this,getResources().getString(R.string.appointment_success));
                    finish();
                } else {
                    Log.i("车位信息", String.valueOf(result));
                    ToastUtils.showToast(AppointmentActivity.this,getResources().getString(R.string.appointment_error));
                }
            }
        });
    }


    /**
     * Replaces the default title with the item_actionbar custom view. Its back arrow and back text
     * both finish the activity, just as the cancel button does.
     */
    private void initActionBar() {
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.item_actionbar);
        actionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        actionBarTitle.setText(getResources().getText(R.string.appointment_parking));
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.appointment_tv_order:
                // An empty plate number stops the order here, so the request is never sent with an
                // empty car_num.
                if (TextUtils.isEmpty(carNum)) {
                    ToastUtils.showToast(this, getResources().getString(R.string.depot_help_carnum));
                } else {
                    submitAppointment();
                }
                break;
            case R.id.appointment_tv_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before injection so the annotated ids resolve. showParkingInfo
        // runs last because it writes into injected views and sets parkingCode.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }
        ButterKnife.inject(this);
        initActionBar();
        loadUserInfo();
        bindClickListeners();
        showParkingInfo();
    }
}
