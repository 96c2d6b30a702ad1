/*
 * Shows a payment dialog for a stored road fee and sends the order to a server. The amount is read
 * from shared preferences when the view is built. The user picks Alipay or WeChat Pay by tapping
 * one of two rows, and the submit button posts a form whose URL and fields depend on that choice.
 * The reply goes to the rest of the app through EventBus: the raw text for Alipay, or a parsed
 * WechatPayInfo for WeChat Pay after the trade number is saved.
 */
package com.sytero.xsdcarmanage.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.bean.WechatPayInfo;
import com.sytero.xsdcarmanage.event.AlipayOrderEvent;
import com.sytero.xsdcarmanage.event.AlipayPostEvent;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.LogUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

public class PayDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Chosen payment channel. It starts as Alipay, is switched only by the two row taps in
     * onClick, and is read by both submitPayOrder and its response callback.
     */
    public boolean payByAlipay = true;
    public TextView moneyText;
    private ImageView zfbCheck;
    private ImageView wxCheck;
    private RelativeLayout zfbLayout;
    private RelativeLayout wxLayout;
    private float money;
    private WechatPayInfo payInfo;
    private IWXAPI wxApi;


    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Android requires the no-title feature to be requested before the dialog's content is
        // set, so this comes ahead of inflating the layout.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_pay_money, container);
        ImageView cancelPay = (ImageView) view.findViewById(R.id.dialog_pay_iv_cancel);
        moneyText = (TextView) view.findViewById(R.id.dialog_pay_tv_money);
        zfbLayout = (RelativeLayout) view.findViewById(R.id.dialog_pay_iv_zfb_tokenrl);
        zfbCheck = (ImageView) view.findViewById(R.id.dialog_pay_iv_zfb_token);
        wxLayout = (RelativeLayout) view.findViewById(R.id.dialog_pay_iv_wx_tokenrl);
        wxCheck = (ImageView) view.findViewById(R.id.dialog_pay_iv_wx_token);
        TextView upPay = (TextView) view.findViewById(R.id.dialog_pay_tv_uppay);

        cancelPay.setOnClickListener(this);
        moneyText.setOnClickListener(this);
        zfbLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        upPay.setOnClickListener(this);

        loadRoadMoney();


        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWxApi();
    }

    private void loadRoadMoney() {
        // Falls back to 0.0 when no roadmoney entry is stored, which gives the label "¥ 0.0"; a
        // stored 12.5 shows as "¥ 12.5".
        money = (float) PrefsUtils.getPreference(getActivity(), "roadmoney", 0.0f);
        moneyText.setText("¥ " + money);
    }

    /**
     * 提交支付订单
     */

    private void submitPayOrder() {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String url = ApiUrls.aliPayUrl;

        LogUtils.logInfo("paydebug", payByAlipay + "@@@");
        if (payByAlipay) {
            url = ApiUrls.aliPayUrl;
            // Alipay takes the amount in yuan as the float's string form, so 12.5 becomes "12.5".
            builder.add("total_amount", money + "");
        } else {
            url = ApiUrls.wechatPayUrl;
            builder.add("body", "畅行助手-缴费");
            builder.add("type", "APP");
            // WeChat Pay takes whole fen, so the yuan value is multiplied by 100 and rounded:
            // 12.34 gives 1234. Rounding keeps a float product that lands just below a whole
            // number from losing a cent.
            builder.add("total_fee", Math.round(money * 100) + "");
        }
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        // enqueue returns at once, and the reply is handled later on OkHttp's worker thread;
        // results leave through EventBus posts and no views are touched there.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException ex) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String entity = response.body().string();
                LogUtils.logInfo("支付方式", "数据" + entity);

                Gson gson = new Gson();
                // Reads payByAlipay as it stands when the reply arrives, so a row tap between
                // submit and reply changes which event is posted.
                if (!payByAlipay) {
                    // package is a Java keyword and cannot be a field name, so every occurrence in
                    // the reply text is renamed to packageValue before Gson parses it.
                    String wechatPay = entity.replaceAll("package", "packageValue");
                    PrefsUtils.putPreference(AppContext.getAppContext(),"paymodel",ApiUrls.payModel);
                    payInfo = gson.fromJson(wechatPay, WechatPayInfo.class);
                    // The pay model and trade number are written to preferences before the event
                    // goes out.
                    PrefsUtils.putPreference(AppContext.getAppContext(),"outtradeno",payInfo.getOut_trade_no());
                    EventBus.getDefault().post(new AlipayPostEvent(payInfo, payByAlipay));

                } else {
                    EventBus.getDefault().post(new AlipayOrderEvent(entity, payByAlipay));
                }


            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_pay_iv_cancel:
                dismiss();
                break;
            case R.id.dialog_pay_tv_money:
                break;
            case R.id.dialog_pay_iv_zfb_tokenrl:
                // A row tap only swaps the check images and sets payByAlipay; nothing is sent
                // until the submit button calls submitPayOrder.
                zfbCheck.setImageResource(R.mipmap.dialog_yes);
                wxCheck.setImageResource(R.mipmap.dialog_no);
                payByAlipay = true;

                break;
            case R.id.dialog_pay_iv_wx_tokenrl:
                zfbCheck.setImageResource(R.mipmap.dialog_no);
                wxCheck.setImageResource(R.mipmap.dialog_yes);
                payByAlipay = false;
                LogUtils.logInfo("paydebug", payByAlipay + "");
                break;
            case R.id.dialog_pay_tv_uppay:
                submitPayOrder();
                break;
        }
    }
}
