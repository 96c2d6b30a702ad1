/*
 * Shows the highway toll for a car and takes payment through Alipay or WeChat. onCreate fetches
 * the toll record for the plate in the "mycar" extra and fills the views and money. The confirm
 * button opens a payment dialog only if that record said OK and the user is logged in.
 * useTestAmount holds the dialog's choice, and submitPayOrder posts the amount to the matching
 * endpoint and hands the reply to the WeChat SDK or to Alipay on a worker thread. Alipay results
 * return through PayHandler on the main thread, which saves the leave record on success and shows
 * a toast.
 */
package com.sytero.xsdcarmanage.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.bean.HighWayInfoBean;
import com.sytero.xsdcarmanage.bean.PayResult;
import com.sytero.xsdcarmanage.bean.WechatPayInfo;
import com.sytero.xsdcarmanage.fragment.PayDialogFragment;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.LoginUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SuperPayActivity1 extends AppCompatActivity implements View.OnClickListener {

    @InjectView(R.id.super_tv_come)
    TextView mSuperTvCome;
    @InjectView(R.id.super_tv_exit)
    TextView mSuperTvExit;
    @InjectView(R.id.super_tv_carnum)
    TextView mSuperTvCarnum;
    @InjectView(R.id.super_tv_sum)
    TextView mSuperTvSum;
    @InjectView(R.id.super_tv_yes)
    TextView mSuperTvYes;

    private ImageView scanIcon; // 扫描按钮
    private ActionBar actionBar;
    private TextView titleText;

    private PayDialogFragment loadingDialog; // 加载Dialog
    private AlertDialog payDialog; // 支付Dialog
    private ImageView wxTokenIcon; // 微信支付按钮
    private ImageView zfbTokenIcon; // 支付宝支付按钮
    /**
     * True sends submitPayOrder down the Alipay path and false down the WeChat path; showPayDialog
     * resets it to true and the dialog's two rows toggle it.
     */
    public boolean useTestAmount = true;

    private IWXAPI wxApi; // 微信支付API
    /**
     * The activity is built on the main thread, so this no-argument Handler attaches to the main
     * looper and handleMessage may touch views and show toasts.
     */
    private PayHandler payHandler = new PayHandler();

    /**
     * The whole body of the last toll lookup, kept so the confirm click can test it for "OK"; it
     * stays null until a response arrives.
     */
    private String queryResult; // 保存高速查询信息
    /**
     * The amount due as sent by the server; it is shown, stored as "roadmoney", sent in the
     * payment request and sent in the leave record.
     */
    private float money; // 实际的要付的钱数
    private WechatPayInfo wechatPayInfo; // 保存微信支付信息

    // 加载消息
    private void loadHighwayInfo() {
        String carNum = getIntent().getStringExtra("mycar");

        Map<String, String> params = new HashMap<String, String>();
        params.put("car_num", carNum);

        // Posts the plate to the lookup endpoint. Failures are ignored, so the views stay empty
        // and queryResult stays null, and the confirm button then only shows a help toast.
        HttpUtils.postJson(ApiUrls.highwayShowPayInfoUrl, params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                queryResult = response.body().string();
                // A body containing "ERROR" is not parsed, but queryResult still keeps it for the
                // later "OK" check.
                if (!queryResult.contains("ERROR")) {
                    final HighWayInfoBean info = new Gson().fromJson(queryResult, HighWayInfoBean.class);
                    // The OkHttp callback runs off the main thread, so the view updates and the
                    // money assignment are posted to the main handler.
                    AppContext.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mSuperTvCome.setText(info.strategic_pass1);
                            mSuperTvExit.setText(info.strategic_pass2);
                            mSuperTvCarnum.setText(info.car_num);

                            money = info.money;
                            mSuperTvSum.setText(info.money + "");
                        }
                    });
                }
            }
        });
    }

    // 支付宝支付
    private void payWithAlipay(final String orderInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and passes its
        // result string to payHandler, which reacts to it on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(SuperPayActivity1.this);
                String result = alipay.pay(orderInfo, true);
                Message msg = payHandler.obtainMessage();
                msg.obj = result;
                payHandler.sendMessage(msg);
            }

        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Must run after initActionBar, which assigns scanIcon, and after injection, which assigns
     * mSuperTvYes.
     */
    private void bindClickListeners() {
        scanIcon.setOnClickListener(this);
        mSuperTvYes.setOnClickListener(this);
    }

    private void applyTitle() {
        titleText.setText(getResources().getText(R.string.super_pay));
    }

    private void initActionBar() {
        //获得ActionBar实例
        actionBar = getSupportActionBar();
        //关掉默认左边的图标
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        //使自定义的普通View能在title栏显示，即actionBar.setCustomView能起作用
        actionBar.setDisplayShowCustomEnabled(true);
        // The custom layout holds the title, scan icon and back icon that the lookups below depend
        // on.
        actionBar.setCustomView(R.layout.super_actionbar);
        titleText = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        scanIcon = (ImageView) actionBar.getCustomView().findViewById(R.id.super_iv_scan);

        //后退图标
        ImageView back = (ImageView) actionBar.getCustomView().findViewById(R.id.action_home_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuperPayActivity1.this.finish();
            }
        });
    }

    /**
     * Builds the form body for the chosen method. Alipay gets total_amount as the float's string,
     * so 12.5 gives "12.5". WeChat gets a fixed body text and total_fee in hundredths, rounded, so
     * 12.5 gives "1250".
     */
    private void submitPayOrder() {
        OkHttpClient client = new OkHttpClient();

        FormEncodingBuilder builder = new FormEncodingBuilder();

        String url = ApiUrls.aliPayUrl;
        if (useTestAmount) {
            url = ApiUrls.aliPayUrl;
            builder.add("total_amount", money + "");
        } else {
            url = ApiUrls.wechatPayUrl;
            builder.add("body", "停车助手-缴费");
            builder.add("total_fee", Math.round(money * 100) + "");
        }

        Request request = new Request.Builder().url(url).post(builder.build()).build();

        // Request failures are ignored; the dialog stays open and no payment starts.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                Gson gson = new Gson();

                // A reply containing "package" is taken as WeChat prepay data. package is a Java
                // keyword and can't be a field name, so each occurrence becomes "packageValue" and
                // Gson can fill WechatPayInfo's packageValue. Any other reply goes to Alipay as
                // the order string.
                if (result.contains("package")) {
                    String newResult = result.replaceAll("package", "packageValue");
                    wechatPayInfo = gson.fromJson(newResult, WechatPayInfo.class);
                    payWithWechat(wechatPayInfo);
                } else {
                    payWithAlipay(result);
                }

                payDialog.dismiss();
            }
        });
    }

    // 显示支付Dialog
    private void showPayDialog() {
        // Each call inflates a fresh dialog and stores its two tick icons in fields, so onClick
        // changes the icons of the dialog opened most recently.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = View.inflate(this, R.layout.dialog_super_money, null);

        ImageView cancelIcon = (ImageView) view.findViewById(R.id.dialog_super_iv_cancel); // 关闭图标
        wxTokenIcon = (ImageView) view.findViewById(R.id.dialog_super_iv_wx_token); // 微信图标
        zfbTokenIcon = (ImageView) view.findViewById(R.id.dialog_super_iv_zfb_token); // 支付宝图标

        RelativeLayout zfbLayout = (RelativeLayout) view.findViewById(R.id.dialog_super_rl_zfb_tokenrl);
        RelativeLayout wxLayout = (RelativeLayout) view.findViewById(R.id.dialog_super_rl_wx_tokenrl);
        TextView uppayView = (TextView) view.findViewById(R.id.dialog_super_tv_uppay); // 支付按钮

        TextView moneyView = (TextView) view.findViewById(R.id.dialog_super_tv_money);
        moneyView.setText(money + "");
        useTestAmount = true; // 对话框打开时选中支付宝

        // All four controls go to this activity's onClick, which tells them apart by view id.
        zfbLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
        uppayView.setOnClickListener(this);

        builder.setView(view);

        payDialog = builder.create();
        payDialog.show();
    }

    private void openScanner() {
        // Request code 0 goes to onActivityResult, which does not check the code.
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 0);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestCameraPermission() {
        // Request code 1 is the code onRequestPermissionsResult checks for before opening the
        // scanner.
        requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
    }

    private void registerWxApi() {
        // The same app id string goes to createWXAPI and registerApp. payWithWechat sends through
        // this instance, so onCreate calls this first.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    // 保存车辆离开时的信息
    private void saveLeaveInfo() {
        // The plate is read from the "savecarNum" preference, with an empty-string default, rather
        // than from the intent extra used for the lookup.
        String carNum = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum", "");

        String prefix = "http://carpark.example/parkingServ/highwaymanage/highwayPay";
        String url = prefix + "/saveLeaveInfo";

        // String values: the money paid, pay_way fixed at "2", and the plate.
        Map params = new HashMap<>();
        params.put("money", money + "");
        params.put("pay_way", "2");
        params.put("car_num", carNum);

        HttpUtils.postJson(url, params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read and thrown away, and neither outcome reaches the user.
                response.body().string();
            }
        });
    }

    // 微信支付
    public void payWithWechat(WechatPayInfo wechatPayInfo) {
        // Copies each prepay field into a PayReq and hands it to the WeChat app through wxApi;
        // this class does not receive the WeChat result.
        PayReq request = new PayReq();
        request.appId = wechatPayInfo.getAppid();
        request.partnerId = wechatPayInfo.getPartnerid();
        request.prepayId = wechatPayInfo.getPrepayid();
        request.nonceStr = wechatPayInfo.getNoncestr();
        request.timeStamp = wechatPayInfo.getTimestamp();
        request.packageValue = wechatPayInfo.getPackageValue();
        request.sign = wechatPayInfo.getSign();
        wxApi.sendReq(request);

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    // ---------------------------------------- 生命周期方法 --------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_pay);
        // Injection comes after setContentView so the five bound views exist.
        ButterKnife.inject(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getSupportActionBar().setElevation(0.0f); // 去除掉ActionBar下面的阴影
        }

        // WeChat is registered before any payment can start, and initActionBar runs before
        // bindClickListeners and applyTitle because both use the views it looks up.
        registerWxApi(); // 注册微信APP
        initActionBar();
        loadHighwayInfo();
        bindClickListeners();
        applyTitle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Any request code with RESULT_OK is treated as a scan, and the "result" extra is shown as
        // a toast.
        if (resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            ToastUtils.showToast(this, bundle.getString("result"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.super_iv_scan: // 扫描
                // Below Android 6.0 the camera permission is granted at install, so the scanner
                // opens at once. Otherwise the app asks first and onRequestPermissionsResult opens
                // the scanner.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestCameraPermission();
                    } else {
                        openScanner();
                    }
                } else {
                    openScanner();
                }
                break;
            case R.id.super_tv_yes:
                // Payment needs a lookup body that contains "OK". A logged-in user has the amount
                // saved as "roadmoney" before the dialog opens. Other users go to LoginActivity
                // and no dialog opens.
                if (!TextUtils.isEmpty(queryResult) && queryResult.contains("OK")) {
                    if (LoginUtils.isLoggedIn()) {
                        PrefsUtils.putPreference(AppContext.getAppContext(), "roadmoney", money);
                        showPayDialog();
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                } else {
                    Toast.makeText(AppContext.getAppContext(), getResources().getText(R.string.super_help_pay),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.dialog_super_iv_cancel:
                payDialog.dismiss();
                break;
            case R.id.dialog_super_rl_zfb_tokenrl:
                // The tick images and the flag change together, so the dialog shows the method
                // that submitPayOrder will use.
                zfbTokenIcon.setImageResource(R.mipmap.dialog_yes);
                wxTokenIcon.setImageResource(R.mipmap.dialog_no);
                useTestAmount = true;
                break;
            case R.id.dialog_super_rl_wx_tokenrl:
                zfbTokenIcon.setImageResource(R.mipmap.dialog_no);
                wxTokenIcon.setImageResource(R.mipmap.dialog_yes);
                useTestAmount = false;
                break;
            case R.id.dialog_super_tv_uppay:
                // enqueue returns at once, so payModel and the "paymodel" preference are set to 3
                // before the server replies.
                submitPayOrder();
                ApiUrls.payModel = 3;
                PrefsUtils.putPreference(AppContext.getAppContext(), "paymodel", 3);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Home finishes the activity, but the superclass still supplies the return value.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Opens the scanner only for request 1 when the first result is granted; a denial or an
        // empty result does nothing.
        if ((requestCode == 1) && (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            openScanner();
        }
    }

    /**
     * Wraps the Alipay result string in a PayResult and branches on its status code.
     */
    class PayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((String) msg.obj);

            payResult.getResult();

            String resultStatus = payResult.getResultStatus();

            // resultStatus 为“9000”代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // On success, any loading dialog is closed, the leave record is posted and a
                // success toast is shown.
                if (loadingDialog != null)
                    loadingDialog.dismiss();

                saveLeaveInfo(); // 保存车辆离场信息

                ToastUtils.showToast(AppContext.getAppContext(), "支付成功");
            } else {
                // Any other code shows a cancel toast for "6001", a pending toast for "8000", and
                // a failure toast for anything else.
                if (resultStatus.equals("6001")) {
                    ToastUtils.showToast(AppContext.getAppContext(), "取消支付");
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    ToastUtils.showToast(AppContext.getAppContext(), "支付结果确认中");
                } else {
                    ToastUtils.showToast(AppContext.getAppContext(), "支付失败");
                }
            }
            super.handleMessage(msg);
        }
    }

}
