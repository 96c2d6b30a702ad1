/*
 * Lets the user pick a highway entry station and exit station, fetches the toll between them, and
 * pays it through Alipay or WeChat. A city row opens a city picker. A station row posts the chosen
 * province and city and shows the returned stations in a dropdown popup; choosing one stores its
 * code and name and, once both station texts are filled, requests the fee. The confirm button
 * checks stations and fee and opens a dialog, whose controls pick the method and submit the order;
 * the server reply decides which SDK starts. Network callbacks run off the main thread and post UI
 * work to the app's main handler, while the Alipay result comes back through payHandler, whose
 * success branch records the payment on the server.
 */
package com.sytero.xsdcarmanage.fragment;

import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.bean.HighWayPayBean;
import com.sytero.xsdcarmanage.bean.PayResult;
import com.sytero.xsdcarmanage.bean.StationBean;
import com.sytero.xsdcarmanage.bean.WechatPayInfo;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HightWayAdvanveFragment extends Fragment implements View.OnClickListener {


    /**
     * Bound by ButterKnife.inject in onCreateView and nulled in onDestroyView. The city texts show
     * province plus city, the in and exit texts show the chosen station name, and the
     * LinearLayouts are the clickable rows.
     */
    @InjectView(R.id.advance_tv_incity)
    TextView mAdvanceTvIncity;
    @InjectView(R.id.advance_ll_incity)
    LinearLayout mAdvanceLlIncity;
    @InjectView(R.id.advance_tv_in)
    TextView mAdvanceTvIn;
    @InjectView(R.id.advance_ll_in)
    LinearLayout mAdvanceLlIn;
    @InjectView(R.id.advance_tv_exitcity)
    TextView mAdvanceTvExitcity;
    @InjectView(R.id.advance_ll_exitcity)
    LinearLayout mAdvanceLlExitcity;
    @InjectView(R.id.advance_tv_exit)
    TextView mAdvanceTvExit;
    @InjectView(R.id.advance_ll_exit)
    LinearLayout mAdvanceLlExit;
    @InjectView(R.id.advance_tv_money)
    TextView mAdvanceTvMoney;
    @InjectView(R.id.advance_upok)
    TextView mAdvanceUpok;
    @InjectView(R.id.advance_ll_main)
    LinearLayout mAdvanceLlMain;

    /**
     * Province and city last picked for each end; queryStations sends whichever pair isEntering
     * selects.
     */
    private String inProvince;
    private String inCity;
    private String exitProvince;
    private String exitCity;
    /**
     * Set in onClick just before queryStations, then read again when the popup opens and when an
     * item is chosen, so the request, anchor and selection all apply to the same end.
     */
    private Boolean isEntering;//判断是选择进入站点还是出口站点

    /**
     * Replaced by every successful station query; stationNames holds each entry's strategic_pass
     * at the same index, so one popup position addresses both lists.
     */
    private List<StationBean.StationInfo> stations;//站点信息
    private List<String> stationNames;//站点名称
    /**
     * Created on first use and reused for both ends.
     */
    private PopupWindow stationPopup;

    private AlertDialog payDialog;

    /**
     * Check-mark icons of the pay dialog, reassigned each time the dialog is built; onClick swaps
     * their images when the method changes.
     */
    private ImageView zfbTokenIcon;
    private ImageView wxTokenIcon;
    /**
     * Reset to true whenever the pay dialog opens and read by submitPay to choose the URL and form
     * fields.
     */
    public boolean useAlipay = true;//默认使用支付宝支付
    private String inCrossingCode;//进口站点编码
    private String exitCrossingCode;//出口站点编码

    /**
     * Fee from the last requestMoney reply, 0 until one arrives and set to 0 when it fails;
     * checkAndShowPayDialog will not open the dialog while it is 0.
     */
    private float money;//出行需要的费用
    private WechatPayInfo wechatPayInfo;
    private IWXAPI wxApi;

    private String inStationName;
    private String exitStationName;

    /**
     * Created in the station query's response and reused by requestMoney, which only runs after a
     * station was chosen from a popup that response filled.
     */
    private com.google.gson.Gson gson;

    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment;
     * startAlipay's worker thread sends its result here so handling happens on that thread.
     */
    private PayResultHandler payHandler = new PayResultHandler();

    /**
     * msg.obj carries the raw string returned by PayTask.pay, which PayResult parses.
     */
    class PayResultHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((String)msg.obj);
            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();

            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // On success the dialog is dismissed if present and the payment is recorded on the
                // server before the toast. The cancel and pending statuses only show a message,
                // and any other status is reported as a failure.
                if(payDialog != null ){
                    payDialog.dismiss();
                }
                recordPayment();
                Toast.makeText(AppContext.getAppContext(), "支付成功", Toast.LENGTH_SHORT).show();
            } else if(resultStatus.equals("6001")){
                // 用户中途取消
                Toast.makeText(AppContext.getAppContext(), "取消支付", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(resultStatus, "8000")) {
                Toast.makeText(AppContext.getAppContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AppContext.getAppContext(), "支付失败", Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        }
    }

    //初始化微信api
    private void initWxApi() {
        // The same id is passed to createWXAPI and registerApp; onCreate calls this so wxApi
        // exists before sendWechatPay uses it.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }


    //显示城市选择弹窗
    private void showCityPicker(final int type){
        // type 0 fills the entry side and any other value the exit side; onClick passes 0 and 1.
        com.lljjcoder.citypickerview.widget.CityPicker cityPicker = new com.lljjcoder.citypickerview.widget.CityPicker.Builder(getActivity())
                .textSize(20)
                .title("城市选择") //标题
                .titleBackgroundColor("#0091bb")
                .onlyShowProvinceAndCity(true)
                .confirTextColor("#ffffff")
                .cancelTextColor("#ffffff")
                .build();
        cityPicker.show();
        cityPicker.setOnCityItemClickListener(new com.lljjcoder.citypickerview.widget.CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... strings) {
                // With onlyShowProvinceAndCity set, the first two strings are read as province and
                // city and shown concatenated.
                String province = strings[0];
                String city = strings[1];
                if(type == 0 ){
                    //进入
                    mAdvanceTvIncity.setText(province + city);
                    inProvince = province;
                    inCity = city;
                    // Clearing the station text after a new city makes checkAndShowPayDialog
                    // reject the trip until a station of that city is picked, even though money
                    // keeps its old value.
                    mAdvanceTvIn.setText("");
                }else{
                    //接出
                    mAdvanceTvExitcity.setText(province + city);
                    exitProvince = province;
                    exitCity = city;
                    mAdvanceTvExit.setText("");
                }
            }
        });

    }

    //调用支付宝支付
    private void startAlipay(final String orderInfo){
        // PayTask.pay blocks until the payment flow ends, so it runs on a new thread rather than
        // the caller's.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造支付对象
                com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(getActivity());
                String result = alipay.pay(orderInfo,true);

                // The result is handed to payHandler so parsing and toasts happen on its thread,
                // not on this worker.
                Message message = payHandler.obtainMessage();
                message.obj = result;
                payHandler.sendMessage(message);
            }
        };
        Thread payThread = new Thread(payRunnable);

        payThread.start();
    }


    //绑定监听器
    private void bindClickListeners() {
        // Only the four selector rows and the confirm button are wired here; the dialog's controls
        // are wired when the dialog is inflated.
        mAdvanceLlIncity.setOnClickListener(this);
        mAdvanceLlIn.setOnClickListener(this);
        mAdvanceLlExitcity.setOnClickListener(this);
        mAdvanceLlExit.setOnClickListener(this);

        mAdvanceUpok.setOnClickListener(this);
    }


    //查询费用
    private void requestMoney() {
        // Sends the entry and exit station codes as strategic_pass_code1 and strategic_pass_code2.
        // It is called only after both station texts are set.
        Map<String,String> map = new HashMap<String,String>();
        map.put("strategic_pass_code1", inCrossingCode);
        map.put("strategic_pass_code2", exitCrossingCode);
        HttpUtils.postJson(ApiUrls.highwayCostMoneyUrl, map, new com.squareup.okhttp.Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                Log.i("devuser",result);
                HighWayPayBean bean = gson.fromJson(result,HighWayPayBean.class);
                // money is written on the callback thread and displayed through the main handler;
                // the null check skips the update if the views were reset in between.
                money = bean.money;

                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdvanceTvMoney == null) return;
                        mAdvanceTvMoney.setText("" + money);
                    }
                });
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // A failed request sets money to 0, so the confirm button then shows the
                // network-error message instead of the dialog.
                money = 0;//费用未知，不能支付
            }
        });
    }

    //查询站点信息
    private void queryStations(){
        Map<String,String> map = new HashMap<String,String>();
        if(isEntering){
            map.put("eparchy", inProvince);
            map.put("city", inCity);
        }else{
            map.put("eparchy", exitProvince);
            map.put("city", exitCity);
        }
        HttpUtils.postJson(ApiUrls.highwayConfInfosUrl, map, new com.squareup.okhttp.Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                // A fresh Gson is stored in the shared field here, and requestMoney later reuses
                // it.
                gson = new com.google.gson.Gson();
                StationBean bean = gson.fromJson(result, StationBean.class);
                // The names are rebuilt in the order of stations so popup positions index both
                // lists. An empty or missing list makes the server's message appear as a toast
                // instead of the popup.
                if(bean != null ){
                    final String errorMessage = bean.message;
                    stations = bean.source;
                    stationNames = new ArrayList<String>();
                    if(stations != null && stations.size() > 0 ){
                        for (StationBean.StationInfo info : stations){
                            stationNames.add(info.strategic_pass);
                        }

                        AppContext.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the popup if onDestroyView has already nulled the views.
                                if (mAdvanceTvIn == null) return;
                                showStationPopup();
                            }
                        });



                    }else{
                        AppContext.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AppContext.getAppContext(), errorMessage ,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }

            // Failures are ignored: no popup and no message appear.
            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * The popup is built on the first call only. Its width is mAdvanceTvIn's width at that moment
     * minus 50 pixels, and its height is fixed at 960.
     */
    private void showStationPopup() {
        if(stationPopup == null ){
            ListView listView = new ListView(AppContext.getAppContext());
            listView.setBackgroundResource( R.drawable.station_background);
            listView.setAdapter(new StationAdapter());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes both stations and stationNames. The code goes to the
                    // side's crossing-code field and the name to its text view, and both are also
                    // saved to preferences.
                    StationBean.StationInfo info = stations.get(position);
                    if(isEntering){
                        inCrossingCode = info.strategic_pass_code;
                        inStationName = stationNames.get(position);
                        PrefsUtils.putPreference(AppContext.getAppContext(), "inCorssing", inCrossingCode);
                        PrefsUtils.putPreference(AppContext.getAppContext(), "inStationName", inStationName);

                        mAdvanceTvIn.setText( inStationName );
                    }else{
                        exitCrossingCode = info.strategic_pass_code;
                        exitStationName = stationNames.get(position);

                        PrefsUtils.putPreference(AppContext.getAppContext(), "exitCorssing", exitCrossingCode);
                        PrefsUtils.putPreference(AppContext.getAppContext(), "exitStationName", exitStationName);
                        mAdvanceTvExit.setText( exitStationName );
                    }
                    // After dismissal the fee is requested only when both station texts are
                    // non-empty. For example, choosing the exit station first leaves money
                    // untouched until the entry station is chosen too.
                    stationPopup.dismiss();

                    //判断进场和出口站点信息是否都已经填写 如果填写了直接查询费用
                    if(!TextUtils.isEmpty(mAdvanceTvExit.getText().toString().trim()) && !TextUtils.isEmpty(mAdvanceTvIn.getText().toString().trim()))
                        requestMoney();
                }
            });
            stationPopup = new PopupWindow(mAdvanceTvIn.getWidth() - 50, 960);
            stationPopup.setFocusable(true);
            stationPopup.setOutsideTouchable(true);
            stationPopup.setBackgroundDrawable(new ColorDrawable());
            stationPopup.setContentView(listView);
        }
        // Drops the list below the station text of the side being chosen.
        if(isEntering)
        stationPopup.showAsDropDown(mAdvanceTvIn);
        else
        stationPopup.showAsDropDown(mAdvanceTvExit);

    }


    //检查出口、入口信息 正常显示支付弹窗
    private void checkAndShowPayDialog() {

        // Checks run in a fixed order: exit station, entry station, names differ, fee nonzero. The
        // first failing check shows its toast and stops. The comparison uses displayed names, so
        // two codes with identical names are also rejected.
        String tempExitText = mAdvanceTvExit.getText().toString().trim();

        if(TextUtils.isEmpty(tempExitText))
            Toast.makeText(AppContext.getAppContext(), getResources().getText(R.string.advance_city_exitto), Toast.LENGTH_SHORT).show();
        else {
            String tempInText = mAdvanceTvIn.getText().toString().trim();
            if(TextUtils.isEmpty(tempInText))
                Toast.makeText(AppContext.getAppContext(), getResources().getText(R.string.advance_city_into), Toast.LENGTH_SHORT).show();
            else{
                if(tempInText.equals(tempExitText)){
                    Toast.makeText(AppContext.getAppContext(), getResources().getText(R.string.advance_city_same), Toast.LENGTH_SHORT).show();
                }else if(money == 0){
                    Toast.makeText(AppContext.getAppContext(), getResources().getText(R.string.net_error), Toast.LENGTH_SHORT).show();
                }else{
                    //出入口不同，继续支付流程
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    // The dialog's views are looked up afresh each time, and their clicks go to
                    // this fragment's onClick, which tells them apart by id.
                    View dialogView = View.inflate(getActivity(), R.layout.dialog_super_money, null);
                    ImageView cancelButton = (ImageView) dialogView.findViewById(R.id.dialog_super_iv_cancel);
                    wxTokenIcon = (ImageView) dialogView.findViewById(R.id.dialog_super_iv_wx_token);
                    zfbTokenIcon = (ImageView) dialogView.findViewById(R.id.dialog_super_iv_zfb_token);
                    RelativeLayout zfblayout = (RelativeLayout)dialogView.findViewById(R.id.dialog_super_rl_zfb_tokenrl);
                    RelativeLayout wxlayout = (RelativeLayout)dialogView.findViewById(R.id.dialog_super_rl_wx_tokenrl);
                    TextView payButton = (TextView)dialogView.findViewById(R.id.dialog_super_tv_uppay);
                    TextView moneyTV = (TextView)dialogView.findViewById(R.id.dialog_super_tv_money);
                    moneyTV.setText("" + money);
                    useAlipay = true;//对话框打开时选中支付宝

                    zfblayout.setOnClickListener(this);
                    wxlayout.setOnClickListener(this);
                    cancelButton.setOnClickListener(this);
                    payButton.setOnClickListener(this);

                    builder.setView(dialogView);
                    // payDialog keeps the latest dialog so the cancel click, the pay response and
                    // the success handler can dismiss it.
                    payDialog = builder.create();
                    payDialog.show();
                }
            }
        }

    }


    //提交支付参数
    private void submitPay() {
        // Alipay receives total_amount as the float's text, and WeChat receives total_fee in
        // cents. For example, money 12.5 gives Math.round(1250.0) = 1250.
        OkHttpClient httpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();

        String payUrl;

        if(useAlipay){
            payUrl = ApiUrls.aliPayUrl;
            builder.add("total_amount", "" + money);


        }else{
            payUrl = ApiUrls.wechatPayUrl;

            builder.add("body","示例出行-缴费");
            // 金额换算为分
            builder.add("total_fee", "" + Math.round(money * 100));
            builder.add("type", "APP");

        }
          // Posted through a new OkHttpClient with form encoding rather than HttpUtils.
          httpClient.newCall(new Request.Builder().url(payUrl).post(builder.build()).build()).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                com.google.gson.Gson gson = new com.google.gson.Gson();
                // A body containing "package" is treated as WeChat parameters: every occurrence is
                // renamed to packageValue so Gson maps it onto that field of WechatPayInfo. Any
                // other body goes unchanged to PayTask as the Alipay order string.
                if(result.contains("package")){
                    result = result.replaceAll("package","packageValue");
                    wechatPayInfo = gson.fromJson(result, WechatPayInfo.class);

                    sendWechatPay(wechatPayInfo);
                }else{
                   //使用支付宝支付
                    startAlipay(result);
                }

                // Runs on OkHttp's callback thread after either payment path has been started.
                payDialog.dismiss();
            }

            // Failure is ignored and the dialog stays open.
            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    //记录缴费信息
    private void recordPayment() {
        // The car number is read from preferences under savecarNum, defaulting to empty. The
        // record carries both station codes and names, the fee as text, and pay_way "2".
        String carNum = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum", "");

        Map<String,String> map = new HashMap<String,String>();
        map.put("strategic_pass_code1",inCrossingCode);
        map.put("strategic_pass1",inStationName);
        map.put("strategic_pass_code2", exitCrossingCode);
        map.put("strategic_pass2", exitStationName);
        map.put("money",""+ money);
        map.put("pay_way","2");
        map.put("car_num", carNum);
        //服务器未保存本次缴费时提示
        final Runnable showSaveFailed = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getAppContext(), AppContext.getString2(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        };
        HttpUtils.postJson(ApiUrls.savePaymentInfoUrl,map,new com.squareup.okhttp.Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                if (!result.contains("OK")) {
                    AppContext.getMainHandler().post(showSaveFailed);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                AppContext.getMainHandler().post(showSaveFailed);
            }
        });
    }


    /**
     * Copies each WechatPayInfo field onto a PayReq and hands it to wxApi, which initWxApi must
     * have created; no result returns to this method.
     */
    public void sendWechatPay(WechatPayInfo info){
        PayReq request = new PayReq();
        request.appId = info.getAppid();
        request.partnerId = info.getPartnerid();
        request.prepayId= info.getPrepayid();
        request.nonceStr= info.getNoncestr();
        request.timeStamp= info.getTimestamp();
        request.packageValue = info.getPackageValue();
        request.sign= info.getSign();
        wxApi.sendReq(request);
        if(payDialog!=null)
            payDialog.dismiss();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, so the WeChat API is ready before any pay click.
        initWxApi();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.fragment_advance,container,false );
        // Injection must come before bindClickListeners, which uses the injected rows.
        ButterKnife.inject(this, view);

        bindClickListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the injected fields are null, which the posted runnables check before
        // touching views.
        ButterKnife.reset(this);
    }

    //监听点击事件
    @Override
    public void onClick(View v) {
        // A single listener serves the fragment's rows and the pay dialog's controls, told apart
        // by view id.
        switch (v.getId()){
            case R.id.dialog_super_iv_cancel:
                payDialog.dismiss();
                break;

            // These ids exist only in the dialog view, so the icon fields are already set when
            // these cases run.
            case R.id.dialog_super_rl_zfb_tokenrl:
                //选择支付宝支付
                zfbTokenIcon.setImageResource(R.mipmap.dialog_yes);
                wxTokenIcon.setImageResource(R.mipmap.dialog_no);
                useAlipay = true;
                break;
            case R.id.dialog_super_rl_wx_tokenrl:

                zfbTokenIcon.setImageResource(R.mipmap.dialog_no);
                wxTokenIcon.setImageResource(R.mipmap.dialog_yes);
                useAlipay = false;
                break;

            case R.id.dialog_super_tv_uppay:
                //点击进行支付

                PrefsUtils.putPreference(AppContext.getAppContext(), "roadmoney", money);//出行需要支付的钱
                submitPay();

                ApiUrls.payModel = 3;
                PrefsUtils.putPreference(AppContext.getAppContext(), "paymodel", 4);

                break;

            case R.id.advance_ll_incity:
                showCityPicker(0);
                break;
            case R.id.advance_ll_in:
                // A station row needs its city first, otherwise a toast appears and no query runs.
                // isEntering is set before queryStations because the request, anchor and selection
                // all read it.
                if(mAdvanceTvIncity.getText().toString().trim().length() == 0){
                    Toast.makeText(AppContext.getAppContext(),getResources().getText(R.string.advance_city_in),Toast.LENGTH_SHORT).show();
                    return;
                }
                isEntering = true;
                queryStations();
                break;
            case R.id.advance_ll_exitcity:
                showCityPicker(1);
                break;
            case R.id.advance_ll_exit:
                if(mAdvanceTvExitcity.getText().toString().trim().length() == 0){
                    Toast.makeText(AppContext.getAppContext(),getResources().getText(R.string.advance_city_exit),Toast.LENGTH_SHORT).show();
                    return;
                }
                isEntering = false;
                queryStations();
                break;
            case R.id.advance_upok:
                checkAndShowPayDialog();
                break;
        }
    }

    /**
     * Lists stationNames by position, with a count of 0 while no query has succeeded. getItem and
     * getItemId return null and 0; the click listener reads stations by position instead.
     */
    class StationAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return stationNames == null ? 0 : stationNames.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StationViewHolder holder ;
            // Reuses convertView and its tagged holder when one is supplied, so item_station is
            // inflated only for new rows.
            if(convertView == null ){
                convertView = View.inflate(AppContext.getAppContext(), R.layout.item_station, null);
                holder = new StationViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (StationViewHolder)convertView.getTag();
            }

            String name = stationNames.get(position);
            holder.nameView.setText(name);

            return convertView;
        }
    }

    /**
     * Holds the name TextView so recycled rows skip findViewById.
     */
    class StationViewHolder{
        TextView nameView;

        public StationViewHolder(View view ){
            nameView = (TextView)view.findViewById(R.id.item_station_tv_name);
        }
    }


}
