/*
 * Hosts a ViolationPage inside violation_fl and pays its arrears through Alipay or WeChat. Payment
 * starts from EventBus events: an AlipayOrderEvent or an AlipayPostEvent stores the order id,
 * minutes and amount in fields, then launches the matching payment SDK. For Alipay, the blocking
 * pay call runs on a worker thread and its result string comes back through PayResultHandler. Only
 * a 9000 status then posts the stored fields to the arrears endpoint and refreshes the page. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.sytero.xsdcarmanage.activity.mineactivity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.bean.PayResult;
import com.sytero.xsdcarmanage.bean.WechatPayInfo;
import com.sytero.xsdcarmanage.event.AlipayOrderEvent;
import com.sytero.xsdcarmanage.event.AlipayPostEvent;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;
import com.sytero.xsdcarmanage.pages.ViolationPage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ViolationActivity extends AppCompatActivity {

    /**
     * Set by whichever payment event arrived last and read by payArrears, so a second event before
     * the first payment finishes overwrites them.
     */
    private String orderId;
    private String lateMinutes;
    private String money;
    private IWXAPI wxApi;
    private PayResultHandler payHandler = new PayResultHandler();
    private ActionBar actionBar;
    private TextView titleView;
    @InjectView(R.id.violation_fl)
    FrameLayout mViolationFl;

    private ViolationPage violationView;
    /**
     * Created in a field initializer on the main thread, so it is bound to the main looper and
     * handleMessage can show toasts directly.
     */
    class PayResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Each message carries the raw string returned by PayTask.pay.
            PayResult res = new PayResult((String) msg.obj);
            String resultInfo = res.getResult();
            String resultStatus = res.getResultStatus();
            // 返回码，9000代表支付宝支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtils.showToast(ViolationActivity.this, "支付成功");
                payArrears();
            } else if (resultStatus.equals("6001")) {
                ToastUtils.showToast(ViolationActivity.this, "取消支付");

            } else if (TextUtils.equals(resultStatus, "8000")) {
                ToastUtils.showToast(ViolationActivity.this, "支付结果确认中");
            } else {
                ToastUtils.showToast(ViolationActivity.this, "支付失败");
            }
            super.handleMessage(msg);
        }
    };

    /**
     * PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread and the handler
     * brings the result back.
     */
    private void startAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ViolationActivity.this);
                String result = alipay.pay(orderInfo, true);
                Message msg = payHandler.obtainMessage();
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void initExtra() {
    }

    private void registerWechat() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * The response body is not read: any reply refreshes the page, while a failed request leaves
     * the page unchanged.
     */
    private void payArrears() {
        Map<String,String> map = new HashMap<String, String>();
        map.put("id", orderId);
        map.put("minute", lateMinutes);
        map.put("money", money);
        HttpUtils.postJson("http://parking.example/parkingServ/rest/parkingPay/arrearsPay", map, new Callback() {
            @Override
            public void onResponse(Response response) {
                violationView.refresh();
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Needs mViolationFl injected first; the page is refreshed before it is added to the frame.
     */
    public void showViolationView() {
        violationView = new ViolationPage(this);
        violationView.refresh();
        this.mViolationFl.addView(violationView);
    }

    /**
     * Copies each prepay field from the event into a PayReq and hands it to the API registered in
     * onCreate. Only the send result is logged; the payment outcome is not handled in this class.
     */
    public void payWithWechat(WechatPayInfo info) {
        PayReq req = new PayReq();
        req.appId = info.getAppid();
        req.partnerId = info.getPartnerid();
        req.prepayId = info.getPrepayid();
        req.nonceStr=info.getNoncestr();
        req.timeStamp=info.getTimestamp();
        req.packageValue=info.getPackageValue();
        req.sign=info.getSign();
        boolean sendResult = wxApi.sendReq(req);
        Log.i("zhangsan", sendResult+"张");
    }

    /**
     * ButterKnife.inject must precede showViolationView, which adds to mViolationFl.
     * registerWechat must precede EventBus registration so that payWithWechat finds wxApi.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_violation);
        ButterKnife.inject(this);
        registerWechat();
        EventBus.getDefault().register(this);
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getSupportActionBar().setElevation(0);
        }
        initActionBar();
        bindTitle();
        showViolationView();
        initExtra();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void onEvent(AlipayOrderEvent event) {
        String orderInfo = event.getOrderInfo();
        orderId = event.getOrderId();
        lateMinutes = event.getMinute();
        money = event.getMoney();
        startAlipay(orderInfo);
    }

    @Subscribe
    public void onEventPostThread(AlipayPostEvent postEvent) {
        orderId = postEvent.getOrderId();
        lateMinutes = postEvent.getMinute();
        money = postEvent.getMoney();
        payWithWechat(postEvent.getPayInfo());
    }

    protected void initActionBar(){
        actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.item_actionbar);
        titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        ((ImageView)actionBar.getCustomView().findViewById(R.id.action_home_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViolationActivity.this.finish();
            }
        });
        ((TextView)actionBar.getCustomView().findViewById(R.id.action_text_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViolationActivity.this.finish();
            }
        });
    }

    /**
     * Needs initActionBar first, since that sets titleView.
     */
    protected void bindTitle(){
        titleView.setText(getResources().getText(R.string.mine_violation));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
