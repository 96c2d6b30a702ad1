/*
 * Top-up screen: the user picks a preset amount (30, 50 or 100) or types another, chooses Alipay
 * or WeChat, and presses pay. On create it registers with WeChat and EventBus and requests the
 * current balance into queryInfo, which later balance updates raise. submitPayment posts the
 * amount to the URL for the chosen method. The response then goes to startWechatPay, or for Alipay
 * has its order number cut out and is passed to startAlipay on a new thread. The balance in
 * queryInfo, and the shown one with it, is raised by payMoney when the Alipay status is "9000" or
 * when a true Boolean arrives on EventBus, so a second top-up adds to the first.
 */
package com.sytero.xsdcarmanage.activity.mineactivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.sytero.xsdcarmanage.activity.TermsOfService;
import com.sytero.xsdcarmanage.bean.AliPayCallbackBean;
import com.sytero.xsdcarmanage.bean.PayResult;
import com.sytero.xsdcarmanage.bean.QueryInfoBean;
import com.sytero.xsdcarmanage.bean.WechatPayInfo;
import com.sytero.xsdcarmanage.g.PayCallbackHandler;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.LogUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户充值页面
 *
 */
public class PayUpActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    @InjectView(R.id.mine_pay_tv_sum)
    TextView mMinePayTvSum;
    @InjectView(R.id.payup_rb_30)
    RadioButton mPayupRb30;
    @InjectView(R.id.payup_rb_50)
    RadioButton mPayupRb50;
    @InjectView(R.id.payup_rb_100)
    RadioButton mPayupRb100;
    @InjectView(R.id.puyup_tv_delegate)
    TextView mPuyupTvDelegate;
    @InjectView(R.id.payup_rg_money)
    RadioGroup mPayupRgMoney;
    @InjectView(R.id.pay_up_et_other)
    EditText mPayUpEtOther;
    @InjectView(R.id.payup_iv_zfb)
    ImageView mPayupIvZfb;
    @InjectView(R.id.payup_rl_zfb)
    RelativeLayout mPayupRlZfb;
    @InjectView(R.id.payup_iv_wxzf)
    ImageView mPayupIvWxzf;
    @InjectView(R.id.payup_rl_wxzf)
    RelativeLayout mPayupRlWxzf;
    @InjectView(R.id.payup_tv_pay)
    TextView mPayupTvPay;
    @InjectView(R.id.dialog_pay_iv_wx)
    ImageView mDialogPayIvWx;

    /**
     * 0 means no preset is chosen. The radio handler sets 30, 50 or 100, and tapping the
     * other-amount field sets it back to 0, so that only typed text gives the amount.
     */
    private int selectedMoney = 0;

    /**
     * Starts true, matching Alipay as the default; both method rows flip it and swap the two check
     * icons together.
     */
    private boolean payByAlipay = true; //是否使用支付宝支付

    private IWXAPI wxApi;

    /**
     * Stays null until the balance request answers. The balance updates in startAlipay and onEvent
     * raise source.get(0).money in it, so they expect that request to have succeeded first.
     */
    private QueryInfoBean queryInfo;

    private InputMethodManager inputMethodManager;

    /**
     * Set from the Alipay response in submitPayment just before startAlipay runs, which copies it
     * into the callback bean.
     */
    private String outTradeNo; //支付宝订单号
    private WechatPayInfo wechatPayInfo; //微信支付类

    /**
     * 请求用户的总余额
     */
    private void loadUserInfo() {
        // The phone comes from preferences under "Loginphone", or "0" when none is stored, and is
        // the only form field sent.
        String phone = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "Loginphone", "0");
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);

        // The callback taking an IOException has an empty body, so a failed request leaves the
        // balance text unchanged with no message.
        HttpUtils.postForm(ApiUrls.queryMoneyUrl, params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                LogUtils.logInfo("wodeziliao", json);
                final Gson gson = new Gson();
                // queryInfo is assigned on the callback's thread; only the text update is posted
                // to the main handler, since views are changed there.
                queryInfo = gson.fromJson(json, QueryInfoBean.class);
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mMinePayTvSum.setText(queryInfo.source.get(0).money + "");
                    }
                });
            }
        });
    }

    /**
     * Receives the AliPayCallbackBean as message.obj after every Alipay attempt, whether it
     * succeeded or not.
     */
    PayCallbackHandler messageHandler = new PayCallbackHandler();
    protected ActionBar actionBar;
    protected TextView actionBarTitle;

    /**
     * Amount in whole units from the last submit. The WeChat request multiplies it by 100, and
     * both balance updates add it to the money shown now.
     */
    private int payMoney;

    /**
     * 支付宝方式付款
     *
     * @param orderInfo
     */
    private void startAlipay(final String orderInfo) {
        //在子线程中调用支付
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayUpActivity.this);

                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                //支付完成后的反馈信息
                AliPayCallbackBean payCallbackBean = new AliPayCallbackBean(payMoney + "", result, 1, "", outTradeNo);

                // The bean carries payMoney as text, the raw result string, the fixed 1, an empty
                // string and outTradeNo.
                Message message = messageHandler.obtainMessage();

                message.obj = payCallbackBean;
                messageHandler.sendMessage(message);
                // Only a result whose status equals "9000" changes the shown balance, to the
                // shown money plus payMoney; any other status leaves it as it was.
                PayResult payResult = new PayResult(payCallbackBean.result);
                String resultStatus = payResult.getResultStatus();
                // 支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mMinePayTvSum.setText((queryInfo.source.get(0).money += payMoney) + ""); //充值成功后，UI同步
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * All clicks go to onClick and the amount group to onCheckedChanged, both implemented here.
     * This must run after ButterKnife.inject, or the fields are still null.
     */
    private void bindListeners() {
        mPayupRlZfb.setOnClickListener(this);
        mPayupRlWxzf.setOnClickListener(this);
        mPayupTvPay.setOnClickListener(this);
        mPayupRgMoney.setOnCheckedChangeListener(this);
        mPayUpEtOther.setOnClickListener(this);
        mPuyupTvDelegate.setOnClickListener(this);
    }

    /**
     * 初始化actionBar
     */
    private void initActionBar() {
        actionBar = getSupportActionBar(); // actionBarTitle为自定义的ActionBar的title
        assert actionBar != null;
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        //自定义
        actionBar.setDisplayShowCustomEnabled(true);
        // The title and both back controls are looked up inside this custom layout, so it must
        // contain actionbar_title, action_home_back and action_text_back.
        actionBar.setCustomView(R.layout.item_actionbar);
        actionBarTitle = (TextView) actionBar.getCustomView()
                .findViewById(R.id.actionbar_title);
        actionBarTitle.setText(getResources().getText(R.string.mine_pay_up));

        //点击图标 home_back
        ImageView action_home_back = (ImageView) actionBar.getCustomView().findViewById(R.id.action_home_back);
        // The icon and the text behave the same: either one only finishes the activity.
        action_home_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayUpActivity.this.finish();
            }
        });

        //点击返回文字
        TextView action_text_back = (TextView) actionBar.getCustomView().findViewById(R.id.action_text_back);
        action_text_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayUpActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_up);

        // Injection must come before anything that touches the bound views, including the balance
        // callback that answers later.
        ButterKnife.inject(this);

        // Paired with the unregister in onDestroy; between the two, onEvent receives Boolean
        // posts.
        EventBus.getDefault().register(this);

        //获取 InputMethodManager 对象
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // The elevation is set only on API 21 and above; older levels skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActionBar supportActionBar = getSupportActionBar();
            supportActionBar.setElevation(0);
        }
        //初始化微信支付功能
        registerWechat();
        //请求用户账户信息
        loadUserInfo();

        initActionBar();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any Boolean posted on the default EventBus arrives here. True adds payMoney to the shown
     * balance and false is ignored. It has no thread mode, so it runs on the poster's thread.
     */
    @Subscribe
    public void onEvent(Boolean flag) {
        if (flag) {
            mMinePayTvSum.setText((queryInfo.source.get(0).money += payMoney) + ""); //充值成功后，UI同步
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item finishes the activity, and the super call still runs afterwards.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 提交充值
     */
    private void submitPayment() {
        // The text is trimmed, so a field holding only spaces counts as empty.
        final String otherMoney = mPayUpEtOther.getText().toString().trim(); //其它金额文本框

        /**
         * 当点击了(30,50,100) 直接选择充的钱数时 将otherMoney置空
         */
        if (!TextUtils.isEmpty(otherMoney)) {
            // A typed amount wins over any preset: "45" with selectedMoney 30 gives payMoney 45.
            // Text that is not an integer makes parseInt throw NumberFormatException.
            payMoney = Integer.parseInt(otherMoney);
        } else {
            payMoney = selectedMoney;
        }

        // The toast appears when there is neither a preset nor any text, which includes a tapped
        // but empty other-amount field.
        if (selectedMoney == 0 && TextUtils.isEmpty(otherMoney)) {
            ToastUtils.showToast(this, getResources().getString(R.string.pay_up_text));
        } else {
            OkHttpClient client = new OkHttpClient();
            FormEncodingBuilder builder = new FormEncodingBuilder();

            String url = ApiUrls.aliPayUrl;

            // The amount is saved under "moneyofup" before the request is sent, whatever its
            // outcome.
            PrefsUtils.putPreference(this, "moneyofup", "" + payMoney);
            //判断支付方式

            if (payByAlipay) {
                //使用支付宝支付
                builder.add("total_amount", payMoney + "");
                url = ApiUrls.aliPayUrl;
            } else {
                //使用微信支付
                url = ApiUrls.wechatPayUrl;
                // The WeChat request sends the amount in hundredths, so 30 becomes total_fee
                // "3000"; the Alipay branch sends total_amount "30" unchanged.
                builder.add("body", "示例应用-缴费");
                //以分为单位 1块=100
                builder.add("total_fee", payMoney * 100 + "");
                builder.add("type", "APP");
            }


            // The callback taking an IOException is empty, so a failed payment request shows
            // nothing to the user.
            client.newCall(
                    new Request.Builder().url(url).post(builder.build()).build()
            ).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String payInfo = response.body().string();
                    final Gson gson = new Gson();

                    // payByAlipay is read when the answer arrives, not when the request was built.
                    // Toggling the method in between sends the response down the other branch.
                    if (!payByAlipay) {
                        //如果使用微信支付，在此处做处理
                        PrefsUtils.putPreference(PayUpActivity.this, "paymodel", 1);
                        // replaceAll swaps every "package" in the text, anywhere in it. This
                        // renames the key to match the packageValue that startWechatPay reads
                        // through getPackageValue.
                        String info = payInfo.replaceAll("package", "packageValue");
                        wechatPayInfo = gson.fromJson(info, WechatPayInfo.class);
                        //将订单号缓存
                        PrefsUtils.putPreference(PayUpActivity.this, "outtradeno", wechatPayInfo.getOut_trade_no());
                        startWechatPay(wechatPayInfo);
                    } else {
                        //支付宝支付
                        String[] strings = payInfo.split("&");
                        //截取订单号
                        outTradeNo = strings[2].substring(14, 34);
                        // Above, outTradeNo is taken as the 20 characters at positions 14 to 33 of
                        // the third "&"-separated part. The response therefore needs at least
                        // three parts, that part needs at least 34 characters, or an exception is
                        // thrown. The whole unsplit text goes to startAlipay.
                        startAlipay(payInfo);
                    }
                }
            });
        }
    }

    /**
     * 向微信注册应用
     */
    private void registerWechat() {
        // Must run before startWechatPay, which sends through wxApi; onCreate calls it before any
        // payment can start.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // Acts only when some view has focus and a window token, so with nothing focused the call
        // does nothing.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 启动微信支付
     */
    public void startWechatPay(WechatPayInfo info) {
        // Every PayReq field is copied straight from the parsed response; nothing is signed or
        // checked on this side.
        PayReq payReq = new PayReq();
        payReq.appId = info.getAppid();
        payReq.partnerId = info.getPartnerid();
        payReq.prepayId = info.getPrepayid();
        payReq.nonceStr = info.getNoncestr();
        payReq.timeStamp = info.getTimestamp();
        payReq.packageValue = info.getPackageValue();
        payReq.sign = info.getSign();
        wxApi.sendReq(payReq);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // Choosing a preset clears the other-amount field, because submitPayment prefers typed
        // text over selectedMoney. The clearCheck in onClick reports id -1, which lands in default
        // and keeps the 0 set there.
        switch (checkId) {
            case R.id.payup_rb_30:
                selectedMoney = 30;
                hideKeyboard();
                mPayUpEtOther.setText("");
                break;
            case R.id.payup_rb_50:
                selectedMoney = 50;
                hideKeyboard();
                mPayUpEtOther.setText("");
                break;
            case R.id.payup_rb_100:
                selectedMoney = 100;
                hideKeyboard();
                mPayUpEtOther.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_up_et_other:
                // Clearing the radios drops any preset, so submitPayment uses typed text, or shows
                // the empty-amount message when there is none.
                selectedMoney = 0;
                mPayupRgMoney.clearCheck();
                break;
            // Both method rows run the same toggle, so tapping the row that is already selected
            // also switches the method.
            case R.id.payup_rl_zfb:
                if (payByAlipay) {
                    mPayupIvZfb.setImageResource(R.mipmap.dialog_no);
                    mPayupIvWxzf.setImageResource(R.mipmap.dialog_yes);
                    payByAlipay = false;
                } else {//微信
                    mPayupIvZfb.setImageResource(R.mipmap.dialog_yes);
                    mPayupIvWxzf.setImageResource(R.mipmap.dialog_no);
                    payByAlipay = true;
                }
                break;
            case R.id.payup_rl_wxzf:
                if (payByAlipay) {
                    mPayupIvZfb.setImageResource(R.mipmap.dialog_no);
                    mPayupIvWxzf.setImageResource(R.mipmap.dialog_yes);
                    payByAlipay = false;
                } else {//微信
                    mPayupIvZfb.setImageResource(R.mipmap.dialog_yes);
                    mPayupIvWxzf.setImageResource(R.mipmap.dialog_no);
                    payByAlipay = true;
                }
                break;
            case R.id.puyup_tv_delegate:
                // Opens TermsOfService with the page address under "oprrate" and a title under
                // "title".
                Intent intent = new Intent(this, TermsOfService.class);
                intent.putExtra("oprrate", "http://terms.example/company/appxieyi2.html");
                intent.putExtra("title", "示例应用会员入会协议");
                startActivity(intent);
                break;
            case R.id.payup_tv_pay:
                // ApiUrls.payModel is reset to 0 on every pay press, before the request goes out.
                ApiUrls.payModel = 0;
                submitPayment();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumes reach here, so a press on an empty area hides
        // the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard();
        }
        return super.onTouchEvent(event);
    }
}
