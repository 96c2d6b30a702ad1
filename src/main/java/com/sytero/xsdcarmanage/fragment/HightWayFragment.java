/*
 * Shows the highway toll for the car number passed in the host activity's intent and lets a
 * logged-in user pay it through Alipay or WeChat Pay. onCreateView fetches the toll, keeping the
 * raw reply and amount and filling the bound TextViews on the main thread. The confirm button
 * opens a pay dialog whose clicks also route back to onClick, where the channel is chosen and the
 * order is submitted. The order reply's content decides which payment SDK starts. An Alipay
 * success reported through PayResultHandler dismisses the dialog and posts the leave record to the
 * server.
 */
package com.sytero.xsdcarmanage.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.sytero.xsdcarmanage.activity.LoginActivity;
import com.sytero.xsdcarmanage.bean.HighWayInfoBean;
import com.sytero.xsdcarmanage.bean.PayResult;
import com.sytero.xsdcarmanage.bean.WechatPayInfo;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.LoginUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HightWayFragment extends Fragment implements View.OnClickListener {


    /**
     * Channel read by submitPayOrder; showPayDialog sets it back to true each time, and the two
     * channel rows flip it.
     */
    public boolean alipaySelected = true;

    private IWXAPI wxApi;

    /**
     * Raw toll reply kept by loadHighwayInfo; onClick only allows payment when it is non-empty and
     * contains "OK".
     */
    private String highwayInfoJson;

    /**
     * Toll amount, 0 until the toll reply is applied on the main thread; it feeds the dialog text,
     * the "roadmoney" preference, the order form and the saved leave record.
     */
    private float money;

    /**
     * Channel ticks inside the pay dialog, assigned only in showPayDialog, so the channel clicks
     * rely on the dialog having been built.
     */
    private ImageView wxTokenIcon;
    private ImageView alipayTokenIcon;

    /**
     * Replaced by every showPayDialog call; the Alipay handler, the order callback and
     * startWechatPay all dismiss it.
     */
    private AlertDialog payDialog;

    @InjectView(R.id.super_tv_come) TextView mSuperTvCome;

    @InjectView(R.id.super_tv_exit) TextView mSuperTvExit;

    @InjectView(R.id.super_tv_carnum) TextView mSuperTvCarnum;

    @InjectView(R.id.super_tv_sum) TextView mSuperTvSum;

    @InjectView(R.id.super_tv_yes) TextView mSuperTvYes;

    /**
     * Carries the Alipay result from the worker thread in startAlipay into handleMessage on the
     * Looper thread this Handler was created on.
     */
    private PayResultHandler payHandler = new PayResultHandler();

    private WechatPayInfo wechatPayInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Registered once per fragment creation, before startWechatPay can send a request through
        // it.
        initWxApi();
    }


    private void initWxApi(){
        wxApi = WXAPIFactory.createWXAPI(getActivity(),"YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_super_pay,container,false);
        // Injection must come before the next two calls, which both touch the bound views.
        ButterKnife.inject(this, view);
        loadHighwayInfo();
        bindClickListeners();
        return view;
    }

    /**
     * PayTask.pay blocks until Alipay returns, so it runs on a new thread and hands its raw result
     * string to payHandler.
     */
    private void startAlipay(final String orderinfo) {
        //调用支付宝，新建多线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                //调用支付接口,并返回支付结果
                String result = alipay.pay(orderinfo,true);
                Message msg = payHandler.obtainMessage();
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        }).start();
    }

    class PayResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            // The raw string from startAlipay is parsed here; only its status code steers the
            // branches below.
            PayResult payResult = new PayResult((String)msg.obj);

            //支付宝返回的结果信息，如果需要可以显示
            payResult.getResult();
            //支付的状态码，9000代表交易成功
            String resultStatus = payResult.getResultStatus();
            // Only success dismisses the dialog and records the leave; "6001" and "8000" just show
            // the cancel and pending toasts, and any other status shows the failure toast.
            if (TextUtils.equals(resultStatus,"9000")) {
                if(payDialog != null){
                    payDialog.dismiss();
                }
                saveLeaveInfo();
                Toast.makeText(AppContext.getAppContext(),"支付成功",Toast.LENGTH_SHORT).show();
            } else if(resultStatus.equals("6001")){
                Toast.makeText(AppContext.getAppContext(),"取消支付",Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(resultStatus,"8000")) {
                Toast.makeText(AppContext.getAppContext(),"支付结果确认中",Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AppContext.getAppContext(),"支付失败",Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        }
    }

    private void bindClickListeners(){
        mSuperTvYes.setOnClickListener(this);
    }

    private void loadHighwayInfo(){
        // The car number comes from the host activity's "mycar" extra and is posted as car_num.
        String carNum = getActivity().getIntent().getStringExtra("mycar");
        final Map<String,String> params = new HashMap<>();
        params.put("car_num", carNum);
        HttpUtils.postJson(ApiUrls.highwayShowPayInfoUrl, params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                highwayInfoJson = response.body().string();
                // A reply containing "ERROR" is not parsed, but it stays in highwayInfoJson for
                // onClick's check.
                if(!highwayInfoJson.contains("ERROR")){
                    final HighWayInfoBean info;
                    Gson gson = new Gson();

                        info = gson.fromJson(highwayInfoJson, HighWayInfoBean.class);

                    // OkHttp callbacks run off the main thread, so view updates are posted to the
                    // main handler.
                    AppContext.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // If the view was destroyed meanwhile, ButterKnife.reset has nulled
                            // the fields and the update is skipped.
                            if (mSuperTvCome == null) return;
                            mSuperTvCome.setText(info.strategic_pass1);
                            mSuperTvExit.setText(info.strategic_pass2);
                            mSuperTvCarnum.setText(info.car_num);
                            money = info.money;
                            mSuperTvSum.setText(""+info.money);

                        }
                    });
                }
            }

        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields that the posted toll update checks.
        ButterKnife.reset(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.super_tv_yes:
                // Payment is refused until a toll reply holding "OK" has arrived.
                if(TextUtils.isEmpty(highwayInfoJson) || !highwayInfoJson.contains("OK")){
                    Toast.makeText(AppContext.getAppContext(),getResources().getText(R.string.super_help_pay),Toast.LENGTH_SHORT).show();
                }else {
                    if(LoginUtils.isLoggedIn()) {
                        // The amount is stored under "roadmoney" before the dialog opens.
                        PrefsUtils.putPreference(AppContext.getAppContext(), "roadmoney",money);
                        showPayDialog();
                    }else {
                        startActivity(new Intent(AppContext.getAppContext(), LoginActivity.class));
                    }
                }
                break;
            // The dialog's views reach this listener because showPayDialog registers this fragment
            // on them.
            case R.id.dialog_super_iv_cancel:
                payDialog.dismiss();
                break;
            case R.id.dialog_super_rl_zfb_tokenrl:
                alipayTokenIcon.setImageResource(R.mipmap.dialog_yes);
                wxTokenIcon.setImageResource(R.mipmap.dialog_no);
                alipaySelected = true;
                break;
            case R.id.dialog_super_rl_wx_tokenrl:
                alipayTokenIcon.setImageResource(R.mipmap.dialog_no);
                wxTokenIcon.setImageResource(R.mipmap.dialog_yes);
                alipaySelected = false;
                break;
            case R.id.dialog_super_tv_uppay:
                //提交订单支付
                submitPayOrder();
                // submitPayOrder only queues the request, so this mode is set and stored as
                // "paymodel" before the order reply arrives.
                ApiUrls.payModel = 3;
                PrefsUtils.putPreference(AppContext.getAppContext(), "paymodel", 3);
                break;
        }
    }

    private void showPayDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Every call builds a fresh dialog view, so the channel ticks always refer to the newest
        // dialog.
        View payView = View.inflate(getActivity(),R.layout.dialog_super_money, null);
        ImageView cancelIcon = (ImageView) payView.findViewById(R.id.dialog_super_iv_cancel);
        wxTokenIcon = (ImageView) payView.findViewById(R.id.dialog_super_iv_wx_token);
        alipayTokenIcon = (ImageView) payView.findViewById(R.id.dialog_super_iv_zfb_token);
        RelativeLayout alipayLayout = (RelativeLayout) payView.findViewById(R.id.dialog_super_rl_zfb_tokenrl);
        RelativeLayout weixinPayLayout = (RelativeLayout) payView.findViewById(R.id.dialog_super_rl_wx_tokenrl);
        TextView payBtn = (TextView) payView.findViewById(R.id.dialog_super_tv_uppay);
        TextView moneyTv = (TextView) payView.findViewById(R.id.dialog_super_tv_money);
        moneyTv.setText(""+money);
        alipaySelected = true;//对话框打开时选中支付宝

        alipayLayout.setOnClickListener(this);
        weixinPayLayout.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
        payBtn.setOnClickListener(this);
        builder.setView(payView);
        payDialog = builder.create();
        payDialog.show();
    }


    //请求提交订单，按所选渠道区分
    private void submitPayOrder(){

        // A new client is built for each order instead of going through HttpUtils.
        OkHttpClient client = new OkHttpClient();

        FormEncodingBuilder builder = new FormEncodingBuilder();
        String url = ApiUrls.aliPayUrl;
        // Alipay gets the amount as a decimal string, WeChat as a rounded integer in hundredths;
        // for money 12.5 the forms carry "12.5" and "1250".
        if (alipaySelected) {
            url = ApiUrls.aliPayUrl;
            builder.add("total_amount",""+money);
        }else {
            url = ApiUrls.wechatPayUrl;
            builder.add("body","车联时代-缴费");
            builder.add("total_fee",""+Math.round(money*100));
            builder.add("type","APP");
        }

        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        //异步请求
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                String orderInfo = response.body().string();

                Gson gson = new Gson();
                // A reply containing "package" is treated as a WeChat order; replaceAll renames
                // every occurrence, keys and values alike, to packageValue before Gson parses it.
                if(orderInfo.contains("package")){
                    String wechatPay = orderInfo.replaceAll("package","packageValue");
                    wechatPayInfo= gson.fromJson(wechatPay,WechatPayInfo.class);
                    //微信支付
                    startWechatPay(wechatPayInfo);
                }else {
                    //进行支付宝支付
                    startAlipay(orderInfo);
                }
                payDialog.dismiss();

            }
        });
    }

    /**
     *    保存离开信息
     */
    private void saveLeaveInfo(){

        // The car number comes from the "savecarNum" preference, defaulting to empty, not from the
        // intent extra used when loading.
        String myCar =(String) PrefsUtils.getPreference(AppContext.getAppContext(),"savecarNum","");
        final Map<String,String> moneyMap = new HashMap<>();
        moneyMap.put("money",""+money);
        moneyMap.put("pay_way","2");
        moneyMap.put("car_num",myCar);

        String url = "http://parking.example/parkingServ/highwaymanage/highwayPay/saveLeaveInfo";
        //服务器未保存本次缴费时提示
        final Runnable showSaveFailed = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getAppContext(), AppContext.getString2(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        };
        HttpUtils.postJson(url, moneyMap, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                AppContext.getMainHandler().post(showSaveFailed);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Any reply lacking "OK" counts as the payment not being saved.
                if (!response.body().string().contains("OK")) {
                    AppContext.getMainHandler().post(showSaveFailed);
                }
            }
        });
    }

    /**
     * Copies the parsed order fields into a PayReq and sends it through the wxApi registered in
     * onCreate; no result is handled here.
     */
    public void startWechatPay(WechatPayInfo info){

        PayReq request = new PayReq();
        request.appId = info.getAppid();
        request.partnerId = info.getPartnerid();

        request.prepayId= info.getPrepayid();
        request.nonceStr= info.getNoncestr();
        request.timeStamp = info.getTimestamp();
        request.packageValue = info.getPackageValue();
        request.sign= info.getSign();
        wxApi.sendReq(request);

        // The dialog may already be closed or never built, hence the null check before dismissing.
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }

}
