package com.sytero.xsdcarmanage.pages;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.a.a.aa;
import com.a.a.u;
import com.a.a.w;
import com.a.a.y;
import com.a.a.z;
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
    private List<ChargingRecodeBean.RecodeInfo> records = new ArrayList<>();
    private ChargingRecordActivity activity;
    private ChargingRecordAdapter adapter;
    public static final u JSON_MEDIA_TYPE = u.a("application/json; charset=utf-8");

    public ChargingRecordPage(Context context) {
        super(context);
        activity = (ChargingRecordActivity) context;
    }


    private int loadRecords() {
        String phone = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "Loginphone", "");
        int resCode = 1;
        String resStr = "";
        JSONObject jsObject = new JSONObject();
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
        w client = new w();
        client.a(5, TimeUnit.SECONDS);
        z body = z.a(JSON_MEDIA_TYPE, jsObject.toString());
        y request = new y.a_2().a("http://carpark.example/parkingServ/powermanage/powerServ/queryPower")
                .a(body).b();
        try {
            aa response = client.a(request).a();
            resStr = response.h().f();
            LogUtils.logInfo("devtag", resStr);
            if (response.d()) {
                if (!TextUtils.isEmpty(resStr)) {
                    com.google.a.e gson = new com.google.a.e();
                    ChargingRecodeBean record = gson.a(resStr, ChargingRecodeBean.class);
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
        listView.addItemDecoration(DividerDecoration.create(AppContext.getAppContext(), 0x9f9f9f, 1));
        return listView;
    }


}
