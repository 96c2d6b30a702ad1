/*
 * Shows the car service screen: onCreateView sets the host toolbar, inflates the layout, binds
 * views with ButterKnife, requests news and attaches click listeners, in that order. loadNews
 * posts a form through HttpUtils, parses the reply with Gson into newsList inside the HTTP
 * callback, then posts to the main handler to attach a NewsAdapter that renders rows from
 * newsList. Tile taps go to onClick, which opens most screens only when LoginUtils reports a login
 * and LoginActivity otherwise; list taps read the same newsList to open a news item by id.
 * onDestroyView clears the bindings, so late callbacks find null views.
 */
package com.sytero.xsdcarmanage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.activity.CarChargingAcitvity;
import com.sytero.xsdcarmanage.activity.CarWarningAcitvity;
import com.sytero.xsdcarmanage.activity.LoginActivity;
import com.sytero.xsdcarmanage.activity.MainActivity;
import com.sytero.xsdcarmanage.activity.NewsNetActivity;
import com.sytero.xsdcarmanage.activity.PayActivity;
import com.sytero.xsdcarmanage.activity.WayOfSuperActivity;
import com.sytero.xsdcarmanage.activity.XsdNewsActivity;
import com.sytero.xsdcarmanage.bean.NewsListBean;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.LogUtils;
import com.sytero.xsdcarmanage.h.LoginUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CarServiceFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * This and the other bound fields are set by CarServiceFragment$$ViewInjector.inject and
     * nulled by reset, so they hold views only between onCreateView and onDestroyView.
     */
    @InjectView(R.id.carservice_rl_stoppay)
    RelativeLayout mCarserviceRlStoppay;
    @InjectView(R.id.carservice_rl_search)
    RelativeLayout mCarserviceRlSearch;
    @InjectView(R.id.carservice_rl_behalf)
    RelativeLayout mCarserviceRlBehalf;
    @InjectView(R.id.carservice_rl_news)
    RelativeLayout mCarserviceRlNews;
    @InjectView(R.id.carservice_super_pay)
    RelativeLayout mCarserviceSuperPay;
    @InjectView(R.id.carservice_forewarning)
    RelativeLayout mCarserviceForewarning;
    @InjectView(R.id.carservice_charging)
    RelativeLayout mCarserviceCharging;
    @InjectView(R.id.carservice_lv)
    ListView mCarserviceLv;

    /**
     * Written in the HTTP callback and read by NewsAdapter and onItemClick; null until a reply
     * arrives, and set to null again by any non-success reply.
     */
    private NewsListBean newsList;

    private void loadNews() {
        // Requests page 1 of type 2 news with a page size of 4, so the server is asked for at most
        // four items.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "2");
        params.put("curpage", "1");
        params.put("pagesize", "4");
        HttpUtils.postForm(ApiUrls.newsListUrl, params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("新闻", "出错了1");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                //2.解析json数据
                String json = response.body().string();
                LogUtils.logInfo("新闻1", json);
                Gson gson = new Gson();
                // A non-success status yields null, which makes the main-thread step below skip
                // setting an adapter.
                newsList = response.isSuccessful() ? gson.fromJson(json, NewsListBean.class) : null;
                //3.在主线程中展示信息
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // mCarserviceLv is null after onDestroyView resets the bindings, so a
                        // reply that arrives after the view is gone touches nothing.
                        if (mCarserviceLv != null && newsList != null) {
                            mCarserviceLv.setAdapter(new NewsAdapter());
                        }
                    }
                });
            }
        });
    }

    /**
     * Must follow ButterKnife.inject, since every field used here is null before injection.
     */
    private void bindListeners() {
        mCarserviceRlStoppay.setOnClickListener(this);
        mCarserviceRlSearch.setOnClickListener(this);
        mCarserviceRlBehalf.setOnClickListener(this);
        mCarserviceRlNews.setOnClickListener(this);
        mCarserviceSuperPay.setOnClickListener(this);
        mCarserviceForewarning.setOnClickListener(this);
        mCarserviceCharging.setOnClickListener(this);
        mCarserviceLv.setOnItemClickListener(this);
    }

    /**设置标题栏*/
    private void setupToolbar() {
        // Casts the host to MainActivity to reach its public title, city and back views, so
        // hosting this fragment in any other activity throws ClassCastException here.
        MainActivity activity = (MainActivity) getActivity();
        activity.titleView.setText(getResources().getText(R.string.carservice));
        activity.cityLayout.setVisibility(View.GONE);
        activity.carReturnView.setVisibility(View.GONE);
    }

    public CarServiceFragment() {
    }

    private void search(){

    }

    @Override
    public void onClick(View v) {
        // The stop-pay, warning, charging and super-pay tiles check login and send a logged-out
        // user to LoginActivity; news opens without a check, and search calls search().
        switch (v.getId()) {
            case R.id.carservice_rl_stoppay:
                if (LoginUtils.isLoggedIn()) {
                    startActivity(new Intent(AppContext.getAppContext(), PayActivity.class));//停车缴费
                } else {
                    startActivity(new Intent(AppContext.getAppContext(), LoginActivity.class));//去登陆
                }
                break;
            case R.id.carservice_forewarning:
                if (LoginUtils.isLoggedIn()) {
                    startActivity(new Intent(AppContext.getAppContext(), CarWarningAcitvity.class));//车辆预警
                } else {
                    startActivity(new Intent(AppContext.getAppContext(), LoginActivity.class));//去登陆
                }
                break;
            case R.id.carservice_charging:
                if (LoginUtils.isLoggedIn()) {
                    startActivity(new Intent(AppContext.getAppContext(), CarChargingAcitvity.class));//充电
                } else {
                    startActivity(new Intent(AppContext.getAppContext(), LoginActivity.class));//去登陆
                }

                break;
            case R.id.carservice_rl_search:
                search();
                break;
            case R.id.carservice_rl_news:
                startActivity(new Intent(AppContext.getAppContext(), XsdNewsActivity.class));// 新闻动态
                break;
            case R.id.carservice_super_pay:
                if(LoginUtils.isLoggedIn()){
                    // Reads the car number saved under savecarNum, the key DepotFragment also
                    // reads; an empty value shows a hint toast instead of opening
                    // WayOfSuperActivity, and a set value travels as the mycar extra.
                    String savecarNum = (String) PrefsUtils.getPreference(AppContext.getAppContext(), "savecarNum", "");
                    if (!TextUtils.isEmpty(savecarNum)){
                        Intent intent = new Intent(AppContext.getAppContext(), WayOfSuperActivity.class);
                        intent.putExtra("mycar",savecarNum);
                        startActivity(intent);//超级停.
                    }else{
                        ToastUtils.showToast(getActivity(),getResources().getString(R.string.depot_help_carnum));
                    }

                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }

                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setupToolbar runs before inflation and touches only the host activity's views, so it
        // does not need this fragment's bindings.
        setupToolbar();
        View view = inflater.inflate(R.layout.carservice_fragment, container, false);
        ButterKnife.inject(this, view);
        // Each view creation issues a fresh news request, whose reply reaches the list through the
        // main handler.
        loadNews();
        bindListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields through the view injector's reset; pending news callbacks then
        // see a null list view and skip.
        ButterKnife.reset(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps straight onto newsList.source because NewsAdapter renders rows from that
        // list in the same order; only news_id is passed on.
        NewsListBean.XsdNews xsdNews = newsList.source.get(position);//取到json对象中的新闻对象 id
        Intent intent = new Intent(AppContext.getAppContext(), NewsNetActivity.class);
        intent.putExtra("news_id",xsdNews.news_id);
        getContext().startActivity(intent);
    }

    /**
     * Holds no copy of the data: getCount and getView read newsList at call time, so they follow
     * whatever newsList currently references.
     */
    public class NewsAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return newsList.source.size();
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
            NewsListBean.XsdNews xsdNews = newsList.source.get(position);
            // Date takes news_time.time as epoch milliseconds and the pattern uses the device time
            // zone; for example 0 formats as 1970-01-01 00:00:00 in a UTC zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String format = simpleDateFormat.format(new Date(xsdNews.news_time.time));
            if (convertView == null) {
                convertView = View.inflate(AppContext.getAppContext(),R.layout.item_news,null);
            }
            final TextView textView_title = (TextView) convertView.findViewById(R.id.item_news_title);
            final TextView textView_content = (TextView) convertView.findViewById(R.id.item_news_content);
            final TextView textView_time = (TextView) convertView.findViewById(R.id.item_news_time);
            final ImageView imageView = (ImageView) convertView.findViewById(R.id.item_news_iv);

            textView_title.setText(xsdNews.news_title);
            textView_content.setText(xsdNews.news_content);
            textView_time.setText(format);
            // Only rows with a non-empty photo start a Picasso load; the photo value goes into the
            // image request's query with type 4.
            if (!TextUtils.isEmpty(xsdNews.photo)) {
                String imageUrl = "http://parking.example/parkingServ/servlet/GetImageAction?&photo=" + xsdNews.photo + "&type=4";
                Picasso.with(AppContext.getAppContext()).load(imageUrl).into(imageView);
            }
            return convertView;
        }
    }
}
