/*
 * Lets the user pay for a vehicle charging session and then shows its live status. onCreate loads
 * the cost standard for the saved car number, and a successful load starts a status poll that
 * repeats every 10 seconds until the activity is destroyed. The amount typed into the money field
 * is checked as it changes, and an energy estimate is shown once the unit cost is known. The start
 * button pays by balance, Alipay or WeChat, depending on the selected row. Shared preferences hold
 * the car number, phone, charging-point code and the "isCharingPay" flag, which the poll updates
 * and startCharging checks before any payment.
 */
package com.sytero.xsdcarmanage.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.bean.AliPayCallbackBean;
import com.sytero.xsdcarmanage.bean.ChargingResultBean;
import com.sytero.xsdcarmanage.bean.ChargingState;
import com.sytero.xsdcarmanage.bean.CharingReasultBean;
import com.sytero.xsdcarmanage.bean.WechatPayInfo;
import com.sytero.xsdcarmanage.g.PayCallbackHandler;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.DialogUtils;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.LogUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;
import com.sytero.xsdcarmanage.view.PowerCodeView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Server callbacks run off the main thread, so every view change from them is posted to the main
 * handler or passed through runOnUiThread.
 */
public class CarChargingAcitvity extends AppCompatActivity implements View.OnClickListener {

    @InjectView(R.id.charging_rl_balacn)
    RelativeLayout mChargingRlBalacn;
    @InjectView(R.id.charging_rl_zfb)
    RelativeLayout mChargingRlZfb;
    @InjectView(R.id.charging_rl_wx)
    RelativeLayout mChargingRlWx;
    @InjectView(R.id.charging_balacn_token)
    ImageView mChargingBalacnToken;
    @InjectView(R.id.charging_zfb_token)
    ImageView mChargingZfbToken;
    @InjectView(R.id.charging_wx_token)
    ImageView mChargingWxToken;
    @InjectView(R.id.charging_start)
    TextView mChargingStart;

    @InjectView(R.id.charging_ss)
    LinearLayout mChargingSs;
    @InjectView(R.id.dialog_pay_iv_wx)
    ImageView mDialogPayIvWx;

    /**
     * Selected payment method, set by onClick: 0 is balance (the default), 1 is Alipay and 2 is
     * WeChat.
     */
    private int payMethod = 0;
    @InjectView(R.id.charing_text_none)
    TextView mCharingTextNone;
    @InjectView(R.id.charging_ll)
    LinearLayout mChargingLl;
    @InjectView(R.id.charging_money)
    EditText mChargingMoney;
    @InjectView(R.id.charging_code)
    TextView mChargingCode;
    @InjectView(R.id.charging_price)
    TextView mChargingPrice;
    @InjectView(R.id.charging_how)
    TextView mChargingHow;
    @InjectView(R.id.charging_time)
    TextView mChargingTime;
    @InjectView(R.id.charging_code_view)
    PowerCodeView mChargingCodeView;
    @InjectView(R.id.charging_code_2)
    TextView mChargingCode2;
    @InjectView(R.id.charging_tv_surplus)
    TextView mChargingTvSurplus;
    @InjectView(R.id.charging_xx)
    LinearLayout mChargingXx;

