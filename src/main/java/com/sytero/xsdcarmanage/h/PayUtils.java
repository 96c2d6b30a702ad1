package com.sytero.xsdcarmanage.h;

import android.util.Log;

import com.a.a.Call;
import com.a.a.Callback;
import com.a.a.FormEncodingBuilder;
import com.a.a.OkHttpClient;
import com.a.a.Request;
import com.a.a.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/*
支付工具类
 */
public class PayUtils {
    public static String currentTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
        Date date = new Date();
        return format.format(date);
    }

    public static void submitPaycostRecord(String timestamp, String money, int payType, String phoneNumber, String urlMap,String tradeNo) {
        OkHttpClient client = new OkHttpClient();

        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        formEncodingBuilder.a("paycost_time", timestamp);
        formEncodingBuilder.a("money", money);
        formEncodingBuilder.a("paycost_way", "" + payType);
        formEncodingBuilder.a("phone", phoneNumber);
        formEncodingBuilder.a("out_trade_no", tradeNo);

        Call call = client.a(new Request.Builder().a(urlMap).a(formEncodingBuilder.a()).b());
        call.a(new Callback() {
            @Override
            public void a(Request request, IOException e) {
                LogUtils.logInfo("支付宝充值daga", "zhifushibai-741");
            }

            @Override
            public void a(Response response) throws IOException {
                LogUtils.logInfo("支付宝充值daga", response.h().f());
            }
        });
    }
    public static void submitTimedPayment(String timestamp,String carNum,String cost_money,int payType,String hisParkingRecord){
        OkHttpClient client = new OkHttpClient();
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        formEncodingBuilder.a("min_time", timestamp);
        formEncodingBuilder.a("car_num", carNum);
        formEncodingBuilder.a("cost_money",cost_money );
        formEncodingBuilder.a("pay_way", ""+payType);
        Call call = client.a(new Request.Builder().a(hisParkingRecord).a(formEncodingBuilder.a()).b());
        call.a(new Callback() {
            @Override
            public void a(Request request, IOException e) {
            }
            @Override
            public void a(Response response) throws IOException {
            }
        });
    }
    public static void submitPayLog(String timestamp, String carNum, String costMoney, int payType, String url,String tradeNo) {
        Map<String,String> param = new HashMap<>();
        param.put("min_time",timestamp);
        param.put("car_num",carNum);
        param.put("cost_money", costMoney );
        param.put("pay_way", ""+payType);
        param.put("out_trade_no", tradeNo);
        Log.i("支付宝充值daga","paycost_time"+timestamp);
        HttpUtils.postJson(url, param, new Callback(){

            @Override
            public void a(Request request, IOException e) {
                Log.i("支付宝充值daga","zhifushibai-741");
            }

            @Override
            public void a(Response response) throws IOException {
                Log.i("支付宝充值daga", response.h().f());
            }
        });
    }
}
