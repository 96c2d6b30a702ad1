/*
 * Shows a highway toll bill for a car and lets the user pay it through Alipay or WeChat Pay.
 * onCreate wires the ButterKnife views and a custom action bar, then posts the car number from the
 * "mycar" extra to the server. The reply fills the toll fields and money, and its raw text, kept
 * in responseText, decides whether the pay button works. The pay button opens a dialog whose two
 * rows toggle testMode, and its confirm button posts an order form whose reply is routed by its
 * content either to the WeChat SDK or to an Alipay PayTask on a worker thread. Alipay results come
 * back through PayResultHandler, which on success saves a payment record to the server, and a scan
 * icon opens a QR scanner after a camera permission check.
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

public class SuperPayActivity extends AppCompatActivity implements View.OnClickListener {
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
    /**
     * Comes from the custom action bar view, so it stays null until initActionBar has run.
     */
    private ImageView scanImage;         //识别二维码
    /**
     * Set from the highway info reply and 0 until it arrives; the dialog, the order request and
     * the saved record all read the amount from here.
     */
    private float money;                //缴费金额
    private ActionBar actionBar;
    private TextView actionBarTitle;
    private AlertDialog moneyDialog;     //自定义缴费的dialog
    private ImageView zfbTokenImage;     //支付宝标记
    private ImageView wxTokenImage;      //微信标记
    /**
     * Null until the info request answers; onClick allows paying only when it is non-empty and
     * contains "OK".
     */
    private String responseText;         //后台返回的高速缴费信息
    private WechatPayInfo wechatPayInfo; //微信支付信息
    private IWXAPI wxApi;                //微信支付API
    private PayDialogFragment payDialog; //支付对话框
    /**
     * Created with the activity on the main thread, so the handler uses the main looper and
     * handleMessage runs on the UI thread even when the Alipay worker thread sends the message.
     */
    private PayResultHandler payHandler = new PayResultHandler();

    /**
     * 加载高速公路支付信息
     */
    private void loadHighwayInfo() {
        Intent intent = getIntent();
        String carNum = intent.getStringExtra("mycar");
        //请求参数
        final Map<String, String> params = new HashMap<>();
        params.put("car_num", carNum);
        HttpUtils.postJson(ApiUrls.highwayShowPayInfoUrl, params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The callback runs off the main thread; the body is read once here and kept for
                // the pay button check.
                responseText = response.body().string();
                // A reply containing "ERROR" leaves the fields and money unchanged.
                if (!responseText.contains("ERROR")) {
                    Gson gson = new Gson();
                    final HighWayInfoBean highWayInfo = gson.fromJson(responseText, HighWayInfoBean.class);
                    // View updates are posted to the main handler because this callback is not on
                    // the UI thread.
                    AppContext.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mSuperTvCome.setText(highWayInfo.strategic_pass1);
                            mSuperTvExit.setText(highWayInfo.strategic_pass2);
                            mSuperTvCarnum.setText(highWayInfo.car_num);
                            money = highWayInfo.money;
                            // The float is shown as Java prints it, e.g. 25 becomes "25.0".
                            mSuperTvSum.setText(highWayInfo.money + "");
                        }
                    });
                }
            }
        });
    }

    /**
     * 支付宝支付
     */
    private void startAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造支付任务对象
                PayTask aliPay = new PayTask(SuperPayActivity.this);
                // 调用支付接口，获取支付结果
                String result = aliPay.pay(payInfo, true);
                // The raw result string goes to payHandler, which parses it on the UI thread.
                Message message = payHandler.obtainMessage();
                message.obj = result;
                payHandler.sendMessage(message);
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 初始化点击监听器
     */
    private void bindClickListeners() {
        // Both views must already exist: scanImage from initActionBar and mSuperTvYes from
        // ButterKnife.inject, which is why onCreate calls them first.
        scanImage.setOnClickListener(this);
        mSuperTvYes.setOnClickListener(this);
    }

    /**
     * 设置actionbar的标题
     */
    private void setActionBarTitle() {
        actionBarTitle.setText(getResources().getText(R.string.super_pay));
    }

    /**
     * 初始化actionBar
     */
    private void initActionBar() {
        // 获得activity的actionbar
        actionBar = getSupportActionBar();
        // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so the super_actionbar
        // layout replaces the standard title and home icon.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.super_actionbar);
        //获取自定义actionBar的组件
        actionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        scanImage = (ImageView) actionBar.getCustomView().findViewById(R.id.super_iv_scan);
        //给返回键加事件
        ((ImageView) actionBar.getCustomView().findViewById(R.id.action_home_back))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both back controls, the icon and the text, just finish the activity.
                        finish();
                    }
                });
        ((TextView) actionBar.getCustomView().findViewById(R.id.action_text_back))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    /**
     * 测试模式下用支付宝支付,客户模式下用微信支付
     * 请求服务器返回支付信息
     */
    private void requestPayOrder() {
        // A new client is built for each order request.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // testMode picks the endpoint and form: true posts total_amount in yuan to the Alipay URL,
        // and false posts body and total_fee to the WeChat URL.
        String url = ApiUrls.aliPayUrl; //默认支付宝
        //添加参数
        if (testMode) {
            url = ApiUrls.aliPayUrl;
            builder.add("total_amount", "" + money);
        } else {
            url = ApiUrls.wechatPayUrl;
            builder.add("body", "示例出行-缴费"); //缴费说明
            // Example: money 12.5 gives Math.round(1250.0) = 1250 fen; rounding to the nearest
            // value turns a float product such as 1233.9999 into 1234.
            builder.add("total_fee", Math.round(money * 100) + ""); //金额的单位为分
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                Gson gson = new Gson();

                // The route is chosen by the reply, not by testMode: a body containing "package"
                // is read as WeChat order data, and anything else is handed to Alipay as the order
                // string.
                if (result.contains("package")) {
                    // Renaming the key lets Gson fill the packageValue field that sendWechatPay
                    // reads.
                    String newResult = result.replaceAll("package", "packageValue"); //package是关键字
                    wechatPayInfo = gson.fromJson(newResult, WechatPayInfo.class);
                    sendWechatPay(wechatPayInfo); //发送微信请求
                } else {
                    startAlipay(result); //发送支付宝请求
                }
                // Runs after either payment has been launched, closing the amount dialog.
                moneyDialog.dismiss();
            }
        });
    }

    /**
     * 显示支付对话框,可以选择支付方式,微信或者支付宝
     */
    private void showPayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View moneyView = View.inflate(this, R.layout.dialog_super_money, null);
        ImageView closeImage = (ImageView) moneyView.findViewById(R.id.dialog_super_iv_cancel);
        wxTokenImage = (ImageView) moneyView.findViewById(R.id.dialog_super_iv_wx_token);
        zfbTokenImage = (ImageView) moneyView.findViewById(R.id.dialog_super_iv_zfb_token);
        RelativeLayout zfb_layout = (RelativeLayout) moneyView
                .findViewById(R.id.dialog_super_rl_zfb_tokenrl);    //支付宝
        RelativeLayout wx_layout = (RelativeLayout) moneyView
                .findViewById(R.id.dialog_super_rl_wx_tokenrl);     //微信
        TextView pay = (TextView) moneyView.findViewById(
                R.id.dialog_super_tv_uppay);
        TextView dialog_money = (TextView) moneyView.findViewById(
                R.id.dialog_super_tv_money);    //动态显示钱数

        // Shows the amount stored from the highway info, e.g. "25.0".
        dialog_money.setText(money + "");
        // Each time the dialog opens, the choice is reset to Alipay.
        testMode = true; //对话框打开时选中支付宝

        // All four controls share the activity's onClick, which tells them apart by view id.
        zfb_layout.setOnClickListener(this);
        wx_layout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        pay.setOnClickListener(this);

        builder.setView(moneyView);
        // moneyDialog is kept so the close button and the order reply can dismiss it.
        moneyDialog = builder.create();
        moneyDialog.show();
    }

    /**
     * 打开扫描界面
     */
    private void openScanner() {
        Intent intent = new Intent(SuperPayActivity.this, CaptureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // onActivityResult does not check this request code, only resultCode.
        startActivityForResult(intent, 0); //识别二维码,请求码为0
    }

    /**
     * 6.0的时候请求摄像头权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestCameraPermission() {
        // Request code 1 is the one onRequestPermissionsResult checks before it opens the scanner.
        requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
    }

    /**
     * 注册微信支付API
     */
    private void registerWxApi() {
        // The same app id string is used to create the API and to register it; sendWechatPay
        // depends on wxApi, so this must run before any WeChat order reply arrives.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID"); //注册到微信
    }

    /**
     * 缴费后把缴费记录保存到服务器记录
     */
    private void savePaymentRecord() {
        // The car number comes from the "savecarNum" preference, not from the "mycar" extra used
        // to load the bill, and defaults to an empty string when nothing is stored.
        String carnum = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum", "");
        Map<String, String> params = new HashMap<>();
        params.put("money", money + "");    //金额
        params.put("pay_way", "2");          //支付方式
        params.put("car_num", carnum);    //车牌号
        HttpUtils.postJson("http://parking.example/parkingServ/highwaymanage/highwayPay/saveLeaveInfo", params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read and discarded; the reply is not checked.
                response.body().string();
            }
        });
    }

    /**
     * 发起微信支付请求
     */
    public void sendWechatPay(WechatPayInfo wxPayInfo) {
        // Fills a PayReq field by field from the parsed order reply and hands it to the WeChat app
        // through wxApi.
        PayReq request = new PayReq();
        //下列参数都来自服务器返回的json数据
        request.appId = wxPayInfo.getAppid(); //appid
        request.partnerId = wxPayInfo.getPartnerid();//商户号
        request.prepayId = wxPayInfo.getPrepayid(); //预支付交易会话ID
        request.nonceStr = wxPayInfo.getNoncestr(); //随机串，防重发
        request.timeStamp = wxPayInfo.getTimestamp(); //时间戳，防重发
        request.packageValue = wxPayInfo.getPackageValue(); //扩展字段
        request.sign = wxPayInfo.getSign(); //签名
        wxApi.sendReq(request);
        //关闭对话框
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }

    class PayResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // PayResult parses the raw Alipay string; only its status is used below.
            PayResult payResult = new PayResult((String) msg.obj);
            // 支付宝返回此次支付结果及加签
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为“9000”则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // On success, payDialog is closed if set, then a payment record built from money
                // and the saved car number is posted.
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                savePaymentRecord();
                ToastUtils.showToast(AppContext.getAppContext(), "支付成功");
            } else if (resultStatus.equals("6001")) {
                ToastUtils.showToast(AppContext.getAppContext(), "取消支付");
            } else {
                // "8000"代表支付结果还在等待确认
                if (TextUtils.equals(resultStatus, "8000")) {
                    ToastUtils.showToast(AppContext.getAppContext(), "支付结果确认中");
                } else {
                    // 其他值就可以判断为支付失败
                    ToastUtils.showToast(AppContext.getAppContext(), "支付失败");
                }
            }

            super.handleMessage(msg);
        }
    }

    /**
     * 处理各个点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.super_tv_yes: //支付
                // Payment is allowed only once the highway info reply has arrived and contains
                // "OK"; otherwise the help text is shown as a toast.
                if (!TextUtils.isEmpty(responseText) && responseText.contains("OK")) {
                    // A user who is not logged in is sent to LoginActivity without the dialog
                    // opening, so they must tap again after logging in.
                    if (LoginUtils.isLoggedIn()) {
                        // The amount is saved under "roadmoney" before the dialog opens.
                        PrefsUtils.putPreference(AppContext.getAppContext(), "roadmoney", money);
                        showPayDialog();
                    } else {
                        Intent intent = new Intent(SuperPayActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showToast(AppContext.getAppContext(), getResources().getString(R.string.super_help_pay));
                }
                break;
            case R.id.dialog_super_iv_cancel: //关闭
                moneyDialog.dismiss();
                break;
            // The two rows swap the markers and set testMode, which requestPayOrder reads to
            // choose the endpoint.
            case R.id.dialog_super_rl_zfb_tokenrl:
                zfbTokenImage.setImageResource(R.mipmap.dialog_yes);
                wxTokenImage.setImageResource(R.mipmap.dialog_no);
                testMode = true;
                break;
            case R.id.dialog_super_rl_wx_tokenrl:
                zfbTokenImage.setImageResource(R.mipmap.dialog_no);
                wxTokenImage.setImageResource(R.mipmap.dialog_yes);
                testMode = false;
                break;
            case R.id.dialog_super_tv_uppay: //缴费
                // requestPayOrder only enqueues the request, so payModel and the "paymodel"
                // preference are set to 3 before any reply arrives.
                requestPayOrder();
                ApiUrls.payModel = 3;
                PrefsUtils.putPreference(AppContext.getAppContext(), "paymodel", 3);
                break;
            case R.id.super_iv_scan://扫一扫二维码
                // From Android 6.0 the camera permission is checked at runtime; if it is missing
                // it is requested, and the scanner opens later from onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
                    if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                        requestCameraPermission();
                        return;
                    }
                    openScanner();
                } else {
                    openScanner();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the activity, and the super call still runs for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) { //二维码结果回调
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK reply is read, and its "result" string is just shown in a toast.
        if (resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            String result = bundle.getString("result"); //返回结果
            ToastUtils.showToast(SuperPayActivity.this, result);
        }
    }

    /**
     * 测试模式
     * false为微信
     */
    public boolean testMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: inject must come before bindClickListeners, and initActionBar must come
        // before bindClickListeners and setActionBarTitle, since they use the views it fetches.
        setContentView(R.layout.activity_super_pay);
        ButterKnife.inject(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0); // 去掉actionbar的阴影
        }
        registerWxApi();    //注册微信支付API
        initActionBar();    //初始化actionbar
        loadHighwayInfo();  //加载高速公路的缴费信息
        bindClickListeners(); //绑定点击事件
        setActionBarTitle();
    }

    /**
     * 权限申请结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Only the first entry is checked, since request code 1 asks for the camera alone.
            boolean isSuccess = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (isSuccess) {
                openScanner();
            }
        }
    }
}
