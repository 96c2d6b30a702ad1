package com.sytero.xsdcarmanage.base;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.LogUtils;

/**
 * 公共List的返回界面
 */

public abstract class BaseListPage extends FrameLayout {

    // 初始化各个页面
    private View progressView;
    private View contentView;
    private View errorView;
    private View emptyView;

    private final int STATE_LOADING = 0; // 加载中
    private final int STATE_ERROR = 1; // 加载失败
    private final int STATE_CONTENT = 2; // 加载成功
    private final int STATE_EMPTY = 3; // 请求无数据

    // 当前的状态
    private int loadState = STATE_LOADING;

    public int displayState = STATE_CONTENT; // 展示的状态

    private LoadTask loadTask;

    public BaseListPage(Context context) {
        super(context);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // 加载中视图
        progressView = View.inflate(AppContext.getAppContext(), R.layout.record_net_pro, null);
        this.addView(progressView);

        // 加载成功视图
        contentView = createContentView();
        this.addView(contentView);

        // 加载失败视图
        errorView = View.inflate(AppContext.getAppContext(), R.layout.record_net_error, null);
        this.addView(errorView);
        // 刷新状态视图
        updateStateViews();
    }


    /**
     * 创建成功视图
     */
    protected abstract View createContentView();

    /**
     * 刷新视图
     */
    public void updateStateViews() {
        // 先隐藏所有视图
        progressView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        contentView.setVisibility(GONE);
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        switch (loadState) {
            case STATE_LOADING:
                progressView.setVisibility(VISIBLE);
                break;
            case STATE_ERROR:
                errorView.setVisibility(VISIBLE);
                break;
            case STATE_CONTENT:
                contentView.setVisibility(VISIBLE);
                break;
            case STATE_EMPTY:
                if (emptyView == null) {
                    emptyView = createEmptyView();
                    this.addView(emptyView);
                }
                displayState = STATE_EMPTY;
                emptyView.setVisibility(VISIBLE);
                break;
        }
    }

    public void startLoad() {
        if (loadState != STATE_EMPTY && loadTask == null) {
            // 触发数据加载
            LogUtils.logInfo("zhangsan", "triggerLoadData");
            loadState = STATE_LOADING;
            updateStateViews();
            loadTask = new LoadTask();
            // 在子线程中加载数据
            new Thread(loadTask).start();
        }

    }

    class LoadTask implements Runnable {

        @Override
        public void run() {
            SystemClock.sleep(200);
            int loadState = fetchLoadState();

            BaseListPage.this.loadState = loadState;

            // 刷新界面的状态必须在主线程中运行
            MyApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateStateViews();
                }
            });

            loadTask = null;
        }
    }

    /**
     * 获取加载状态
     * 此方法在子线程中运行
     */
    protected abstract int fetchLoadState();

    /**
     * 创建空视图
     * 此方法一定要运行在主线程
     */
    protected abstract View createEmptyView();
}
