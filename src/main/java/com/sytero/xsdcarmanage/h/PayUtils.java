/*
 * Payment reporting helpers: a local timestamp in yyMMddHHmmss form, and three fire-and-forget
 * POSTs that send a payment record to a URL the caller gives. submitPaycostRecord and
 * submitTimedPayment send form fields, while submitPayLog sends similar fields as JSON through
 * HttpUtils.postJson. Each returns right after enqueueing, and replies only reach the log or
 * nowhere.
 */
package com.sytero.xsdcarmanage.h;

import android.util.Log;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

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
        // A two-digit year and a 24-hour clock in the device's default time zone give 12 digits. A
        // new formatter per call keeps threads from sharing SimpleDateFormat, which is not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
        Date date = new Date();
        return format.format(date);
    }

    /**
     * payType is turned into text by concatenating it with an empty string, so 2 is sent as "2" in
     * paycost_way.
     */
    public static void submitPaycostRecord(String timestamp, String money, int payType, String phoneNumber, String url,String tradeNo) {
        OkHttpClient client = new OkHttpClient();

        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        formEncodingBuilder.add("paycost_time", timestamp);
        formEncodingBuilder.add("money", money);
        formEncodingBuilder.add("paycost_way", "" + payType);
        formEncodingBuilder.add("phone", phoneNumber);
        formEncodingBuilder.add("out_trade_no", tradeNo);

        Call call = client.newCall(new Request.Builder().url(url).post(formEncodingBuilder.build()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.logInfo("支付宝充值daga", "zhifushibai-741");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read and logged whatever the HTTP status, so error pages are logged
                // the same way as successes.
                LogUtils.logInfo("支付宝充值daga", response.body().string());
            }
        });
    }
    /**
     * Posts min_time, car_num, cost_money and pay_way as a form. Both callbacks are empty, so
     * neither a failure nor a reply is seen.
     */
    public static void submitTimedPayment(String timestamp,String carNum,String cost_money,int payType,String url){
        OkHttpClient client = new OkHttpClient();
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        formEncodingBuilder.add("min_time", timestamp);
        formEncodingBuilder.add("car_num", carNum);
        formEncodingBuilder.add("cost_money",cost_money );
        formEncodingBuilder.add("pay_way", ""+payType);
        Call call = client.newCall(new Request.Builder().url(url).post(formEncodingBuilder.build()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }
            @Override
            public void onResponse(Response response) throws IOException {
            }
        });
    }
    /**
     * Uses the same field names as submitTimedPayment plus out_trade_no, but posts them as JSON
     * with a 5-second connect timeout. Whatever is passed as timestamp is sent unchanged as
     * min_time.
     */
    public static void submitPayLog(String timestamp, String carNum, String costMoney, int payType, String url,String tradeNo) {
        Map<String,String> param = new HashMap<>();
        param.put("min_time",timestamp);
        param.put("car_num",carNum);
        param.put("cost_money", costMoney );
        param.put("pay_way", ""+payType);
        param.put("out_trade_no", tradeNo);
        // These lines use android.util.Log directly, so they are not subject to LogUtils' level
        // check.
        Log.i("支付宝充值daga","paycost_time"+timestamp);
        HttpUtils.postJson(url, param, new Callback(){

            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("支付宝充值daga","zhifushibai-741");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Log.i("支付宝充值daga", response.body().string());
            }
        });
    }
}
