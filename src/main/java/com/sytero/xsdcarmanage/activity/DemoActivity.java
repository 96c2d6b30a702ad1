/*
 * A test screen whose buttons each fire one request: a call to the parking server, a payment QR
 * request, or a WeChat login request. onCreate sets the layout, binds the views through
 * ButterKnife, registers the WeChat API handle and attaches this activity as the click listener.
 * onClick then dispatches on the view id to one private request method. Each request method builds
 * a string-to-string map of fixed sample values and hands it to HttpUtils with an OkHttp Callback
 * that reads the response body. Only the QR request carries its result back to the screen, posting
 * to the main handler to draw the code.
 */
package com.sytero.xsdcarmanage.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.e.QrCodeUtil;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.HttpUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DemoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Prefix for the parkingPay endpoints, to which each method appends its own path. For example,
     * uploadImage posts to this plus "upload/" and carLeave to this plus "carLeave".
     */
    private final String restBaseUrl = "http://192.168.0.117:8080/parkingServ/rest/parkingPay/";
    /**
     * Target of the form post in requestPayQrCode; unlike restBaseUrl, it is used as is with no
     * path appended.
     */
    private final String aliPayUrl = "http://carpark.example/parkingServ/servlet/AliQrPay";
    @InjectView(R.id.user_stop)
    Button mUserStop;
    @InjectView(R.id.user_pay)
    Button mUserPay;
    @InjectView(R.id.car_leave)
    Button mCarLeave;
    @InjectView(R.id.user_money)
    Button mUserMoney;
    @InjectView(R.id.user_invoice)
    Button mUserInvoice;
    @InjectView(R.id.user_reshua)
    Button mUserReshua;
    @InjectView(R.id.user_image)
    Button mUserImage;
    @InjectView(R.id.qrcode_img)
    ImageView mQrcodeImg;
    @InjectView(R.id.user_uppoint)
    Button mUserUppoint;
    @InjectView(R.id.depot_comin)
    Button mDepotComin;
    @InjectView(R.id.depot_exit)
    Button mDepotExit;
    @InjectView(R.id.depot_info)
    Button mDepotInfo;
    @InjectView(R.id.demo_web)
    WebView mDemoWeb;
    @InjectView(R.id.qrcode_encode)
    Button mQrcodeEncode;
    @InjectView(R.id.qrcode_dencode)
    Button mQrcodeDencode;

    /**
     * Set by registerWeChat during onCreate and read by the qrcode_encode branch of onClick, so it
     * exists before any click can arrive.
     */
    private IWXAPI wxApi;
    /**
     * Created while the activity is constructed, so it posts to that thread's looper; PollRunnable
     * schedules itself through it.
     */
    private Handler handler = new Handler();
    /**
     * A single shared instance, so each reschedule posts the same Runnable object again.
     */
    private PollRunnable pollRunnable = new PollRunnable();

    /**
     * Thirteen buttons get this activity as their listener. mQrcodeImg and mDemoWeb get none, so
     * taps on them never reach onClick.
     */
    private void setClickListeners() {
        mUserStop.setOnClickListener(this);
        mCarLeave.setOnClickListener(this);
        mUserPay.setOnClickListener(this);
        mUserImage.setOnClickListener(this);
        mUserReshua.setOnClickListener(this);
        mUserInvoice.setOnClickListener(this);
        mUserMoney.setOnClickListener(this);
        mUserUppoint.setOnClickListener(this);
        mDepotComin.setOnClickListener(this);
        mDepotExit.setOnClickListener(this);
        mDepotInfo.setOnClickListener(this);
        mQrcodeDencode.setOnClickListener(this);
        mQrcodeEncode.setOnClickListener(this);
    }

    /**
     * createWXAPI builds the handle for this context and app id, and registerApp then registers
     * the same id string with that handle.
     */
    private void registerWeChat() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Posts park_lot_code as JSON to the ParkLotInfo endpoint and reads the whole reply body into
     * a string.
     */
    private void queryParkLot() {
        String queryParkLotUrl = "http://203.0.113.10:8080/parkingServ/parkinglotmanage/parkingLotPay/ParkLotInfo";
        Map<String, String> params = new HashMap<>();
        params.put("park_lot_code", "tcc00001");
        HttpUtils.postJson(queryParkLotUrl, params, new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                // OkHttp's string() reads the body to the end and closes it, so it can be called
                // only once per response.
                String result = response.body().string();
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Sends the same lot code as queryParkLot, plus car_num, to the parkLotLeave endpoint.
     */
    private void parkLotLeave() {
        String parkLotLeaveUrl = "http://203.0.113.10:8080/parkingServ/parkinglotmanage/parkingLotPay/parkLotLeave";
        Map<String, String> params = new HashMap<>();
        params.put("park_lot_code", "tcc00001");
        params.put("car_num", "湘B637XX");
        HttpUtils.postJson(parkLotLeaveUrl, params, new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Besides the lot code and car_num, this sends a photo field that holds only a file name, not
     * image data.
     */
    private void parkLotIn() {
        String parkLotInUrl = "http://203.0.113.10:8080/parkingServ/parkinglotmanage/parkingLotPay/parkLotIn";
        Map<String, String> params = new HashMap<>();
        params.put("park_lot_code", "tcc00001");
        params.put("photo", "car.jpg");
        params.put("car_num", "湘B637XX");
        HttpUtils.postJson(parkLotInUrl, params, new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Form-posts total_amount and turns the returned text into a QR code on screen.
     */
    private void requestPayQrCode() {
        Map<String, String> params = new HashMap<>();
        params.put("total_amount", "0.01");
        HttpUtils.postForm(aliPayUrl, params, new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                final String result = response.body().string();
                Log.i("total_amount", result);
                // Bitmap decoding and setImageBitmap run in a Runnable posted to AppContext's main
                // handler, so the ImageView is changed on the main thread.
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The mipmap icon goes to createQrCode together with the response text
                            // and a 600 by 600 size. Any exception is printed and the previous
                            // image stays in place.
                            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.dialog_zfb);
                            Bitmap bitmap = QrCodeUtil.createQrCode(result, 600, 600, icon);
                            mQrcodeImg.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    private void handleUppoint() {

    }

    /**
     * Posts an empty map to restBaseUrl plus "upload/", so the request carries no parameters.
     */
    private void uploadImage() {
        String uploadImgUrl = restBaseUrl + "upload/";
        HashMap<String, String> postParams = new HashMap<>();

        HttpUtils.postJson(uploadImgUrl, postParams, new Callback() {
            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Sends only car_num to the updateInvoice endpoint.
     */
    private void updateInvoice() {
        String updateInvoiceUrl = restBaseUrl + "updateInvoice";
        Map<String, String> params = new HashMap<>();
        params.put("car_num", "湘B637XX");

        HttpUtils.postJson(updateInvoiceUrl, params, new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Sends car_num to restBaseUrl plus "getInvoicMoney".
     */
    private void getInvoiceMoney() {
        String getInvoiceMoneyUrl = restBaseUrl + "getInvoicMoney";
        Map<String, String> params = new HashMap<>();
        params.put("car_num", "湘B637XX");

        HttpUtils.postJson(getInvoiceMoneyUrl, params, new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * parking_time is the current clock time in the device's default time zone; min_time and
     * parking_code are fixed strings.
     */
    private void requestPayMoney() {
        String getPayMoneyUrl = restBaseUrl + "getPayMoney";
        long curTime = System.currentTimeMillis();
        // A new formatter is built on each call. HH gives a 24-hour clock, so 2 pm appears as 14.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Map<String, String> params = new HashMap<>();
        params.put("parking_time", formatter.format(new Date(curTime)));
        params.put("min_time", "120");
        params.put("parking_code", "A00001");
        HttpUtils.postJson(getPayMoneyUrl, params, new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Posts car_num and parking_code to the carLeave endpoint.
     */
    private void carLeave() {
        String carLeaveUrl = restBaseUrl + "carLeave";
        Map<String, String> params = new HashMap<>();
        params.put("car_num", "湘B637XX");
        params.put("parking_code", "A00001");
        HttpUtils.postJson(carLeaveUrl, params, new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Sends the car number, min_time 120, cost_money 20 and pay_way 2 to selfPay, all as strings
     * in the map.
     */
    private void selfPay() {
        String selfPayUrl = restBaseUrl + "selfPay";
        Map<String, String> params = new HashMap<>();
        params.put("car_num", "湘B637XX");
        params.put("min_time", "120");
        params.put("cost_money", "20");
        params.put("pay_way", "2");
        HttpUtils.postJson(selfPayUrl, params, new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Like requestPayMoney, this stamps parking_time with the current time; it also adds a photo
     * name and car_num, then posts to autoPay.
     */
    private void autoPay() {
        String autoPayUrl = restBaseUrl + "autoPay";
        long curTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Map<String, String> params = new HashMap<>();
        params.put("photo", "test.jpg");
        params.put("car_num", "湘B637XX");
        params.put("parking_time", formatter.format(new Date(curTime)));
        params.put("parking_code", "A00001");
        HttpUtils.postJson(autoPayUrl, params, new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Each handled id maps to exactly one action; an id with no case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_stop:
                autoPay();
                break;
            case R.id.car_leave:
                carLeave();
                break;
            case R.id.user_pay:
                selfPay();
                break;
            case R.id.user_image:
                uploadImage();
                break;
            case R.id.user_reshua:
                updateInvoice();
                break;
            case R.id.user_invoice:
                getInvoiceMoney();
                break;
            case R.id.user_money:
                requestPayMoney();
                break;
            case R.id.user_uppoint:
                handleUppoint();
                break;
            case R.id.depot_comin:
                parkLotIn();
                break;
            case R.id.depot_exit:
                parkLotLeave();
                break;
            case R.id.depot_info:
                queryParkLot();
                break;
            case R.id.qrcode_dencode:
                requestPayQrCode();
                break;
            case R.id.qrcode_encode:
                Log.i("denglu", "222222222222222222222");
                // If the WeChat app is not installed, the method logs and returns without sending
                // any request.
                if (!wxApi.isWXAppInstalled()) {
                    Log.i("denglu", "meiyanzhuang");
                    return;
                }
                // SendAuth.Req asks the WeChat app for an OAuth-style login. The scope asks for
                // user profile access, and the state value comes back with the result so the reply
                // can be matched to this request.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "diandi_wx_login";
                wxApi.sendReq(req);
                Log.i("denglu", "1111111111111111111111111");
                break;
        }

    }

    /**
     * Order matters here. The layout must be set before ButterKnife.inject looks for views in it,
     * and the fields and wxApi must exist before setClickListeners makes onClick reachable.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        ButterKnife.inject(this);
        registerWeChat();
        setClickListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    // Reschedules itself every five seconds once started.
    class PollRunnable implements Runnable {

        @Override
        public void run() {
            // Posting the same instance from its own run forms the loop; only
            // handler.removeCallbacks with this object would end it.
            handler.postDelayed(pollRunnable, 5000);
        }

    }
}