    /**
     * Unit price from queryCostStandard; it stays 0 until that call succeeds, and while it is 0 no
     * energy estimate is shown.
     */
    private float powerCost;
    private Gson gson;
    /**
     * Starts as the raw server value, which may be a comma-separated list; once the list is split
     * it holds the first code, which is also stored as the "powercode" preference.
     */
    private String powerCode;
    //是否继续轮询充电状态
    private Boolean chargingPolling = true;
    /**
     * Third-party trade number cut from the Alipay order response in requestAlipayOrder and handed
     * to the Alipay callback bean.
     */
    private String tradeNo;
    private Boolean chargingPending = false;
    /**
     * Amount captured by startCharging; buyPower and startAlipay read this field, not the text
     * box, so later edits do not change a payment already started.
     */
    private String money;
    /**
     * Cleared by an amount that starts with "." or "0" and set again by any other non-empty
     * amount; an empty box leaves it unchanged.
     */
    private Boolean amountValid = true;
    PayCallbackHandler handler = new PayCallbackHandler();
    /**
     * Static, so every instance of this screen shares it; registerWechat replaces it on each
     * onCreate, and sendWechatPayRequest needs it set first.
     */
    private static IWXAPI wxApi;
    @InjectView(R.id.charging_oprrate)
    TextView mChargingOprrate;
    @InjectView(R.id.charging_oprrate2)
    TextView mChargingOprrate2;
    private TextView actionBarTitle;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_charging_acitvity);
        ButterKnife.inject(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }
        registerWechat();
        initActionBar();
        bindClickListeners();
        // The price and the status poll both depend on this request; with no saved car number it
        // returns early and polling never starts.
        loadCostStandard();
        initMoneyWatcher();
    }

    private void initMoneyWatcher() {
        mChargingMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("chongdian", "s:" + s + ";start:" + start + ";before:" + before + ";count" + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // A leading dot is rejected and the box cleared; the setText call runs this
                // watcher again with an empty string, which clears the estimate labels while
                // amountValid stays false.
                if (str.startsWith(".")) {
                    ToastUtils.showToast(CarChargingAcitvity.this, "最低充电金额不少于1元");
                    amountValid = false;
                    mChargingMoney.setText("");
                } else if (TextUtils.isEmpty(str)) {
                    mChargingHow.setText("");
                    mChargingTime.setText("");
                } else {
                    // Amounts such as "0.5" or "05" are rejected with the minimum-one-yuan toast,
                    // but the text is kept, so startCharging refuses to pay until the first digit
                    // changes.
                    if (str.startsWith("0")) {
                        ToastUtils.showToast(CarChargingAcitvity.this, "最低充电金额不少于1元");
                        amountValid = false;
                    } else {
                        amountValid = true;
                        if (str.contains(".")) {
                            int index = str.indexOf(".");
                            // Keeps at most two decimals, for example "3.456": the dot is at index
                            // 1, the length of 5 is greater than 4, so the text becomes "3.45";
                            // the resulting setText triggers the watcher again, and that pass
                            // leaves it alone.
                            if (str.length() > index + 3) {
                                str = str.substring(0, index + 3);
                                mChargingMoney.setText(str);
                                mChargingMoney.setSelection(str.length());
                                ToastUtils.showToast(CarChargingAcitvity.this, "小数点后只能输入2位");
                            }
                        }
                        float money = Float.parseFloat(str);
                        if (powerCost > 0) {
                            // Rounds the energy to two decimals, for example 10 yuan at a unit
                            // price of 1.5 gives 6.6667, times 100 rounds to 667, and the result
                            // is 6.67.
                            float energy = Math.round(money / powerCost * 100) / 100f;
                            mChargingHow.setText("充值电量：" + energy + "KW▪H");
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the next polling round; the delayed runnable already queued still fires once, sees
        // the false flag and does not reschedule.
        chargingPolling = false;
    }

    private void bindClickListeners() {
        mChargingRlBalacn.setOnClickListener(this);
        mChargingRlWx.setOnClickListener(this);
        mChargingRlZfb.setOnClickListener(this);
        mChargingStart.setOnClickListener(this);
        mChargingOprrate.setOnClickListener(this);
        mChargingOprrate2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three payment rows act as radio buttons: each click sets payMethod and marks only
        // its own icon as selected.
        switch (v.getId()) {
            case R.id.charging_rl_balacn:
                payMethod = 0;
                mChargingBalacnToken.setImageResource(R.mipmap.dialog_yes);
                mChargingZfbToken.setImageResource(R.mipmap.dialog_no);
                mChargingWxToken.setImageResource(R.mipmap.dialog_no);
                break;

            case R.id.charging_rl_zfb:
                payMethod = 1;
                mChargingBalacnToken.setImageResource(R.mipmap.dialog_no);
                mChargingZfbToken.setImageResource(R.mipmap.dialog_yes);
                mChargingWxToken.setImageResource(R.mipmap.dialog_no);
                break;

            case R.id.charging_rl_wx:
                payMethod = 2;
                mChargingBalacnToken.setImageResource(R.mipmap.dialog_no);
                mChargingZfbToken.setImageResource(R.mipmap.dialog_no);
                mChargingWxToken.setImageResource(R.mipmap.dialog_yes);
                break;

            case R.id.charging_start:
                startCharging();
                break;

            // Both terms links open the same charging-instructions page in TermsOfService through
            // the "oprrate" extra.
            case R.id.charging_oprrate:
                Intent intent=new Intent(this,TermsOfService.class);
                intent.putExtra("oprrate","http://api.example/company/appCharging.html");
                startActivity(intent);
                break;

            //点击后显示充电说明
            case R.id.charging_oprrate2:
                Intent intent2=new Intent(this,TermsOfService.class);
                intent2.putExtra("oprrate","http://api.example/company/appCharging.html");
                startActivity(intent2);
                break;

        }
    }

    //余额支付接口
    private void payByBalance(String money) {
        // The phone number stored at login identifies the account to be charged; an empty string
        // is sent if none is stored.
        String phone = (String) PrefsUtils.getPreference(this, "Loginphone", "");
        Map<String, String> params = new HashMap<>();
        params.put("phone",phone);
        params.put("money",money);
        HttpUtils.postJson("http://api.example/parkingServ/powermanage/powerServ/balancePay", params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(CarChargingAcitvity.this, getResources().getString(R.string.net_error));
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                if (gson == null) gson = new Gson();
                final CharingReasultBean result = gson.fromJson(json, CharingReasultBean.class);
                // The server message is shown whether or not the payment succeeded; only code 1
                // goes on to register the purchase.
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(CarChargingAcitvity.this, result.message);

                    }
                });
                if (result.code == 1) {
                    // Runs on the HTTP callback thread; buyPower only starts another request, so
                    // no view is touched here.
                    buyPower();
                }
            }
        });
    }

    private void payByWechat(String money) {
        float cost = Float.parseFloat(money);
        Map<String, String> params = new HashMap<>();
        params.put("body", "示例应用-缴费");
        params.put("type", "APP");
        // The amount is converted to whole fen, for example "12.34" parses to about 1233.9999,
        // which rounds to 1234; without rounding, float error would cost one fen.
        params.put("total_fee", Math.round(cost * 100) + "");// 1分钱=0.01
        HttpUtils.postForm(ApiUrls.wechatPayUrl, params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                // The payment mode and the out-trade number are kept in preferences, presumably
                // for the WeChat result callback to read after the app returns.
                PrefsUtils.putPreference(CarChargingAcitvity.this,"paymodel",5);
                // "package" is a Java keyword, so the key is renamed so Gson can fill the
                // packageValue property; the replacement also changes any other text in the body
                // that contains that word.
                json = json.replaceAll("package", "packageValue");
                if (gson == null) gson = new Gson();
                WechatPayInfo wechatPayInfo = gson.fromJson(json, WechatPayInfo.class);
                PrefsUtils.putPreference(CarChargingAcitvity.this, "outtradeno", wechatPayInfo.getOut_trade_no());
                sendWechatPayRequest(wechatPayInfo);
            }
        });
    }

    private void loadCostStandard() {
        String carNum = (String) PrefsUtils.getPreference(this, "savecarNum", "");
        // Without a saved car number neither the price nor the polling can be requested, so the
        // screen stays without an estimate.
        if (TextUtils.isEmpty(carNum)) return;
        Map<String, String> params = new HashMap<>();
        params.put("car_num", carNum);
        params.put("power_code", "");
        HttpUtils.postJson("http://api.example/parkingServ/powermanage/powerServ/queryCostStandard", params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("chongdian", e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                if (gson == null) gson = new Gson();
                Log.i("chongdian", json);
                final ChargingResultBean bean = gson.fromJson(json, ChargingResultBean.class);
                // Only the first data entry is used; a failing code shows the no-charging-point
                // message in a dialog that cannot be cancelled and closes the screen when
                // confirmed.
                if (bean.code == 1) {
                    powerCost = bean.data.get(0).power_cost;
                    powerCode = bean.data.get(0).power_code;
                    // Several comma-separated codes are all offered in the code view, and the
                    // first is kept as the selected one and persisted; in this branch the
                    // preference is only written once the posted runnable runs on the main thread.
                    if (powerCode.contains(",")) {
                        AppContext.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                String[] strings = powerCode.split(",");
                                mChargingCodeView.setMold(strings);
                                powerCode = strings[0];
                                PrefsUtils.putPreference(CarChargingAcitvity.this, "powercode", powerCode);
                                mChargingPrice.setText(powerCost + "KW▪H");
                            }
                        });
                    } else {
                        // A single code is persisted right away on the callback thread, before the
                        // view is updated.
                        PrefsUtils.putPreference(CarChargingAcitvity.this, "powercode", powerCode);
                        Log.i("chongdian", powerCode);
                        AppContext.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                String[] strings = {powerCode};
                                mChargingCodeView.setMold(strings);
                                mChargingPrice.setText(powerCost + "KW▪H");

                            }
                        });

                    }
                    // The first round runs on the callback thread; every later round is posted
                    // through the main handler.
                    startChargingPolling();
                } else {
                    AppContext.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mChargingSs.setVisibility(View.VISIBLE);
                            String message = getResources().getString(R.string.charging_stuat_null);
                            AlertDialog.Builder builder = DialogUtils.createMessageDialog(
                                    CarChargingAcitvity.this,
                                    message,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                            builder.setCancelable(false);
                            builder.show();
                        }
                    });
                }
            }
        });
    }
    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread; the result is
     * wrapped with the amount, charging-point code and trade number and handed to
     * PayCallbackHandler through a message.
     */
    private void startAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(CarChargingAcitvity.this);
                String result = alipay.pay(orderInfo, true);
                AliPayCallbackBean aliPayCallbackBean = new AliPayCallbackBean(money, result, 5, powerCode, tradeNo);
                Message message = handler.obtainMessage();
                message.obj = aliPayCallbackBean;
                handler.sendMessage(message);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //开始充电
    private void startCharging() {
        // The checks run in order: a bad amount, a payment already made (isCharingPay false, set
        // by the poll or buyPower), a missing charging code, then an empty amount; only after all
        // pass is a payment method used.
        if (!amountValid) {
            ToastUtils.showToast(CarChargingAcitvity.this, "您输入的金额不正确");
            return;
        }
        Boolean isCharingPay = (Boolean) PrefsUtils.getPreference(this, "isCharingPay", true);
        if (!isCharingPay) {
            ToastUtils.showToast(CarChargingAcitvity.this, "您已付款成功，请完成充电");
            return;
        }
        if (TextUtils.isEmpty(mChargingCode.getText().toString().trim())) {
            ToastUtils.showToast(CarChargingAcitvity.this, getResources().getString(R.string.charging_codehint));
            return;
        }
        money = mChargingMoney.getText().toString().trim();
        // The amount is stored before the empty check, so an empty value can be saved even though
        // no payment starts.
        PrefsUtils.putPreference(this, "chargingpay", money);
        if (TextUtils.isEmpty(money)) {
            ToastUtils.showToast(this, getResources().getString(R.string.charging_moneyhit));
        } else {
            //余额支付
            if (payMethod == 0) {
                payByBalance(money);

            } else if (payMethod == 1) {
                requestAlipayOrder(money);
            } else if (payMethod == 2) {
                payByWechat(money);
            }
        }
    }

    //不断询问服务器是否充电
    private void startChargingPolling() {
        LogUtils.logInfo("chongdian", chargingPolling + "");
        // Each round sends one status query, then schedules the next round after 10 seconds on the
        // main handler instead of sleeping on a thread.
        if (chargingPolling) {
            LogUtils.logInfo("chongdian", "测试计时");
            queryChargingStatus();
            //10秒后再询问，不占用线程
            AppContext.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startChargingPolling();
                }
            }, 10000);
        }
    }

    private void queryChargingStatus() {
        // The stored code falls back to the field, but it is only logged; the request identifies
        // the session by car number alone.
        String powerCode = (String) PrefsUtils.getPreference(this, "powercode", this.powerCode);
        String carNum = (String) PrefsUtils.getPreference(this, "savecarNum", "");
        Map<String, String> params = new HashMap<>();
        params.put("car_num", carNum);
        Log.i("chongdian", powerCode);
        HttpUtils.postJson("http://api.example/parkingServ/powermanage/powerServ/getChargingStatus", params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("chongdian", e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                Log.i("chongdian", json);
                if (gson == null) gson = new Gson();
                final ChargingState state = gson.fromJson(json, ChargingState.class);
                // Codes 1 and 0 both mark the fee as used, which blocks a new payment; code 1
                // shows the remaining minutes, and code 0 shows the code returned by the server in
                // the status section.
                if (state.code == 1) {   //充电中
                    chargingPending = false;
                    PrefsUtils.putPreference(CarChargingAcitvity.this, "isCharingPay", false);
                    final int surplusTime = state.data.surplus_time;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mChargingSs.setVisibility(View.GONE);
                            mChargingXx.setVisibility(View.VISIBLE);
                            mChargingTvSurplus.setText(surplusTime + "分钟");
                        }
                    });
                } else if (state.code == 0) {
                    chargingPending = false;
                    PrefsUtils.putPreference(CarChargingAcitvity.this, "isCharingPay", false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mChargingCode2.setText(state.data.power_code);
                            mChargingSs.setVisibility(View.VISIBLE);
                            mChargingXx.setVisibility(View.GONE);
                        }
                    });
                } else if (state.code == 9) {
                    chargingPending = true;
                    PrefsUtils.putPreference(CarChargingAcitvity.this, "isCharingPay", true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mChargingSs.setVisibility(View.VISIBLE);
                            mChargingXx.setVisibility(View.GONE);
                        }
                    });

                } else {
                    chargingPending = true;
                    PrefsUtils.putPreference(CarChargingAcitvity.this, "isCharingPay", true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mChargingSs.setVisibility(View.VISIBLE);
                            mChargingXx.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    private void buyPower(){
        // The flag is cleared before the request is sent, so a failed request still blocks repeat
        // payments until the poll sets it back to true.
        PrefsUtils.putPreference(CarChargingAcitvity.this,"isCharingPay",false);
        // The values are read from application-context preferences; they were written by this
        // screen, so the same keys are used.
        String phone = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "Loginphone", "");
        String carNum=(String)PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum","");
        String powerCode=(String)PrefsUtils.getPreference(AppContext.getAppContext(), "powercode","");
        Map<String, String> params = new HashMap<>();
        //充电桩编号
        params.put("power_code",powerCode);
        params.put("cost_money",money);
        // Fixed values for a completed balance payment: the pay-way code, an empty out-trade
        // number and a paid trade state.
        params.put("pay_way","1");//支付方式
        //商户订单号
        params.put("out_trade_no","");
        params.put("trade_state","1");//支付状态
        params.put("car_num",carNum);
        params.put("phone",phone);
        HttpUtils.postJson("http://api.example/parkingServ/powermanage/powerServ/buyPower", params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(CarChargingAcitvity.this, getResources().getString(R.string.net_error));
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The response is only logged; the charging state reaches the UI only through the
                // next polling round.
                Log.i("data",response.body().string());
            }
        });
    }

    private void registerWechat() {
        // The same application id string is used both to create the API object and to register it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    protected void initActionBar() {
        actionBar = getSupportActionBar();
        // The title and both back controls come from a custom action-bar layout, so only the
        // custom view is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.item_actionbar);
        this.actionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        this.actionBarTitle.setText(getResources().getString(R.string.car_charging));
        ImageView back = (ImageView) actionBar.getCustomView().findViewById(R.id.action_home_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        final TextView back2 = (TextView) actionBar.getCustomView().findViewById(R.id.action_text_back);
        back2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Copies each prepay field from the server reply into the request unchanged; any field missing
     * from the reply is sent as is.
     */
    public void sendWechatPayRequest(WechatPayInfo wechatPayInfo) {
        PayReq req = new PayReq();
        req.appId = wechatPayInfo.getAppid();
        req.partnerId = wechatPayInfo.getPartnerid();
        req.prepayId = wechatPayInfo.getPrepayid();
        req.nonceStr = wechatPayInfo.getNoncestr();
        req.timeStamp = wechatPayInfo.getTimestamp();
        req.packageValue = wechatPayInfo.getPackageValue();
        req.sign = wechatPayInfo.getSign();
        wxApi.sendReq(req);
    }

    private void requestAlipayOrder(String cost) {
        Map<String, String> params = new HashMap<>();
        params.put("total_amount", cost);
        HttpUtils.postForm(ApiUrls.aliPayUrl, params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                String[] strings = result.split("&");
                // The reply is an '&'-joined order string; at least three fields are needed, and
                // the third must be at least 34 characters long so the substring below cannot go
                // out of range.
                if (strings.length < 3 || strings[2].length() < 34) {
                    AppContext.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(CarChargingAcitvity.this, getResources().getString(R.string.net_error));
                        }
                    });
                    return;
                }
                // Takes characters 14 through 33 of the third field as the trade number, then
                // passes the entire unchanged response as the order info.
                tradeNo = strings[2].substring(14, 34);
                startAlipay(result);
            }
        });
    }
}
