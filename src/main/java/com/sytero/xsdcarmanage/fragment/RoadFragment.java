/*
 * Lets the driver pay for parking. It fills in a 6-character parking code from the server, takes a
 * duration from an hour wheel (00–12) and a minute wheel (00 or 30), fetches the price and opens
 * PayDialogFragment. The payment choice comes back over EventBus: AlipayOrderEvent runs Alipay's
 * PayTask on a worker thread and hands the result to payHandler, and AlipayPostEvent sends a
 * WeChat PayReq through the IWXAPI made in onCreate. Wheel listeners keep hourValue and
 * minuteValue current. The price reply sets money, which the Alipay thread reads along with
 * payMinutes and orderNumber.
 */
package com.sytero.xsdcarmanage.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.model.LatLng;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.adapter.ArrayWheelAdapter;
import com.sytero.xsdcarmanage.adapter.WheelChangeListener;
import com.sytero.xsdcarmanage.bean.AliPayCallbackBean;
import com.sytero.xsdcarmanage.bean.PriceSumbean;
import com.sytero.xsdcarmanage.bean.RoadStopBean;
import com.sytero.xsdcarmanage.bean.WechatPayInfo;
import com.sytero.xsdcarmanage.event.AlipayOrderEvent;
import com.sytero.xsdcarmanage.event.AlipayPostEvent;
import com.sytero.xsdcarmanage.event.LatLngEvent;
import com.sytero.xsdcarmanage.g.PayCallbackHandler;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.LogUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;
import com.sytero.xsdcarmanage.view.MultiEditText;
import com.sytero.xsdcarmanage.view.RushBuyCountDownTimerView;
import com.sytero.xsdcarmanage.view.WTimeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RoadFragment extends Fragment {
    @InjectView(R.id.pay_iv_iv)
    ImageView mPayIvIv;
    @InjectView(R.id.pay_hour_fragment)
    WTimeView mPayHourFragment;
    @InjectView(R.id.pay_minute_fragment)
    WTimeView mPayMinuteFragment;
    @InjectView(R.id.pay_payment)
    TextView mPayPayment;

    @InjectView(R.id.edittext_pay)
    MultiEditText mEdittextPay;
    @InjectView(R.id.stop_order_tv_car)
    TextView mStopOrderTvCar;
    @InjectView(R.id.stop_order_ll)
    LinearLayout mStopOrderLl;
    @InjectView(R.id.timerView)
    RushBuyCountDownTimerView mTimerView;

    /**
     * Holds the text of the hour wheel's current item. It stays null until setupHourWheel sets it
     * to "00", which onCreateView does before any click can read it.
     */
    private String hourValue;
    private String minuteValue;
    /**
     * The index equals the number of hours, so 0 to 12 hours are offered; minuteValues allows only
     * whole or half hours.
     */
    String[] hourValues = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    String[] minuteValues = {"00", "30"};
    /**
     * Car number read from the "savecarNum" preference. It is empty when none is saved and is then
     * sent as an empty car_num.
     */
    private String carNum;

    private double latitude;
    private double longitude;
    private IWXAPI wxApi;
    /**
     * Price from the latest successful price reply. It is written on the network thread and read
     * by the Alipay thread.
     */
    private float money;
    private int payMinutes;
    /**
     * The last pay dialog opened; both payment paths dismiss it once their request is under way.
     */
    private PayDialogFragment payDialog;
    /**
     * Cut from the Alipay order string in onEvent and passed into the callback bean.
     */
    private String orderNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerWxApp();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View main = inflater.inflate(R.layout.activity_pay, container, false);
        // Fills the @InjectView fields; every later step in this method uses them, so this call
        // must come first.
        ButterKnife.inject(this, main);

        // Registering here and unregistering in onDestroyView keeps the two calls paired when the
        // view is recreated; EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
        queryParkingCode();

        bindListeners();

        mEdittextPay.setTextVisible(true);

        setupHourWheel(mPayHourFragment, hourValues);
        setupMinuteWheel(mPayMinuteFragment, minuteValues);
        return main;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected views, so a callback arriving later finds mEdittextPay null and skips
        // its update.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 查询车位号码的网络请求
     */
    private void queryParkingCode() {
        carNum = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum", "");
        // Without a saved car number it only shows a hint and sends no request, so the user fills
        // in the code field.
        if (TextUtils.isEmpty(carNum)) {
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.depot_help_carnum));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("carNo", carNum);
        HttpUtils.postJson("http://api.example/clsd/rest/com/getParkingCode", map, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body can be read only once, so it is kept in json for both the log and the
                // parse.
                String json = response.body().string().trim();
                LogUtils.logInfo("支付方式", carNum + json);
                com.google.gson.Gson gson = new com.google.gson.Gson();
                final RoadStopBean stop = gson.fromJson(json, RoadStopBean.class);
                // Only code 1 fills the field, using stop.rs. Any other code leaves the field
                // unchanged without a message, and the text is set on the main thread through the
                // posted runnable.
                if (stop.code == 1) {
                    AppContext.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mEdittextPay == null) return;
                            mEdittextPay.setText(stop.rs);
                        }
                    });
                }
            }
        });
    }

    @Subscribe
    public void onEvent(AlipayOrderEvent event) {
        String orderInfo = event.getOrderInfo();
        // The order number is the third "&"-separated field, characters 14 through 33 (20
        // characters). A field shorter than 34 characters throws StringIndexOutOfBoundsException
        // before payment starts.
        String substring = orderInfo.split("&")[2];
        orderNumber = substring.substring(14, 34);
        startAlipay(orderInfo);
        // The dialog is dismissed once the payment thread starts, not when the payment ends.
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }

    private void startAlipay(final String orderInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread.
        Thread payTread = new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(orderInfo, true);
                // money and payMinutes are read when the payment ends, so they carry whatever the
                // last price reply and pay click set.
                AliPayCallbackBean aliPayCallbackBean
                        = new AliPayCallbackBean("" + money, result, 0, "" + payMinutes, orderNumber);

                Message msg = payHandler.obtainMessage();
                msg.obj = aliPayCallbackBean;
                payHandler.sendMessage(msg);
            }
        });
        payTread.start();
    }

    PayCallbackHandler payHandler = new PayCallbackHandler();

    @Subscribe
    public void onEventPostThread(AlipayPostEvent event) {
        sendWechatPay(event.getPayInfo());
    }

    private void bindListeners() {
        mPayPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String parkNum = mEdittextPay.getText().toString().trim();
                // The checks run in order: empty code, a length other than 6, then a zero
                // duration. Each failing check shows its own message and stops the click.
                if (TextUtils.isEmpty(parkNum)) {
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.parking_num_null));
                    return;
                }
                if (parkNum.length() != 6) {
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.parking_num_error));
                    return;
                }
                // Only "00" on both wheels counts as zero; "00" hours with "30" minutes passes as
                // a 30-minute stay.
                if (hourValue.equals("00") && minuteValue.equals("00")) {
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.parking_time_null));
                    return;
                }

                //准备支付,首先计算时间(分钟）
                payMinutes = minutesOf(hourValue) + minutesOf(minuteValue);
                PrefsUtils.putPreference(AppContext.getAppContext(), "paytime", "" + payMinutes);

                //停得开始时间字符串
                String stopBeginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));

                //计算金钱
                OkHttpClient httpClient = new OkHttpClient();
                //表单来源

                FormEncodingBuilder frombody = new FormEncodingBuilder();
                // Minutes go as text, and car_num is the value loaded in queryParkingCode.
                frombody.add("parking_code", parkNum);
                frombody.add("parking_time", stopBeginTime);
                frombody.add("min_time", payMinutes + "");
                frombody.add("car_num", carNum);

                Request request = new Request.Builder()
                        .url(ApiUrls.payMoneyUrl)
                        .post(frombody.build()).build();

                // enqueue returns at once, and OkHttp calls back on one of its own threads, not
                // the main thread.
                httpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        AppContext.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // getActivity() is null once the fragment is detached, and
                                // getResources() would throw then.
                                if (getActivity() == null) return;
                                ToastUtils.showToast(getActivity(), getResources().getString(R.string.net_error));
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String json = response.body().string();
                        // A reply that arrives after the fragment is detached is dropped without a
                        // message.
                        if (getActivity() == null) return;
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        final PriceSumbean price = gson.fromJson(json, PriceSumbean.class);

                        // Code -1 means price.result holds an error text to show; any other code
                        // is taken as a valid price in price.money.
                        if (price.code != -1) {

                            money = price.money;

                            PrefsUtils.putPreference(AppContext.getAppContext(), "roadmoney", money);

                            //显示支付dialog
                            showPayDialog();
                        } else {
                            AppContext.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    ToastUtils.showToast(getActivity(), price.result);
                                }
                            });
                        }
                    }
                });

            }
        });

        // Sends the fragment's latitude and longitude as a LatLngEvent to any EventBus subscriber.
        mStopOrderLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LatLng latLng = new LatLng(latitude, longitude);
                EventBus.getDefault().post(new LatLngEvent(latLng));
            }
        });
    }

    private void registerWxApp() {
        //注册到微信
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "WECHAT_APP_ID");
        wxApi.registerApp("WECHAT_APP_ID");
    }

    //显示支付Dialog
    private void showPayDialog() {
        ApiUrls.payModel = 0;
        // A new dialog is made each time and replaces the stored reference, so only the newest one
        // is dismissed later.
        payDialog = new PayDialogFragment();
        payDialog.show(getFragmentManager(), "PayDialogFragment");
    }


    //发送微信支付
    public void sendWechatPay(WechatPayInfo wechatPayInfo) {
        // Each field of the prepay info is copied unchanged, signature included; sendReq hands the
        // request to WeChat without waiting for the payment result.
        PayReq req = new PayReq();
        req.appId = wechatPayInfo.getAppid();
        req.partnerId = wechatPayInfo.getPartnerid();
        req.prepayId = (wechatPayInfo.getPrepayid());
        req.nonceStr = wechatPayInfo.getNoncestr();
        req.timeStamp = wechatPayInfo.getTimestamp();
        req.packageValue = wechatPayInfo.getPackageValue();
        req.sign = wechatPayInfo.getSign();

        wxApi.sendReq(req);
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }

    /**
     * Fills the wheel with hourValues, shows "00", lets it wrap around and keeps hourValue in step
     * with the selection. onCreateView ignores the returned initial value.
     */
    private String setupHourWheel(final WTimeView wheelView, String[] hourValues) {
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(hourValues);
        wheelView.setAdapter(adapter);
        wheelView.setCurrentItem(0);
        wheelView.setCyclic(true);
        wheelView.setInterpolator(new AnticipateOvershootInterpolator());
        hourValue = wheelView.getCurrentItemValue();
        wheelView.addChangingListener(new WheelChangeListener() {
            @Override
            public void onTimeChanged(WTimeView wheel, int oldValue, int newValue) {
                // Moving to the new index first makes getCurrentItemValue read the new item, so
                // index 3 gives "03".
                wheelView.setCurrentItem(newValue);
                hourValue = wheelView.getCurrentItemValue();
            }
        });
        return hourValue;
    }

    /**
     * Same setup as the hour wheel, applied to the two minute values and keeping minuteValue
     * current.
     */
    private String setupMinuteWheel(final WTimeView wheelView, String[] minuteValues) {
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(minuteValues);
        wheelView.setAdapter(adapter);
        wheelView.setCurrentItem(0);
        wheelView.setCyclic(true);
        wheelView.setInterpolator(new AnticipateOvershootInterpolator());
        minuteValue = wheelView.getCurrentItemValue();
        wheelView.addChangingListener(new WheelChangeListener() {
            @Override
            public void onTimeChanged(WTimeView wheel, int oldValue, int newValue) {
                wheelView.setCurrentItem(newValue);
                minuteValue = wheelView.getCurrentItemValue();
            }
        });
        return minuteValue;
    }

    /**
     * Converts either wheel's text to minutes. "30" is 30, "01" to "12" are the hours times 60,
     * and "00" is 0 for both wheels; any other text also falls through to 0.
     */
    private int minutesOf(String value) {
        int minutes = 0;
        switch (value) {
            case "00":
                minutes = 0;
                break;
            case "30":
                minutes = 30;
                break;
            case "01":
                minutes = 60;
                break;
            case "02":
                minutes = 120;
                break;
            case "03":
                minutes = 180;
                break;
            case "04":
                minutes = 240;
                break;
            case "05":
                minutes = 300;
                break;
            case "06":
                minutes = 360;
                break;
            case "07":
                minutes = 420;
                break;
            case "08":
                minutes = 480;
                break;
            case "09":
                minutes = 540;
                break;
            case "10":
                minutes = 600;
                break;
            case "11":
                minutes = 660;
                break;
            case "12":
                minutes = 720;
                break;
        }
        return minutes;
    }
}
