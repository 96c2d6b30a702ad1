/*
 * Lists a car's unpaid parking violations with pull-to-refresh and paged load-more. Tapping an
 * entry opens a payment dialog for that entry. fetchStatus makes a blocking JSON request for page
 * 1, replaces violations with the result and returns an error, empty or has-records code.
 * createContentView builds the list around that data. Pull-down calls the inherited reload(),
 * while scroll-to-end sends an async request through HttpUtils.postJson whose result is appended
 * on the main handler. The page field links the two paths: the initial fetch sets it to 2 and
 * load-more advances it.
 */
package com.sytero.xsdcarmanage.pages;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.adapter.ViolationAdapter;
import com.sytero.xsdcarmanage.activity.mineactivity.ViolationActivity;
import com.sytero.xsdcarmanage.base.BaseListPage;
import com.sytero.xsdcarmanage.bean.ViolationResult;
import com.sytero.xsdcarmanage.fragment.ViolationPayDialogFragment;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.LogUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 违章记录单元页
 */
public class ViolationPage extends BaseListPage {
    private ViolationAdapter violationAdapter;
    private PullLoadMoreRecyclerView recyclerView;
    /**
     * Starts as an empty list, is replaced by each initial fetch and is appended to by load-more.
     * Item clicks index into this field.
     */
    public List<ViolationResult.ViolatonInfo> violations = new ArrayList<>();
    private int page = 1;//加载更多时请求的页码
    private ViolationActivity activity;
    private ViolationPayDialogFragment payDialog;

    public ViolationPage(Context context) {
        super(context);
        // The context must be a ViolationActivity, or this cast throws ClassCastException. The
        // activity is kept for its fragment manager, which hosts the payment dialog.
        activity = (ViolationActivity) context;
    }


    /**
     * 显示违章记录单中明细支付窗口
     */
    private void showPayDialog(String id, ViolationResult.ViolatonInfo v) {
        // Each tap builds a new dialog for the tapped entry and shows it under the same tag.
        payDialog = new ViolationPayDialogFragment(v, id);
        payDialog.show(activity.getFragmentManager(), "PutPayDialogFragment");
    }

    /**
     * 请求违章记录，并保存到列表数据中
     *
     * @return 状态码：1 出错，2 无违章记录，3 有违章记录
     */
    private int fetchViolations() {
        int result = 1;
        // Reset before every initial fetch, so the first load-more after a load or reload asks for
        // page 2.
        page = 2;
        String carNum = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum", "");
        JSONObject jsonParam = new JSONObject();
        String url = "http://parking-api.example/parkingServ/rest/parkingPay/arrearsInfos";
        Map<String, String> param = new HashMap<String, String>();
        param.put("car_num", carNum);
        param.put("page", 1 + "");
        // Copies the map into a JSON object, giving a body like {"car_num": "...", "page": "1"}
        // with both values as strings.
        for (String key : param.keySet()) {
            String value = param.get(key);
            try {
                jsonParam.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //设置超时时间
        mOkHttpClient.setConnectTimeout(20L, TimeUnit.SECONDS);
        RequestBody formBody = RequestBody.create(JSON_MEDIA_TYPE, jsonParam.toString());
        //创建:请求
        Request request = new Request.Builder().url(url).post(formBody).build();
        try {
            Response response = mOkHttpClient.newCall(request).execute();
            String str = response.body().string();
            LogUtils.logInfo("qijia", str);
            // The result stays 1 (error) on a non-success status or an empty body.
            if (response.isSuccessful()) {
                if (!TextUtils.isEmpty(str)) {
                    ViolationResult violationResult = new Gson().fromJson(str, ViolationResult.class);
                    // The field is replaced here rather than refilled.
                    violations = violationResult.source;
                    if (violations.size() == 0) {
                        result = 2;//无违章记录
                    } else {
                        result = 3;//有违章记录
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = 1;//出错
            LogUtils.logInfo("wodeziliao", e.toString());
        }
        // The view is only created in createContentView, so it is null on the very first fetch; on
        // later fetches this ends the pull indicator.
        if (recyclerView != null) {
            recyclerView.setPullLoadMoreCompleted();
        }
        return result;
    }

    /**
     * 加载更多违章记录
     */
    private void loadMoreViolations() {
        String url = "http://parking-api.example/parkingServ/rest/parkingPay/arrearsInfos";
        String carNum = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum", "");
        Map<String, String> param = new HashMap<String, String>();
        param.put("car_num", carNum);
        // Post-increment: with page at 2 this sends "2" and leaves page at 3.
        param.put("page", page++ + "");
        HttpUtils.postJson(url, param, new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                String str = response.body().string();
                LogUtils.logInfo("qijia", "ssssssssssss" + str);
                final ViolationResult result = new Gson().fromJson(str, ViolationResult.class);
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // New rows are appended after the existing ones, and the adapter is
                        // notified of the change.
                        violations.addAll(result.source);
                        violationAdapter.notifyDataSetChanged();
                        recyclerView.setPullLoadMoreCompleted();
                    }
                });
            }

            @Override
            public void onFailure(Request request, IOException e) {
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Undoes the increment so the failed page is asked for again, e.g. a
                        // failed "2" sets page back to 2.
                        page--;
                        recyclerView.setPullLoadMoreCompleted();
                    }
                });
            }
        });
    }

    /**
     * @return 返回当前状态码
     */
    @Override
    protected int fetchStatus() {
        return fetchViolations();
    }

    /**
     * @return 提供成功状态时的主视图
     */
    @Override
    protected View createContentView() {
        recyclerView = new PullLoadMoreRecyclerView(AppContext.getAppContext());
        violationAdapter = new ViolationAdapter(violations);
        recyclerView.setAdapter(violationAdapter);
        recyclerView.setBackgroundColor(Color.parseColor("#9f9f9f"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppContext.getAppContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(DividerDecoration.create(AppContext.getAppContext(), 0x9f9f9f, 1));
        recyclerView.setLinearLayout();
        recyclerView.setFooterViewText("加载成功");
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh goes through the inherited reload() rather than a request of its own, so
                // fetchStatus runs again and resets page to 2.
                reload();
            }

            @Override
            public void onLoadMore() {
                loadMoreViolations();
            }
        });
        violationAdapter.setOnItemClickListener(new ViolationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is used directly as an index into the current violations list.
                ViolationResult.ViolatonInfo v = violations.get(position);
                String id = v.id;
                showPayDialog(id, v);
            }
        });
        return recyclerView;
    }


    /**
     * @return 提供空数据状态下的主视图
     */
    @Override
    protected View createEmptyView() {
        return View.inflate(AppContext.getAppContext(), R.layout.record_vot_null, null);
    }

    /**
     * Content type for the JSON body of the initial violations request.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
}
