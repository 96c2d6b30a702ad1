/*
 * Shows the WeChat payment result screen and, after a successful payment, reports it to the
 * server. onCreate injects the views and wires the back controls. It then copies the order details
 * saved in preferences into fields and hands the launching intent to the WeChat API, which passes
 * the result to onResp. onResp reads the saved payment type from the "paymodel" preference and
 * calls the matching submit method. Those methods use the fields loaded earlier plus further
 * preference values. The HTTP posts built in this class leave their responses unused.
 */
package com.sytero.xsdcarmanage.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.PayUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @InjectView(R.id.wxpay_title_back)
    ImageView mWxpayTitleBack;
    @InjectView(R.id.wxpay_content_result)
    TextView mWxpayContentResult;
    @InjectView(R.id.wxpay_title_tv)
    TextView mWxpayTitleTv;

    private IWXAPI wxApi;
    /**
     * Order details loaded once in onCreate; the submit methods read them, so loadSavedPayInfo
     * must run before onResp.
     */
    private String carNum;
    private String payTime;
    /**
     * Sent as text by string concatenation, so 12.5 becomes "12.5" and 10 becomes "10.0".
     */
    private float roadMoney;
    private String overtimeMoney;
    private String depotNum;
    private String entryCrossing;
    private String exitCrossing;
    private String entryStationName;
    private String exitStationName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        ButterKnife.inject(this);

        bindBackListeners();
        // Runs before handleIntent below, because the result handed to onResp needs these fields.
        loadSavedPayInfo();

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Passes the WeChat result carried by the launching intent to onReq or onResp of this
        // activity.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent current when WeChat reuses this activity for
        // another result.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("denglu", "onPayFinish, errCode = " + resp.errCode);
        // Read up front because case 1 sends it as the payer's phone.
        final String paymobile = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "Loginphone", "");

        // 5: 微信支付结果
        if (resp.getType() == 5) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("微信支付结果:");
            builder.setMessage("支付结果码：" + String.valueOf(resp.errCode));
            builder.show();
        }

        // With no saved payment type, the default 0 selects the parking lot report; a value
        // outside 0 to 6 sends nothing.
        int paymodel = (Integer) PrefsUtils.getPreference(this, "paymodel", 0);
        String outtradeno = (String) PrefsUtils.getPreference(this, "outtradeno", "");
        // Only a zero error code leads to a report; any other code leaves the server unreported.
        if (0 == resp.errCode) {//支付成功
            switch (paymodel) {
                case 0://停车场
                    // roadMoney goes out as float text, and the saved trade number links the
                    // record to the WeChat order.
                    PayUtils.submitPayLog(payTime, carNum, roadMoney + "", 3, "http://carpark.example/parkingServ/rest/parkingPay/selfPay", outtradeno);
                    break;
                case 1://流动车停车费
                    PayUtils.submitPaycostRecord(PayUtils.currentTimestamp(), overtimeMoney, 3, paymobile, ApiUrls.payCostUrl, outtradeno);
                    // Posts true on the default EventBus right after the submit call returns.
                    EventBus.getDefault().post(true);
                    break;
                case 2://停自助停车场
                    postSelfParkingFee();
                    break;
                case 3: // 高速公路
                    postHighwayLeave();
                    break;
                case 4://关口通行费
                    postStrategicPass();
                    break;
                case 5://电力消费
                    postPowerPurchase(outtradeno);
                    break;
                case 6: //违法欠款
                    postArrearsPay();
                    break;
            }
        }
    }

    private void postPowerPurchase(String outtradeno) {
        // Resets the isCharingPay preference to false before the purchase is reported.
        PrefsUtils.putPreference(this, "isCharingPay", false);
        String paymobile = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "Loginphone", "");
        String carnum = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum", "");
        String powercode = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "powercode", "");
        String money = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "chargingpay", "");

        // Every value here is read from preferences at this point, not taken from the fields
        // loaded in onCreate.
        Map<String, String> params = new HashMap<>();
        params.put("power_code", powercode);
        params.put("cost_money", money);
        params.put("pay_way", "3");
        params.put("out_trade_no", outtradeno);
        params.put("trade_state", "1");
        params.put("car_num", carnum);
        params.put("phone", paymobile);
        // Both callbacks are empty, so the result of this request is dropped.
        HttpUtils.postJson("http://carpark.example/parkingServ/powermanage/powerServ/buyPower", params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) {
            }
        });
    }

    private void bindBackListeners() {
        // Both the back icon and the title text close the screen.
        mWxpayTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mWxpayTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadSavedPayInfo() {
        // Defaults are empty text, "0" or 0.0, and each cast requires the stored value to have the
        // matching type.
        carNum = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum", "");
        payTime = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "paytime", "");
        roadMoney = (float) PrefsUtils.getPreference(AppContext.getAppContext(), "roadmoney", 0.0f);
        overtimeMoney = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "moneyofup", "0");
        depotNum = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "depotNum", "0");
        entryCrossing = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "inCorssing", "");
        entryStationName = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "inStationName", "");
        exitCrossing = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "exitCorssing", "");
        exitStationName = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "exitStationName", "");
    }

    private void postSelfParkingFee() {
        // The leave time comes from PayUtils.currentTimestamp at the moment onResp runs.
        String leaveTime = PayUtils.currentTimestamp();
        Map<String, String> params = new HashMap<>();
        params.put("park_lot_code", depotNum);
        params.put("pay_way", "3");
        params.put("leave_time", leaveTime);
        params.put("cost_money", "" + roadMoney);
        params.put("car_num", carNum);

        HttpUtils.postJson(ApiUrls.saveLeaveInfoUrl, params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Reads the whole body and discards it, which consumes the response.
                response.body().string();
            }
        });
    }

    private void postHighwayLeave() {
        Map<String, String> params = new HashMap<>();
        // Only the amount, pay way and car number are sent for a highway exit.
        params.put("money", "" + roadMoney);
        params.put("pay_way", "3");
        params.put("car_num", carNum);

        HttpUtils.postJson("http://carpark.example/parkingServ/highwaymanage/highwayPay/saveLeaveInfo", params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                response.body().string();
            }
        });
    }

    private void postArrearsPay() {
        // The record id, minutes and amount come straight from preferences; unlike the other
        // reports, no car number or pay way is sent.
        String id = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "violat_mid", "");
        String minute = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "violat_minu", "");
        String money = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "violat_money", "");
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("minute", minute);
        params.put("money", money);

        HttpUtils.postJson("http://carpark.example/parkingServ/rest/parkingPay/arrearsPay", params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) {
            }
        });
    }

    //提交关口停车费支付信息
    private void postStrategicPass() {
        Map<String, String> params = new HashMap<>();
        // Entry and exit crossing codes pair with their station names as pass 1 and pass 2.
        params.put("strategic_pass_code1", entryCrossing);
        params.put("strategic_pass1", entryStationName);
        params.put("strategic_pass_code2", exitCrossing);
        params.put("strategic_pass2", exitStationName);
        params.put("money", "" + roadMoney);
        params.put("pay_way", "3");
        params.put("car_num", carNum);

        HttpUtils.postJson(ApiUrls.savePaymentInfoUrl, params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                response.body().string();
            }
        });
    }

}
