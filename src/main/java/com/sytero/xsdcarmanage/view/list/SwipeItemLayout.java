/*
 * A list row that places a content view at full width with a menu view just past its right edge,
 * then slides both left by an offset from 0 to the menu width. DragDelListView sets downX, calls
 * setOffset while dragging, and calls smoothOpen or smoothClose on release. status records the
 * last of those two calls: 1 for open, 0 for closed. The animations run through a Scroller that
 * computeScroll polls on each redraw, turning the scroller's position into a setOffset call.
 */
package com.sytero.xsdcarmanage.view.list;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.sytero.xsdcarmanage.h.LogUtils;

public class SwipeItemLayout extends LinearLayout {
    /**
     * DragDelListView reads this to know whether a drag starts from the open position.
     */
    public int status = 0;
    /**
     * Offset the row had when smoothClose began, so the closing animation can count down from it.
     */
    private int scrollStartX;
    public int downX;
    private Scroller scroller = new Scroller(getContext());
    private View contentView;
    public View menuView;

    public SwipeItemLayout(View contentView, View menuView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        initViews();
    }

    private void initViews() {
        setLayoutParams(new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);
        LayoutParams menuParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        menuView.setLayoutParams(menuParams);
        addView(contentView);
        addView(menuView);
    }

    public void smoothClose() {
        status = 0;
        scrollStartX = -contentView.getLeft();
        // The scroller runs from 0 to the starting offset over 350 ms, and computeScroll subtracts
        // its position, so an offset of 150 falls to 0.
        scroller.startScroll(0, 0, scrollStartX, 0, 350);
        postInvalidate();
    }

    /**
     * 按偏移量摆放内容视图和菜单
     *
     * @param x 当前偏移量
     */
    public void setOffset(int x) {

        // Clamps x into 0 to menu width; with a 200 px menu, 250 becomes 200 and -10 becomes 0.
        if (x <= menuView.getWidth()) {

        } else {
            x = menuView.getWidth();
        }

        if (x >= 0) {

        } else {
            x = 0;
        }
        // The content shifts left by x and the menu follows right after it, so exactly x pixels of
        // the menu show.
        contentView.layout(-x, contentView.getTop(), contentView.getWidth() - x, getMeasuredHeight());
        menuView.layout(contentView.getWidth() - x, menuView.getTop(), contentView.getWidth() + menuView.getWidth() - x, menuView.getBottom());
    }

    public void smoothOpen() {
        status = 1;
        // Starts at the current offset and adds half the menu width; setOffset caps the result, so
        // offset 120 with a 200 px menu runs toward 220 and stops at 200.
        scroller.startScroll(-contentView.getLeft(), 0, menuView.getWidth() / 2, 0, 350);
        postInvalidate();
    }


    @Override
    public void computeScroll() {
        // Each frame applies the scroller position and asks for another redraw until the scroller
        // reports it has finished.
        if (status == 1) {
            if (scroller.computeScrollOffset()) {
                setOffset(scroller.getCurrX());
                postInvalidate();
            }

        } else {
            if (scroller.computeScrollOffset()) {
                setOffset(scrollStartX - scroller.getCurrX());
                postInvalidate();
            }
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Replaces LinearLayout's placement: the content fills the row width and the menu sits
        // past the right edge, hidden until an offset is applied.
        contentView.layout(0, 0, getMeasuredWidth(), contentView.getMeasuredHeight());
        menuView.layout(getMeasuredWidth(), 0, getMeasuredWidth() + menuView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtils.logInfo("devtag", widthMeasureSpec + "xx");
        // Both children get a free width and exactly this row's height, so the menu reports its
        // natural width, which bounds the offset.
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        contentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }
}
