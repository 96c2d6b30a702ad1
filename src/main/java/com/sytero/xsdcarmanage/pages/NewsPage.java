/*
 * Shows a news list with pull-to-refresh and load-more, and opens a detail screen for a tapped
 * item. loadData does the first blocking fetch into newsList. After that, refresh replaces
 * newsList with page 1 and load-more appends the next page; both use asynchronous form posts whose
 * results are applied on the main thread. page tracks the last page loaded, and the adapter reads
 * newsList directly.
 */
package com.sytero.xsdcarmanage.pages;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.activity.NewsNetActivity;
import com.sytero.xsdcarmanage.base.BaseListPage;
import com.sytero.xsdcarmanage.bean.NewsListBean;
import com.sytero.xsdcarmanage.h.ApiUrls;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.HttpUtils;
import com.sytero.xsdcarmanage.h.LogUtils;
import com.sytero.xsdcarmanage.h.ToastUtils;
import com.sytero.xsdcarmanage.view.PullToRefreshLayout;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsPage extends BaseListPage implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    private NewsAdapter adapter;
    /**
     * Set by loadData and loadFirstPage and appended to by loadMoreNews; the adapter and item
     * clicks index into it.
     */
    private List<NewsListBean.XsdNews> newsList;
    private Context context;
    /**
     * Assigned in createContentView; the refresh and load-more callbacks report their outcome to
     * it.
     */
    private PullToRefreshLayout refreshLayout;
    private com.google.gson.Gson gson;
    /**
     * Number of the last page loaded; load-more increments it before the request and rolls it back
     * on failure.
     */
    private int page = 1;

    public NewsPage(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    protected View createEmptyView() {
        return View.inflate(AppContext.getAppContext(), R.layout.news_null, null);
    }

    /**
     * Requests page 1 with six items. On success the list is replaced and page reset;
     * refreshFinish receives 0 on success and 1 on failure.
     */
    private void loadFirstPage() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("curpage", "1");
        params.put("pagesize", "6");
        HttpUtils.postForm(ApiUrls.newsListUrl, params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.logInfo("新闻", "出错了1");
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(context, getResources().getString(R.string.net_error));
                        refreshLayout.refreshFinish(1);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String resStr = response.body().string();
                LogUtils.logInfo("新闻1", resStr);
                com.google.gson.Gson gson = new com.google.gson.Gson();
                final NewsListBean bean = gson.fromJson(resStr, NewsListBean.class);
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Applied on the main thread, together with the adapter refresh, so the
                        // list and what it displays change in the same step.
                        newsList = bean.source;
                        page = 1;
                        adapter.notifyDataSetChanged();
                        refreshLayout.refreshFinish(0);
                    }
                });
            }
        });
    }

    private void loadMoreNews() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        // Pre-increment: with page at 1 this asks for curpage 2, and page already holds 2 while
        // the request is in flight.
        params.put("curpage", "" + ++page);
        params.put("pagesize", "6");
        HttpUtils.postForm(ApiUrls.newsListUrl, params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("新闻", "出错了1");
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Undoes the increment so the next load-more asks for the same page again;
                        // a failed request for page 2 sets page back to 1.
                        page--;
                        ToastUtils.showToast(context, getResources().getString(R.string.net_error));
                        refreshLayout.loadMoreFinish(1);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String resStr = response.body().string();
                LogUtils.logInfo("新闻1", resStr);
                com.google.gson.Gson gson = new com.google.gson.Gson();
                final NewsListBean bean = gson.fromJson(resStr, NewsListBean.class);
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Appends the new page after the rows already loaded, so existing
                        // positions stay valid.
                        newsList.addAll(bean.source);
                        adapter.notifyDataSetChanged();
                        refreshLayout.loadMoreFinish(0);
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadFirstPage();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadMoreNews();
    }

    @Override
    protected int loadData() {
        if (gson == null) {
            gson = new com.google.gson.Gson();
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        // Sends only the type parameter; the refresh and load-more requests also pass curpage and
        // pagesize.
        String resStr = HttpUtils.fetchResponseSync(ApiUrls.newsListUrl, params);
        // A null reply, or one containing "html", is treated as a failed load and returns code 1.
        if (resStr == null || resStr.contains("html")) {

            return 1;
        }
        newsList = gson.fromJson(resStr, NewsListBean.class).source;
        // An empty list returns 2; any other list returns 3.
        if (newsList.size() == 0) {
            return 2;
        }
        return 3;
    }

    @Override
    protected View createContentView() {
        View contentView = View.inflate(context, R.layout.flush_layout, null);
        refreshLayout = (PullToRefreshLayout) contentView.findViewById(R.id.refresh_view);
        ListView listView = (ListView) contentView.findViewById(R.id.content_view);
        // The refresh layout calls onRefresh and onLoadMore on this page.
        refreshLayout.setOnRefreshListener(this);
        adapter = new NewsAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return contentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the raw position because the adapter's getItem returns null.
        NewsListBean.XsdNews news = newsList.get(position);
        Intent intent = new Intent(AppContext.getAppContext(), NewsNetActivity.class);
        intent.putExtra("news_id", news.news_id);
        getContext().startActivity(intent);
    }

    class NewsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return newsList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            NewsViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(AppContext.getAppContext(), R.layout.item_news, null);
                holder = new NewsViewHolder(convertView);
            } else {
                holder = (NewsViewHolder) convertView.getTag();
            }
            NewsListBean.XsdNews news = newsList.get(position);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // news_time.time is read as epoch milliseconds and shown in local time as
            // year-month-day and hours-minutes-seconds.
            String formatTime = sdf.format(new Date(news.news_time.time));
            holder.titleView.setText(news.news_title);
            holder.timeView.setText(formatTime);
            holder.contentView.setText(news.news_content);
            LogUtils.logInfo("新闻1", "http://carpark.example/clsd/rest/com/getUserImg/" + news.photo);
            // Only rows that have a photo name request an image.
            if (!TextUtils.isEmpty(news.photo)) {
                Picasso.with(AppContext.getAppContext()).load("http://carpark.example/parkingServ/servlet/GetImageAction?&photo=" + news.photo + "&type=4").
                        into(holder.imageView);
            }
            return convertView;
        }
    }

    /**
     * Caches one row's title, content, time and image views, and stores itself as the row's tag
     * for reuse in getView.
     */
    class NewsViewHolder {
        TextView titleView;
        TextView contentView;
        TextView timeView;
        ImageView imageView;

        public NewsViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.item_news_title);
            contentView = (TextView) view.findViewById(R.id.item_news_content);
            timeView = (TextView) view.findViewById(R.id.item_news_time);
            imageView = (ImageView) view.findViewById(R.id.item_news_iv);
            view.setTag(this);
        }
    }
}
