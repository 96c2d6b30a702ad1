/*
 * Lets the first child be dragged past its top or bottom edge to trigger a refresh or a load. A
 * vertical drag beyond the touch slop is intercepted only when the child cannot scroll further in
 * that direction. During the drag the child follows at half the finger's distance, and on release
 * it springs back. A long enough pull down calls onRefresh, and a long enough pull up calls
 * onLoadMore. The loading flag blocks further triggers until refreshFinish or loadMoreFinish
 * clears it.
 */
package com.sytero.xsdcarmanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 下拉刷新、上拉加载更多：包住一个列表，列表在顶部时下拉、在底部时上拉，拉过一定距离松手即触发
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    /** 正在刷新或加载，完成前不再触发 */
    private boolean loading;
    private float downY;
    private final int touchSlop;
    /**
     * The child moves half as far as the finger, so the finger must travel twice this distance. At
     * density 3 that is 180 px of child movement and 360 px of finger movement.
     */
    private final int triggerDistance;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * 刷新完成，0成功
     */
    public void refreshFinish(int result) {
        // Clears loading so that the next pull can trigger again.
        loading = false;
    }

    /**
     * 加载完成，0成功
     */
    public void loadMoreFinish(int result) {
        loading = false;
    }

    private View content() {
        return getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            // The down event is not intercepted, so the child still receives it and taps and
            // normal scrolling keep working.
            return false;
        }
        float dy = ev.getY() - downY;
        // canScrollVertically(-1) false means the child is at its top, so a downward drag beyond
        // the slop is taken over. canScrollVertically(1) false means it is at its bottom, for an
        // upward drag.
        return ev.getAction() == MotionEvent.ACTION_MOVE && content() != null
                && (dy > touchSlop && !content().canScrollVertically(-1) || dy < -touchSlop && !content().canScrollVertically(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // dy is computed before the switch and is meaningless for ACTION_DOWN, which instead
        // records the new start.
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (content() != null) {
                    // Halving the finger distance makes the pull feel resistant.
                    content().setTranslationY(dy / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content() != null) {
                    content().animate().translationY(0);
                }
                // Only a real release triggers; a cancel just springs back. With a 180 px trigger,
                // a 400 px downward drag moves the child 200 px and calls onRefresh, while a 300
                // px drag moves it 150 px and calls nothing.
                if (ev.getAction() == MotionEvent.ACTION_UP && listener != null && !loading && Math.abs(dy / 2) >= triggerDistance) {
                    loading = true;
                    if (dy > 0) {
                        listener.onRefresh(this);
                    } else {
                        listener.onLoadMore(this);
                    }
                }
                break;
        }
        // Every event is consumed so the layout keeps the rest of the gesture once it has it.
        return true;
    }
}
