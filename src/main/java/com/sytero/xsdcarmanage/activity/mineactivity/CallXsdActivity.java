/*
 * Screen with a custom action bar and three tappable views: one opens the dialer with a fixed
 * number filled in, one posts a parking-payment form to a remote service, and one has no action.
 * onCreate inflates the layout and lets ButterKnife fill the @InjectView fields. It then sets up
 * the bar and the listeners, which need those fields to be non-null. The POST sends fixed car and
 * parking codes plus the current time, and only logs what comes back.
 */
package com.sytero.xsdcarmanage.activity.mineactivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.h.HttpUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CallXsdActivity extends AppCompatActivity {

    @InjectView(R.id.call_ll_phone)
    LinearLayout mCallLlPhone;
    @InjectView(R.id.stop)
    TextView mStop;
    @InjectView(R.id.leave)
    TextView mLeave;
    protected ActionBar actionBar;
    protected TextView actionBarTitle;

    private void bindClickListeners() {
        mCallLlPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "0000-00000000");
                intent.setData(data);
                startActivity(intent);
            }
        });
        mStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                uploadParkingPay();
            }
        });
        mLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Builds the request body as a string map and hands it to HttpUtils.postJson. The car number
     * and parking code are fixed literals, photo is always empty, and parking_time is the device
     * clock at the moment of the tap.
     */
    private void uploadParkingPay() {
        String car_num = "湘AD07541";
        String parking_code = "A00001";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String parking_time = df.format(new Date());// new Date()为获取当前系统时间
        Log.i("停车测试", parking_time);
        Map<String, String> map = new HashMap<String, String>();
        map.put("photo", "");
        map.put("car_num", car_num);
        map.put("parking_time", parking_time);
        map.put("parking_code", parking_code);
        HttpUtils.postJson("http://parking-service.example/parkingServ/rest/parkingPay/autoPay", map, new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                // The text read by response.body().string() is only written to the log and is
                // never shown in the UI.
                Log.i("停车测试", response.body().string());
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }


    private void initActionBar() {
        //初始化actionbar
        actionBar = getSupportActionBar();
        assert actionBar != null;
        // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so the standard title
        // and home icon give way to the item_actionbar layout.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.item_actionbar);
        // The custom view exists only after setCustomView, so these lookups must come after it; a
        // missing id would make the following calls throw.
        actionBarTitle = (TextView) actionBar.getCustomView().findViewById(
                R.id.actionbar_title);
        actionBarTitle.setText(getResources().getText(R.string.about_us));

        //设置点击事件
        ImageView homeBack = (ImageView) actionBar.getCustomView().findViewById(
                R.id.action_home_back);
        TextView textBack = (TextView) actionBar.getCustomView().findViewById(R.id.action_text_back);
        textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        homeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_xsd);
        // Must follow setContentView, because injection looks up the views in the inflated layout;
        // bindClickListeners relies on the fields it fills.
        ButterKnife.inject(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }
        initActionBar();
        bindClickListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
