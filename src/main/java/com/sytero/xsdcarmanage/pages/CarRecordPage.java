/*
 * Shows a car's parking history as a pull-to-refresh, load-more list, with an empty view when the
 * server returns no records. fetchStatus does a blocking first-page request and stores the parsed
 * list in stopInfos, and createContentView then builds the list around it. Later pull-downs and
 * scroll-to-end requests run through HttpUtils callbacks, which post their list and indicator
 * updates to the main handler. All three requests send the plate saved under "savecarNum" and
 * share the page counter.
 */
package com.sytero.xsdcarmanage.pages;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.adapter.RecordAdapter;
import com.sytero.xsdcarmanage.base.BaseListPage;
import com.sytero.xsdcarmanage.bean.XsdRecordBean;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.LogUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 停车记录单元页
 */
public class CarRecordPage extends BaseListPage {
    private RecordAdapter recordAdapter;
    private PullLoadMoreRecyclerView recyclerView;
    /**
     * Null until the first load assigns the parsed list. Refresh and load-more then change this
     * same list object rather than reassigning the field.
     */
    private List<XsdRecordBean.StopInfo> stopInfos = null;
    /**
     * Number of the last page requested. Refresh sets it to 1, load-more raises it before sending
     * and lowers it again if the request fails.
     */
    private int page = 1;
    private boolean loadingMore = false;

    public CarRecordPage(Context context) {
        super(context);
    }

    /**
     * 刷新记录列表
     */
    private void refreshRecords() {
        // An unsaved plate falls back to an empty string and is still sent as car_num.
        String carNum = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum", "");
        Map<String, String> params = new HashMap<>();
        params.put("car_num", carNum);
        params.put("page", "1");
        // The callback only parses the response; the list and view changes are posted to the
        // main-thread handler.
        HttpUtils.postForm(ApiUrls.queryHisParkingUrl, params, new Callback() {

            @Override
            public void onResponse(Response response) throws IOException {
                String str = response.body().string();
                LogUtils.logInfo("qijia", str);
                final XsdRecordBean record = new Gson().fromJson(str, XsdRecordBean.class);
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing then adding keeps the list object that was handed to
                        // RecordAdapter, so stopInfos still refers to it after the refresh.
                        stopInfos.clear();
                        stopInfos.addAll(record.source);
                        // Resetting to 1 makes the next load-more ask for page 2.
                        page = 1;
                        recordAdapter.notifyDataSetChanged();
                        recyclerView.setPullLoadMoreCompleted();
                    }
                });
            }

            @Override
            public void onFailure(Request request, IOException e) {
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The indicator is stopped on failure too, so the list leaves its
                        // refreshing state even when no data arrives.
                        recyclerView.setPullLoadMoreCompleted();
                    }
                });
                LogUtils.logInfo("新闻", "出错了1");
            }
        });
    }

    /**
     * 加载更多记录
     */
    private void loadMoreRecords() {
        String carNum = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum", "");
        Map<String, String> param = new HashMap<String, String>();
        param.put("car_num", carNum);
        // Pre-increment: with page at 1 this sends "2" and leaves page at 2.
        param.put("page", ++page + "");
        HttpUtils.postForm(ApiUrls.queryHisParkingUrl, param, new Callback() {

            @Override
            public void onResponse(Response response) throws IOException {
                String str = response.body().string();
                LogUtils.logInfo("qijia", str);
                final XsdRecordBean record = new Gson().fromJson(str, XsdRecordBean.class);
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        stopInfos.addAll(record.source);
                        recordAdapter.notifyDataSetChanged();
                        recyclerView.setPullLoadMoreCompleted();
                    }
                });
            }

            @Override
            public void onFailure(Request request, IOException e) {
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Undoes the increment so a retry asks for the same page, e.g. a failed
                        // page 2 sets page back to 1 and the next load-more sends "2" again.
                        page--;
                        recyclerView.setPullLoadMoreCompleted();
                    }
                });
                LogUtils.logInfo("新闻", "出错了1");
            }
        });
    }

    /**
     * @return 状态码：1 出错，2 记录为空，3 有记录
     */
    private int loadInitialStatus() {
        // Starting at 1 means a non-success HTTP status or an empty body also returns 1 (error);
        // only a parsed body can give 2 or 3.
        int status = 1;
        String carNum = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum", "");
        try {
            OkHttpClient client = new OkHttpClient();
            FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
            formEncodingBuilder.add("car_num", carNum);
            formEncodingBuilder.add("page", "1");
            Request request = new Request.Builder().url(ApiUrls.queryHisParkingUrl).post(formEncodingBuilder.build()).build();
            // execute() blocks the calling thread until the response or an IOException arrives.
            Response response = client.newCall(request).execute();
            String result = response.body().string();
            LogUtils.logInfo("qijia", "qijia" + result);
            if (response.isSuccessful()) {
                if (!TextUtils.isEmpty(result)) {
                    XsdRecordBean record = new Gson().fromJson(result, XsdRecordBean.class);
                    // This list is what createContentView later passes to RecordAdapter.
                    stopInfos = record.source;
                    if (!(stopInfos.size() == 0)) {
                        status = 3;//成功加载到记录
                    } else {
                        status = 2;//记录为空
                    }
                }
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
        return loadInitialStatus();
    }

    /**
     * @return 提供成功状态时的主视图
     */
    @Override
    protected View createContentView() {
        // Built after fetchStatus, so stopInfos already holds the first page when it reaches the
        // adapter.
        recyclerView = new PullLoadMoreRecyclerView(AppContext.getAppContext());
        recordAdapter = new RecordAdapter(stopInfos);
        recyclerView.setAdapter(recordAdapter);
        recyclerView.setBackgroundColor(Color.parseColor("#9f9f9f"));
        recyclerView.addItemDecoration(DividerDecoration.create(AppContext.getAppContext(), 0x9f9f9f, 1));
        recyclerView.setLinearLayout();
        // Pull-down re-requests page 1 and replaces the contents; reaching the end appends the
        // next page.
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                loadingMore = true;
                LogUtils.logInfo("qijia", loadingMore + "");
                refreshRecords();
            }

            @Override
            public void onLoadMore() {
                loadMoreRecords();
            }
        });
        return recyclerView;
    }

    /**
     * @return 提供空数据状态下的主视图
     */
    @Override
    protected View createEmptyView() {
        return View.inflate(AppContext.getAppContext(), R.layout.record_null, null);
    }
}
