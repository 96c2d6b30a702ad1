/*
 * Shows a car's highway toll payment history as a single, unpaged list, or an empty view.
 * fetchStatus posts the saved plate as a JSON body with a blocking call, parses the reply into
 * payList, and returns an error, empty or has-records code. createContentView then wraps payList
 * in a plain RecyclerView, with no refresh or load-more.
 */
package com.sytero.xsdcarmanage.pages;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.adapter.SuperPayAdapter;
import com.sytero.xsdcarmanage.base.BaseListPage;
import com.sytero.xsdcarmanage.bean.SuperPayListBean;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.PrefsUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高速缴费记录页
 */
public class HighwayRecordPage extends BaseListPage {
    private SuperPayAdapter superPayAdapter;
    private List<SuperPayListBean.SuperPayInfo> payList = null;
    private Context context;

    public HighwayRecordPage(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * @return 状态码：1 出错，2 记录为空，3 有记录
     */
    private int fetchPayStatus() {
        // Starts at 2, not 1, so a reply containing "ERROR" shows the toast and then returns 2,
        // leading to the empty view.
        int status = 2;
        String carNum = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum", "");
        if (TextUtils.isEmpty(carNum)) {
        }
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("car_num", carNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient client = new OkHttpClient();
        // Sent as a JSON body {"car_num": ...}, unlike the form-encoded request in CarRecordPage.
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonParam.toString());
        Request request = new Request.Builder().url("http://parking-api.example/parkingServ/highwaymanage/highwayPay/highwayHisInfos").post(body).build();
        try {
            Response response = client.newCall(request).execute();
            // Every occurrence of "interface" in the body becomes "interfacecode" before both the
            // ERROR check and the Gson parse.
            String result = response.body().string().replace("interface", "interfacecode");
            // Checked before the HTTP status, and matches "ERROR" anywhere in the text. The toast
            // is posted to the main handler because it is a UI call.
            if (result.contains("ERROR")) {
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppContext.getAppContext(), "此车牌号暂无高速记录", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (response.isSuccessful()) {
                if (!TextUtils.isEmpty(result)) {
                    SuperPayListBean superPayListBean = new Gson().fromJson(result, SuperPayListBean.class);
                    payList = superPayListBean.source;
                    if (!(payList.size() == 0)) {
                        status = 3;//成功加载到记录
                    } else {
                        status = 2;//记录为空
                    }
                } else {
                    // A successful status with an empty body counts as an error (1), not as an
                    // empty list.
                    status = 1;
                }
            } else {
                status = 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
            status = 1;
        }
        return status;
    }

    /**
     * @return 返回当前状态码
     */
    @Override
    protected int fetchStatus() {
        return fetchPayStatus();
    }

    /**
     * @return 提供成功状态时的主视图
     */
    @Override
    protected View createContentView() {
        // Shows whatever payList held after the last fetch; there is no way to refresh or page
        // from this view.
        RecyclerView recyclerView = new RecyclerView(AppContext.getAppContext());
        superPayAdapter = new SuperPayAdapter(payList);
        recyclerView.setAdapter(superPayAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(AppContext.getAppContext(), LinearLayoutManager.VERTICAL, false));
        return recyclerView;
    }

    /**
     * Content type for the JSON request body built in fetchPayStatus.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * @return 提供空数据状态下的主视图
     */
    @Override
    protected View createEmptyView() {
        return View.inflate(AppContext.getAppContext(), R.layout.record_null, null);
    }
}
