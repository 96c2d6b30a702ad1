/*
 * Shows the payment dialog for an unpaid violation and submits an order for its arrears amount.
 * The amount, minutes and id come from the constructor. When the system recreates the fragment
 * through the no-argument constructor, onCreate restores them from the arguments bundle that the
 * constructor stored. The submit button posts a form to the Alipay or WeChat Pay URL, and a reply
 * containing "package" is treated as a WeChat order whose violation data are saved to preferences.
 * In both cases an event carrying the id, minutes and amount is posted through EventBus, and then
 * the dialog is dismissed.
 */
package com.sytero.xsdcarmanage.fragment;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.sytero.xsdcarmanage.bean.ViolationResult;
import com.sytero.xsdcarmanage.bean.WechatPayInfo;
import com.sytero.xsdcarmanage.event.AlipayOrderEvent;
import com.sytero.xsdcarmanage.event.AlipayPostEvent;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.LogUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * The suppression covers the extra constructor. Recreation still goes through the empty one, which
 * is why state is mirrored into the arguments.
 */
@SuppressLint("ValidFragment")
public class ViolationPayDialogFragment extends DialogFragment implements View.OnClickListener {
    public boolean payByAlipay = true;
    public TextView moneyText;
    private ViolationResult.ViolatonInfo violation;
    private ImageView zfbCheck;
    private ImageView wxCheck;
    private RelativeLayout zfbLayout;
    private RelativeLayout wxLayout;
    private String arrearsText;
    private String money;
    private WechatPayInfo payInfo;
    private IWXAPI wxApi;
    private String violationId;

    /**
     * The system uses this when recreating the dialog; it leaves violation null, which tells
     * onCreate to rebuild it from the arguments.
     */
    public ViolationPayDialogFragment() {
    }

    public ViolationPayDialogFragment(ViolationResult.ViolatonInfo violatonInfo, String violationId) {
        this.violation = violatonInfo;
        this.violationId = violationId;
        this.arrearsText = violatonInfo.arrearsMoney;
        //系统重建对话框时（如旋转屏幕）用参数恢复欠费信息
        Bundle args = new Bundle();
        args.putString("id", violationId);
        args.putString("money", violatonInfo.arrearsMoney);
        args.putString("minute", violatonInfo.arrearsMinu);
        setArguments(args);
    }

    /**
     * 将以元为单位的金额字符串转换为以分为单位的字符串
     */
    private String formatAmount(String amount) {
        // Parses yuan text and rounds the product by 100 to whole fen, so "12.34" gives "1234".
        // Null input throws NullPointerException, and empty or non-numeric text throws
        // NumberFormatException.
        return "" + Math.round(Double.parseDouble(amount) * 100);
    }


    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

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

        // arrearsText is already set here, because onCreate fills it from the arguments when
        // needed and runs before onCreateView.
        loadArrearsMoney();


        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null violation means the empty constructor built this fragment, so the fields are
        // rebuilt from the arguments the other constructor saved.
        if (violation == null) {
            // ViolatonInfo is an inner class, so creating it needs a ViolationResult instance.
            violation = new ViolationResult().new ViolatonInfo();
            violation.arrearsMoney = getArguments().getString("money");
            violation.arrearsMinu = getArguments().getString("minute");
            violationId = getArguments().getString("id");
            arrearsText = violation.arrearsMoney;
        }
        initWxApi();
    }

    private void loadArrearsMoney() {
        // With empty or null arrears text, money stays null and the label keeps whatever text the
        // layout gave it.
        if (!TextUtils.isEmpty(arrearsText)) {
            money = arrearsText;
            moneyText.setText("¥ " + money);
        }
    }

    /**
     * 提交支付订单
     */
    private void submitPayOrder() {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String url = ApiUrls.aliPayUrl;

        if (payByAlipay) {
            LogUtils.logInfo("paydebug", payByAlipay + "@@@");
            url = ApiUrls.aliPayUrl;
            // Alipay gets the arrears text unchanged, in yuan.
            builder.add("total_amount", violation.arrearsMoney);
        } else {
            // WeChat Pay needs whole fen, so the yuan text is converted first; this throws if the
            // amount text is not a number.
            String arrearMoney = formatAmount(violation.arrearsMoney);
            LogUtils.logInfo("paydebug", "支付金额:" + arrearMoney);
            url = ApiUrls.wechatPayUrl;
            builder.add("body", "畅行助手-缴费");
            builder.add("total_fee", arrearMoney);
            builder.add("type", "APP");
        }
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException ex) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String entity = response.body().string();
                LogUtils.logInfo("paydebug", entity);
                Gson gson = new Gson();
                // The reply type is detected from its content rather than from payByAlipay: any
                // reply containing "package" is taken as a WeChat order.
                if (entity.contains("package")) {
                    // The rename lets Gson fill a packageValue field, since package is a Java
                    // keyword.
                    String wechatPay = entity.replaceAll("package", "packageValue");
                    // The pay model, violation id, minutes and amount are written to preferences
                    // before the event is posted.
                    PrefsUtils.putPreference(AppContext.getAppContext(), "paymodel", 6);
                    PrefsUtils.putPreference(AppContext.getAppContext(), "violat_mid", violationId);
                    PrefsUtils.putPreference(AppContext.getAppContext(), "violat_minu", violation.arrearsMinu);
                    PrefsUtils.putPreference(AppContext.getAppContext(), "violat_money", violation.arrearsMoney);
                    payInfo = gson.fromJson(wechatPay, WechatPayInfo.class);
                    EventBus.getDefault().post(new AlipayPostEvent(payInfo, payByAlipay, violationId, violation.arrearsMinu, violation.arrearsMoney));
                } else {
                    EventBus.getDefault().post(new AlipayOrderEvent(entity, payByAlipay, violationId, violation.arrearsMinu, violation.arrearsMoney));
                }
                // Runs after either event is posted, so the dialog closes whatever the reply was.
                dismiss();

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
                // A row tap only swaps the check images and sets payByAlipay; submission waits for
                // the submit button.
                zfbCheck.setImageResource(R.mipmap.dialog_yes);
                wxCheck.setImageResource(R.mipmap.dialog_no);
                payByAlipay = true;
                LogUtils.logInfo("PayDialogFragment", payByAlipay + "");
                break;
            case R.id.dialog_pay_iv_wx_tokenrl:
                zfbCheck.setImageResource(R.mipmap.dialog_no);
                wxCheck.setImageResource(R.mipmap.dialog_yes);
                payByAlipay = false;
                LogUtils.logInfo("paydebug", payByAlipay + "xxx");
                break;
            case R.id.dialog_pay_tv_uppay:
                submitPayOrder();
                break;
        }
    }
}
