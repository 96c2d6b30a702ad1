/*
 * Lets the user buy parking time for a code. A six-character code and the hour and half-hour wheel
 * choices become a minute count, which is posted with the current time to a price endpoint. A
 * successful price response stores the amount and opens PayDialogFragment. Payment then comes back
 * through EventBus, either as an Alipay order string or as WeChat pay parameters. Alipay runs on a
 * worker thread, and its result string returns through PayResultHandler on the main thread, which
 * on status 9000 submits the paid time, saved card number and amount. The fields hourValue,
 * minuteValue, payTime and money carry state between these steps.
 */
package com.sytero.xsdcarmanage.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.adapter.ArrayWheelAdapter;
import com.sytero.xsdcarmanage.adapter.WheelChangeListener;
import com.sytero.xsdcarmanage.bean.PayResult;
import com.sytero.xsdcarmanage.bean.PriceSumbean;
import com.sytero.xsdcarmanage.bean.WechatPayInfo;
import com.sytero.xsdcarmanage.event.AlipayOrderEvent;
import com.sytero.xsdcarmanage.event.AlipayPostEvent;
import com.sytero.xsdcarmanage.fragment.PayDialogFragment;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.PayUtils;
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

public class PayActivity1 extends AppCompatActivity {
    @InjectView(R.id.timerView)
    RushBuyCountDownTimerView mTimerView;//倒计时
    @InjectView(R.id.edittext_pay)
    MultiEditText mEdittext1;//输入停车卡号
    @InjectView(R.id.pay_hour_fragment)
    WTimeView mPayHour;
    @InjectView(R.id.pay_minute_fragment)
    WTimeView mPayMinute;
    @InjectView(R.id.pay_payment)
    TextView mPayPayment;
    private ActionBar actionBar;
    private TextView titleView;

    /**
     * Minute wheel choices: toMinutes maps "30" to 30 and "00" to 0, so time is bought in
     * half-hour steps.
     */
    String[] minuteOptions = new String[]{
            "00",
            "30"
    };

    /**
     * Hour wheel choices from 00 to 12; together with the minute wheel, the longest time that can
     * be bought is 12 h 30 min = 750 minutes.
     */
    String[] hourOptions = new String[]{
            "00",
            "01",
            "02",
            "03",
            "04",
            "05",
            "06",
            "07",
            "08",
            "09",
            "10",
            "11",
            "12"
    };
    /**
     * Both wheel values are updated by the wheel listeners and read by the pay button to compute
     * payTime.
     */
    private String hourValue;//时
    private String minuteValue;//分
    private String carNumber;
    /**
     * Price parsed from the server response, saved to preferences and sent again after a
     * successful Alipay payment.
     */
    private float money;
    /**
     * Total minutes of the last priced request, reused in the Alipay success submission.
     */
    private int payTime;
    private IWXAPI wxApi;//微信支付
    private PayDialogFragment payDialog;
    /**
     * Created during construction on the main thread, so its messages are handled on the main
     * thread and handleMessage can show toasts.
     */
    private PayResultHandler resultHandler = new PayResultHandler();


    /**
     * Maps a wheel label to minutes; for example "02" gives 120 and "30" gives 30, while "00" or
     * any unlisted label gives 0. "30" appears only on the minute wheel and "01" to "12" only on
     * the hour wheel, so one switch serves both wheels.
     */
    private int toMinutes(String time) {
        int minutes = 0;
        switch (time) {
            case "00":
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
            case "30":
                minutes = 30;
                break;
        }
        return minutes;
    }

    /**
     * 设置wheelView小时
     */
    private String setupHourWheel(final WTimeView wheel, String[] hourOptions) {


        // The adapter is set first so that setCurrentItem(0) and getCurrentItemValue have items to
        // read.
        wheel.setAdapter(new ArrayWheelAdapter(hourOptions));

        wheel.setCurrentItem(0);

        // Cyclic scrolling lets the hour wheel wrap from 12 back to 00.
        wheel.setCyclic(true);

        wheel.setInterpolator(new AnticipateOvershootInterpolator());
        //获取选中的值
        hourValue = wheel.getCurrentItemValue();

        //监听小时滚动
        wheel.addChangingListener(new WheelChangeListener() {

            @Override
            public void onTimeChanged(WTimeView wheelView, int oldValue, int newValue) {
                // Moves the wheel to the new index before reading its value, so hourValue follows
                // each scroll step.
                wheel.setCurrentItem(newValue);

                hourValue = wheel.getCurrentItemValue();

            }
        });

        // The returned value is only the initial one and onCreate ignores it; later changes reach
        // the field through the listener.
        return hourValue;
    }

