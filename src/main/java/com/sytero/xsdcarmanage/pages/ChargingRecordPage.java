/*
 * Loads the user's charging records with one blocking JSON request and shows them in a vertical
 * RecyclerView, separated by one-pixel dividers. loadData posts the stored login phone and
 * replaces the records field with the parsed list. It returns 1 for a failed request or an empty
 * body, 2 for no records, and 3 otherwise. createContentView passes records to
 * ChargingRecordAdapter.
 */
package com.sytero.xsdcarmanage.pages;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.adapter.ChargingRecordAdapter;
import com.sytero.xsdcarmanage.activity.ChargingRecordActivity;
import com.sytero.xsdcarmanage.base.BaseListPage;
import com.sytero.xsdcarmanage.bean.ChargingRecodeBean;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.LogUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ChargingRecordPage extends BaseListPage {
    /**
     * loadRecords assigns a new list to this field rather than filling the existing list.
     */
    private List<ChargingRecodeBean.RecodeInfo> records = new ArrayList<>();
    /**
     * The constructor casts the context, so the page must be created by a ChargingRecordActivity.
     */
    private ChargingRecordActivity activity;
    private ChargingRecordAdapter adapter;
    /**
     * Content type of the JSON body that loadRecords posts.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public ChargingRecordPage(Context context) {
        super(context);
        activity = (ChargingRecordActivity) context;
    }


    /**
     * Blocking request whose result codes follow the same 1/2/3 scheme as the other list pages.
     */
    private int loadRecords() {
        String phone = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "Loginphone", "");
        int resCode = 1;
        String resStr = "";
        JSONObject jsObject = new JSONObject();
        // Each map entry is copied into the JSON object; with only the phone entry, the body is a
        // single "phone" field holding the stored phone.
        Map<String, String> map = new HashMap();
        map.put("phone", phone);
        Iterator<String> iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String val = map.get(key);
            try {
                jsObject.put(key, val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        OkHttpClient client = new OkHttpClient();
        // Connection attempts give up after five seconds, which raises an IOException that is
        // caught below and returned as code 1.
        client.setConnectTimeout(5, TimeUnit.SECONDS);
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsObject.toString());
        Request request = new Request.Builder().url("http://carpark.example/parkingServ/powermanage/powerServ/queryPower")
                .post(body).build();
        try {
            Response response = client.newCall(request).execute();
            // The body is read before the status check, so it is logged even for failed responses.
            resStr = response.body().string();
            LogUtils.logInfo("devtag", resStr);
            if (response.isSuccessful()) {
                if (!TextUtils.isEmpty(resStr)) {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    ChargingRecodeBean record = gson.fromJson(resStr, ChargingRecodeBean.class);
                    // Takes the parsed list reference directly; its size then decides between 2
                    // and 3.
                    records = record.data;
                    if (records.size() == 0) {
                        resCode = 2;
                    } else {
                        resCode = 3;
                    }

                } else {
                    resCode = 1;
                }
            } else {
                resCode = 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
            resCode = 1;
        }

        return resCode;
    }

    @Override
    protected View createEmptyView() {
        return View.inflate(AppContext.getAppContext(), R.layout.record_char_null, null);
    }

    @Override
    protected int loadData() {
        return loadRecords();
    }

    @Override
    protected View createContentView() {
        RecyclerView listView = new RecyclerView(AppContext.getAppContext());
        adapter = new ChargingRecordAdapter(records);
        listView.setAdapter(adapter);
        listView.setBackgroundColor(Color.parseColor("#9f9f9f"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppContext.getAppContext(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        // Adds a one-pixel line below each record.
        listView.addItemDecoration(DividerDecoration.create(AppContext.getAppContext(), 0x9f9f9f, 1));
        return listView;
    }


}
