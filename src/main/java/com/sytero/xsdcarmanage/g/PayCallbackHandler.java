/*
 * Handles the message that carries an Alipay payment result. It wraps the AliPayCallbackBean's raw
 * result string in a PayResult and shows a toast chosen by the result status. On success it
 * reports the payment to the server according to bean.type: types 11 and 5 go as JSON posts
 * through HttpUtils.postJson, type 1 through PayUtils.submitPaycostRecord and type 0 through
 * PayUtils.submitPayLog, and any other type gets only the success toast. Each report is enqueued
 * and returns at once. Network failures of the two JSON posts are posted back onto this handler,
 * so their error toast runs on its looper.
 */
package com.sytero.xsdcarmanage.g;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.bean.AliPayCallbackBean;
import com.sytero.xsdcarmanage.bean.PayResult;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.LogUtils;
import com.sytero.xsdcarmanage.h.PayUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付回调处理
 */
public class PayCallbackHandler extends Handler {


    /**
     * 充值费用逻辑
     */
    private void submitPowerCost(AliPayCallbackBean bean, String timestamp) {
        // The phone comes from the Loginphone preference and is an empty string when nothing was
        // saved under that key.
        String phone = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "Loginphone", "");
        Map<String,String> param = new HashMap<>();
        param.put("phone", phone);
        param.put("paycost_time",timestamp);
        param.put("power_money", bean.money);
        // The pay way 2 is the same value the other success branches pass as payType, so all four
        // reports tag the payment alike.
        param.put("pay_way", "2");
        param.put("out_trade_no", bean.tradeNo );
        String url="http://carpark-api.example/parkingServ/powermanage/powerServ/powerPaycost";
        // The callbacks run on an OkHttp worker thread, so onFailure uses this handler's post() to
        // get the Toast onto the handler's looper thread.
        HttpUtils.postJson(url, param, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppContext.getAppContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) {

            }
        });
    }

    /**
     * 购买电量逻辑
     */
    private void submitPowerPurchase(AliPayCallbackBean bean) {
        // The isCharingPay flag is cleared before the request is even sent, so it is reset whether
        // or not the purchase report later reaches the server.
        PrefsUtils.putPreference(AppContext.getAppContext(),"isCharingPay", false);
        String phone = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "Loginphone", "");
        // The car number is read from the savecarNum preference, empty when none was saved, and is
        // sent as car_num together with the phone.
        String carNum = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum", "");
        Map<String,String> param = new HashMap<>();
        param.put("power_code", bean.powerCode);
        param.put("cost_money", bean.money);
        param.put("pay_way", "2");
        param.put("out_trade_no", bean.tradeNo);
        param.put("trade_state", "1");
        param.put("car_num", carNum);
        param.put("phone", phone);

        String url="http://carpark-api.example/parkingServ/powermanage/powerServ/buyPower";
        HttpUtils.postJson(url, param, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppContext.getAppContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) {

            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        String result="";
        // msg.obj must be an AliPayCallbackBean: another type makes this cast throw
        // ClassCastException, and null makes the next line throw NullPointerException.
        AliPayCallbackBean bean = (AliPayCallbackBean) msg.obj;
        // The parsed result text is only a starting value, because every toast below shows a fixed
        // message instead of it.
        PayResult payResult = new PayResult(bean.result);
        result = payResult.getResult();
        String resultStatus =payResult.getResultStatus();
        LogUtils.logInfo("data", resultStatus);
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            result = "支付成功";
            Toast.makeText(AppContext.getAppContext(), result, Toast.LENGTH_LONG).show();
            String phone = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "Loginphone", "");
            // One timestamp is taken here in PayUtils.currentTimestamp's format, so types 11 and 1
            // report the moment the result was handled.
            String timestamp =PayUtils.currentTimestamp();
            if (bean.type==11) {//充电充值逻辑
                submitPowerCost(bean, timestamp);
            }else if(bean.type==5){ //购买电量结算结算时 所需提交的参数
                submitPowerPurchase(bean);
            }else if(bean.type==1){//充值时所需要提交的参数
                PayUtils.submitPaycostRecord(timestamp, bean.money, 2, phone, ApiUrls.payCostUrl,bean.tradeNo);
            } else if (bean.type == 0) {//收费
                String carNum = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum", "");
                // For this type the bean's powerCode fills submitPayLog's timestamp parameter,
                // which is sent as min_time. The car number comes from the savecarNum preference.
                PayUtils.submitPayLog(bean.powerCode,carNum, bean.money, 2, "http://carpark-api.example/parkingServ/rest/parkingPay/selfPay",bean.tradeNo);
            }
        }else if(resultStatus.equals("6001")){
            // Status 6001 shows a short toast with the bean's type number appended to the text,
            // and no report is sent.
            Toast.makeText(AppContext.getAppContext(), "取消支付"+bean.type, Toast.LENGTH_SHORT).show();
        }else {
            // 判断resultStatus 为非"9000"则代表可能支付失败
            // "8000"代表支付结果确认中
            if (TextUtils.equals(resultStatus, "8000")) {
                result = "支付结果确认中";
                Toast.makeText(AppContext.getAppContext(), result, Toast.LENGTH_SHORT).show();

            } else if (resultStatus.equals("4000")) {
                // Status 4000 gets a long toast asking the user to install the Alipay app before
                // paying.
                result = "请下载支付宝后再支付";
                Toast.makeText(AppContext.getAppContext(), result, Toast.LENGTH_LONG).show();

            } else {
                result = "支付失败";
                Toast.makeText(AppContext.getAppContext(), result, Toast.LENGTH_SHORT).show();
            }
        }

        // Runs Handler's default handling only after the toast and any report have been started.
        super.handleMessage(msg);
    }



}
