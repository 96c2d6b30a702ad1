/*
 * Runs the parking payment screen: on view creation it reads the saved car number and, when
 * present, asks the parking pay-info endpoint, keeping the parsed DepotPayBean and showing its lot
 * code and message. The pay button opens a payment dialog only after a reply containing OK. Orders
 * come back through EventBus: an AlipayOrderEvent starts the Alipay SDK on a worker thread whose
 * result returns to PayHandler, and an AlipayPostEvent sends a WeChat pay request. An Alipay
 * status of 9000 dismisses the dialog and calls reportPayment, which reuses payBean and carNumber
 * from the query.
 */
package com.sytero.xsdcarmanage.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.activity.mineactivity.DepotMapActivity;
import com.sytero.xsdcarmanage.bean.DepotPayBean;
import com.sytero.xsdcarmanage.bean.PayResult;
import com.sytero.xsdcarmanage.bean.WechatPayInfo;
import com.sytero.xsdcarmanage.event.AlipayOrderEvent;
import com.sytero.xsdcarmanage.event.AlipayPostEvent;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.DialogUtils;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.PayUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;
import com.sytero.xsdcarmanage.view.MultiEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DepotFragment extends Fragment {
    @InjectView(R.id.edittext2)
    MultiEditText mEdittext2;
    @InjectView(R.id.depot_payment)
    TextView mDepotPayment;
    @InjectView(R.id.depot_tv_text)
    TextView mDepotTvText;
    @InjectView(R.id.depot_find_car)
    TextView mDepotFindCar;
    private Gson gson;
    /**
     * Set by the query callback; reportPayment reads its lot code and money, so a successful
     * payment relies on a query reply having arrived first.
     */
    private DepotPayBean payBean;
    /**
     * Raw reply body, or null after a non-success status; the pay button looks for OK in it.
     */
    private String parkingResult;
    /**
     * Kept so both the Alipay success path and payWithWechat can dismiss it; null until the pay
     * button first opens it.
     */
    private PayDialogFragment payDialog;

    private IWXAPI wxApi;

    private String carNumber;

    private void checkCarNumber() {
        // Same savecarNum key that CarServiceFragment reads; the empty default means nothing
        // saved, which shows a hint toast and skips the query.
        carNumber = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum", "");
        if (TextUtils.isEmpty(carNumber)) {
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.depot_help_carnum));
        } else {
            queryParking();
        }
    }

    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, which
     * is where Alipay results sent from the pay thread are handled.
     */
    private PayHandler resultHandler = new PayHandler();


    private void startAlipay(final String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                // The blocking pay call runs on its own thread, and its raw result string goes
                // back to PayHandler as msg.obj.
                Message msg = resultHandler.obtainMessage();
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void bindListeners() {
        mDepotPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any reply body that contains OK anywhere counts here; ApiUrls.payModel is set to
                // 2 before the dialog opens.
                if (!TextUtils.isEmpty(parkingResult) && parkingResult.contains("OK")) {
                    ApiUrls.payModel = 2;
                    showPayDialog();
                } else {
                    ToastUtils.showToast(getActivity(), "没有获取到停车场信息");
                }
            }
        });

        mDepotFindCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DepotMapActivity.class));
            }
        });
    }



    private void showPayDialog() {
        payDialog = DialogUtils.showPayDialog(getActivity());
    }



    private void queryParking() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("car_num", carNumber);
        HttpUtils.postJson(ApiUrls.parkingShowPayInfoUrl, params, new Callback() {


            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read only on success; otherwise parkingResult becomes null, which
                // also keeps the pay button from opening the dialog.
                parkingResult = response.isSuccessful() ? response.body().string() : null;
                if (!TextUtils.isEmpty(parkingResult)) {
                    gson = new Gson();
                    payBean = gson.fromJson(parkingResult, DepotPayBean.class);
                    AppContext.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // inject and reset set all four bound fields together, so a null
                            // mEdittext2 means the view is gone and none of them may be touched.
                            if (mEdittext2 == null) return;
                            // The lot code is saved under depotNum and shown only when code
                            // contains OK, while message is shown and money saved under roadmoney
                            // for every parsed reply.
                            if (payBean.code.contains("OK")) {
                                PrefsUtils.putPreference(AppContext.getAppContext(), "depotNum", payBean.park_lot_code);
                                mEdittext2.setText(payBean.park_lot_code);
                            }
                            mDepotTvText.setText(payBean.message);
                            PrefsUtils.putPreference(AppContext.getAppContext(), "roadmoney", payBean.money);
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs from onCreate, before onCreateView registers for events, so wxApi exists by the time an
     * AlipayPostEvent reaches payWithWechat.
     */
    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Tells the lot the car has left and paid, sending lot code, pay_way 2, the current timestamp
     * as leave_time, the amount and the car number.
     */
    private void reportPayment() {
        String leaveTime = PayUtils.currentTimestamp();
        Map<String, String> params = new HashMap<>();
        params.put("park_lot_code", payBean.park_lot_code);
        params.put("pay_way", "2");
        params.put("leave_time", leaveTime);
        params.put("cost_money", payBean.money + "");
        params.put("car_num", carNumber);
        //停车场未记录本次支付时提示
        final Runnable showReportFailed = new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(AppContext.getAppContext(), AppContext.getString2(R.string.net_error));
            }
        };
        HttpUtils.postJson(ApiUrls.saveLeaveInfoUrl, params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                AppContext.getMainHandler().post(showReportFailed);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                if (!result.contains("OK")) {
                    AppContext.getMainHandler().post(showReportFailed);
                }
            }
        });
    }


    /**
     * Copies the server-issued fields into a PayReq one-to-one and sends it through wxApi; the
     * dialog is dismissed right after sending, before any payment result.
     */
    public void payWithWechat(WechatPayInfo wechatPayInfo) {
        PayReq req = new PayReq();
        req.appId = wechatPayInfo.getAppid();
        req.partnerId = wechatPayInfo.getPartnerid();
        req.prepayId = wechatPayInfo.getPrepayid();
        req.nonceStr = wechatPayInfo.getNoncestr();
        req.timeStamp = wechatPayInfo.getTimestamp();
        req.packageValue = wechatPayInfo.getPackageValue();
        req.sign = wechatPayInfo.getSign();
        wxApi.sendReq(req);
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWxApi();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_depot, container, false);
        ButterKnife.inject(this, view);
        mEdittext2.setTextVisible(true);
        EventBus.getDefault().register(this);
        checkCarNumber();
        bindListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(AlipayOrderEvent event) {
        String orderInfo = event.getOrderInfo();
        startAlipay(orderInfo);
    }

    @Subscribe
    public void onEventPostThread(AlipayPostEvent event) {
        payWithWechat(event.getPayInfo());
    }

    class PayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((String) msg.obj);

            String resultInfo = payResult.getResult();

            String resultStatus = payResult.getResultStatus();
            // resultStatus 为“9000”代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {

                if (payDialog != null) {
                    payDialog.dismiss();
                }
                reportPayment();//汇报给停车场进行消杀，完成支付
                ToastUtils.showToast(AppContext.getAppContext(), "支付成功");
            } else if (resultStatus.equals("6001")) {
                ToastUtils.showToast(AppContext.getAppContext(), "取消支付");
            } else {
                if (TextUtils.equals(resultStatus, "8000")) {
                    //支付结果确认中
                    ToastUtils.showToast(AppContext.getAppContext(), "支付结果确认中");

                } else {
                    ToastUtils.showToast(AppContext.getAppContext(), "支付失败");

                }
            }
            super.handleMessage(msg);
        }
    }
}
