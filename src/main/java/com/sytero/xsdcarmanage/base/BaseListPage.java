/*
 * A FrameLayout page that stacks a progress view, an error view and, later, a content view and an
 * empty view, and shows one of them according to loadState. Calling refresh() on the main thread
 * sets the loading state and starts a LoadTask on a new thread. Calling it from any other thread
 * makes it repost itself through MyApplication's main handler. The task calls loadData() and
 * stores the returned state. It then posts back to the main thread, which builds a fresh content
 * view on success and then calls updateStateViews(). Subclasses supply createContentView() and
 * createEmptyView(), and usually loadData().
 */
package com.sytero.xsdcarmanage.base;

import android.content.Context;
import android.os.Looper;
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
    /**
     * Null until the first successful load, and replaced after every later one, so code that
     * touches it must check for null.
     */
    private View contentView;
    private View errorView;
    /**
     * Created lazily by updateStateViews the first time the empty state is shown, then reused.
     */
    private View emptyView;

    /**
     * State codes that loadData() must return; any other value hides every child view, because
     * updateStateViews has no default branch.
     */
    private final int STATE_LOADING = 0; // 加载中
    private final int STATE_ERROR = 1; // 加载失败
    private final int STATE_EMPTY = 2; // 请求无数据
    private final int STATE_CONTENT = 3; // 加载成功

    // 当前的状态
    private int loadState = STATE_LOADING;

    /**
     * Copy of the last state actually shown, written at the end of updateStateViews; loadState can
     * run ahead of it while a posted update is still pending.
     */
    public int mode = STATE_LOADING; // 展示的状态

    /**
     * Non-null while a load is running, so refresh() ignores repeat calls during that time.
     */
    private LoadTask loadTask;

    /**
     * The progress and error views exist from construction and the progress view is visible, but
     * no load starts until refresh() or one of its aliases is called.
     */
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
        if (contentView != null) {
            contentView.setVisibility(GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        // STATE_CONTENT relies on contentView already existing; LoadTask's posted runnable creates
        // it before calling this method.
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
                // The empty view is built on first use only; the shown callers of this method all
                // run on the main thread, as createEmptyView requires.
                if (emptyView == null) {
                    emptyView = createEmptyView();
                    this.addView(emptyView);
                }
                emptyView.setVisibility(VISIBLE);
                break;
        }
        mode = loadState;
    }

    /**
     * init, initData, initView and reload are all aliases of refresh().
     */
    public void init() {
        refresh();
    }

    public void initData() {
        refresh();
    }

    public void initView() {
        refresh();
    }

    public void reload() {
        refresh();
    }

    public void refresh() {
        // Views may only change on the main looper, so calls from other threads repost themselves
        // and then run this same method again on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // 视图只能在主线程中刷新
            MyApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        } else if (loadTask == null) {
            // 触发数据加载
            LogUtils.logInfo("zhangsan", "triggerLoadData");
            // The loading state is set and shown before the thread starts, so the progress view
            // covers the whole fetch.
            loadState = STATE_LOADING;
            updateStateViews();
            // Assigned before the thread starts, so a second main-thread call arriving before the
            // load ends finds it non-null and does nothing.
            loadTask = new LoadTask();
            // 在子线程中加载数据
            new Thread(loadTask).start();
        }

    }

    class LoadTask implements Runnable {

        @Override
        public void run() {
            // Adds a fixed 200 ms pause before every load.
            SystemClock.sleep(200);
            // Runs on the worker thread; this local shadows the field of the same name.
            int loadState = loadData();

            BaseListPage.this.loadState = loadState;

            // 刷新界面的状态必须在主线程中运行
            MyApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // 成功视图在加载成功后于主线程创建
                    if (BaseListPage.this.loadState == STATE_CONTENT) {
                        // The old content view is removed first so that repeated successful loads
                        // do not stack content views.
                        if (contentView != null) {
                            removeView(contentView);
                        }
                        contentView = createContentView();
                        addView(contentView);
                    }
                    updateStateViews();
                }
            });

            // Cleared right after posting, so a new refresh can start before the posted view
            // update has run.
            loadTask = null;
        }
    }

    /**
     * 获取加载状态
     * 此方法在子线程中运行
     */
    protected int loadData() {
        return fetchStatus();
    }

    /**
     * By default every load ends in the error state unless a subclass overrides this method or
     * loadData().
     */
    protected int fetchStatus() {
        return STATE_ERROR;
    }

    /**
     * 创建空视图
     * 此方法一定要运行在主线程
     */
    protected abstract View createEmptyView();
}