    /**
     * 设置wheelView分钟
     */
    private String setupMinuteWheel(final WTimeView wheel, String[] minuteOptions) {

        wheel.setAdapter(new ArrayWheelAdapter(minuteOptions));

        wheel.setCurrentItem(0);

        wheel.setCyclic(true);

        wheel.setInterpolator(new AnticipateOvershootInterpolator());
        //获取选中的值
        minuteValue = wheel.getCurrentItemValue();
        //监听分钟滚动
        wheel.addChangingListener(new WheelChangeListener() {

            @Override
            public void onTimeChanged(WTimeView wheelView, int oldValue, int newValue) {
                // Same as the hour wheel: the index is applied first, then minuteValue is
                // refreshed from it.
                wheel.setCurrentItem(newValue);

                minuteValue = wheel.getCurrentItemValue();

            }
        });
        return minuteValue;
    }

    /**
     * 支付宝支付
     */
    private void payWithAlipay(String orderInfo) {
        final String payInfo = orderInfo;

        // PayTask.pay blocks while the payment runs, so it is called on a new thread, and its
        // result string is handed to resultHandler to be processed on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity1.this);
                String result = alipay.pay(payInfo, true);

                Message msg = resultHandler.obtainMessage();
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 获取保存的停车卡号
     */
    private void loadSavedCarNumber() {
        // Falls back to an empty string when nothing was saved; the value is only used in the
        // Alipay success submission.
        carNumber = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum", "");
    }


    //微信支付注册APP_ID
    private void registerWechatApi() {
        // Registers the app with the WeChat SDK in onCreate, before any PayReq can be sent by
        // payWithWechat.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /***
     * 缴费
     */
    private void setupPayButton() {
        mPayPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty code, then a length other than 6, then zero time. The
                // price is requested only when all three pass.
                final String parkingCode = mEdittext1.getText().toString().trim();
                if (TextUtils.isEmpty(parkingCode)) {
                    ToastUtils.showToast(PayActivity1.this, getResources().getString(R.string.parking_num_null));
                } else if (parkingCode.length() != 6) {
                    ToastUtils.showToast(PayActivity1.this, getResources().getString(R.string.parking_num_error));
                } else if (hourValue.equals("00") && minuteValue.equals("00")) {
                    ToastUtils.showToast(PayActivity1.this, getResources().getString(R.string.parking_time_null));

                } else {
                    //获取缴费时间
                    payTime = toMinutes(hourValue) + toMinutes(minuteValue);

                    //保存缴费时间
                    PrefsUtils.putPreference(PayActivity1.this, "paytime", "" + payTime);

                    //获取当前时间
                    SimpleDateFormat ft = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    // The current device time, formatted as yyyy-MM-dd HH:mm:ss, is sent as
                    // parking_time along with the code and the minute count.
                    String dateStr = ft.format(new Date(System
                            .currentTimeMillis()));
                    //向后台评价金额
                    OkHttpClient client = new OkHttpClient();
                    FormEncodingBuilder builder = new FormEncodingBuilder();
                    builder.add("parking_code", parkingCode)
                            .add("parking_time", dateStr)
                            .add("min_time", "" + payTime);
                    Request request = new Request.Builder().url(ApiUrls.payMoneyUrl).post(builder.build()).build();
                    // enqueue runs these callbacks on an OkHttp worker thread, so all UI work
                    // inside them is posted back with runOnUiThread.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onResponse(Response response) throws IOException {
                            String priceJson = response.body().string();
                            Gson gson = new Gson();
                            // A non-success status and a null parse result both go to onFailure
                            // with a null exception, and both show the same network-error toast.
                            PriceSumbean sumbean = response.isSuccessful() ? gson.fromJson(priceJson, PriceSumbean.class) : null;
                            if (sumbean == null) {
                                onFailure(response.request(), null);
                                return;
                            }
                            // money is written here on the worker thread and read later when
                            // Alipay succeeds.
                            money = sumbean.money;
                            //保存金额
                            PrefsUtils.putPreference(PayActivity1.this, "roadmoney", money);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showPayDialog();
                                }
                            });
                        }

                        @Override
                        public void onFailure(Request request, final IOException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(PayActivity1.this, getResources().getString(R.string.net_error));
                                }
                            });

                        }
                    });

                }
            }
        });
    }

    /**
     * 显示缴费选择对话框
     */
    private void showPayDialog() {
        ApiUrls.payModel = 0;
        // A new dialog replaces the field each time, and payWithWechat dismisses whichever dialog
        // is current.
        payDialog = new PayDialogFragment();
        payDialog.show(getFragmentManager(), "PayDialogFragment");
    }


    protected void initActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.item_actionbar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);

        TextView text_back = (TextView) actionBar.getCustomView().findViewById(R.id.action_text_back);
        text_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Copies the server-supplied pay parameters one to one into a PayReq and sends it through
     * wxApi; the signature comes from the event data and is not computed here.
     */
    public void payWithWechat(WechatPayInfo wechatPayInfo) {

        PayReq request = new PayReq();

        request.appId = wechatPayInfo.getAppid();
        request.partnerId = wechatPayInfo.getPartnerid();
        request.prepayId = wechatPayInfo.getPrepayid();
        request.nonceStr = wechatPayInfo.getNoncestr();
        request.timeStamp = wechatPayInfo.getTimestamp();
        request.packageValue = wechatPayInfo.getPackageValue();
        request.sign = wechatPayInfo.getSign();
        wxApi.sendReq(request);
        //发起支付后 取消dialog
        if (payDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    payDialog.dismiss();
                }
            });
        }
    }

    protected void initTitle() {

        titleView.setText(getResources().getText(R.string.stop_pay));
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        
        ButterKnife.inject(this);


        mEdittext1.setTextVisible(true);
        initActionBar();
        //注册微信支付APP_ID
        registerWechatApi();
        initTitle();
        loadSavedCarNumber();
        // It is fine to set up the button before the wheels, because the listener reads hourValue
        // and minuteValue only on click, after the wheel setup below has given them values.
        setupPayButton();

        //注册EventBus
        EventBus.getDefault().register(this);

        //设置小时控件
        setupHourWheel(mPayHour, hourOptions);
        //设置分钟控件
        setupMinuteWheel(mPayMinute, minuteOptions);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber that was registered in onCreate, so EventBus no longer holds
        // this activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(AlipayOrderEvent event) {
        // Starts the Alipay flow with the event's order string; this can run on the posting thread
        // because payWithAlipay starts its own thread.
        payWithAlipay(event.getOrderInfo());
    }

    @Subscribe
    public void onEventPostThread(AlipayPostEvent event) {
        // Starts the WeChat payment with the WechatPayInfo carried by the event.
        payWithWechat(event.getPayInfo());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * An inner, non-static handler, so it can read the enclosing activity's payTime, carNumber and
     * money.
     */
    class PayResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the String returned by PayTask.pay, set in payWithAlipay.
            PayResult result = new PayResult((String) msg.obj);
            // 支付宝返回此次支付结果及加签
            result.getResult();

            String resultStatus = result.getResultStatus();

            // Only status 9000 counts as paid. After the toast, the paid minutes, saved card
            // number and price are submitted with the type value 2 to appParkingPayUrl. Statuses
            // 6001 and 8000 get their own toasts, and any other status is reported as a failure.
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtils.showToast(PayActivity1.this, "支付成功");
                PayUtils.submitTimedPayment("" + payTime, carNumber, "" + money, 2, ApiUrls.appParkingPayUrl);
            } else if (resultStatus.equals("6001")) {
                ToastUtils.showToast(PayActivity1.this, "取消支付");
            } else if (TextUtils.equals(resultStatus, "8000")) {
                ToastUtils.showToast(PayActivity1.this, "支付结果确认中");
            } else {
                ToastUtils.showToast(PayActivity1.this, "支付失败");
            }
            super.handleMessage(msg);
        }
    }
}
