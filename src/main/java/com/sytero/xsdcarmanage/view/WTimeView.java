/*
 * A three-row time wheel. The rows are built once, the middle one shows the current item, and
 * updateRows fills them from the adapter at currentItem minus one through plus one, wrapping when
 * cyclic. setCurrentItem clamps or wraps the index, redraws, and notifies the listeners. Dragging
 * converts each full row height into one step and scrolls the remainder with the finger. On
 * release, an animation brings scrollY back to 0 using the optional interpolator.
 */
package com.sytero.xsdcarmanage.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytero.xsdcarmanage.adapter.ViolationDataSource;
import com.sytero.xsdcarmanage.adapter.WheelChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间滚轮：显示当前项及上下各一项，上下拖动或点击上下项切换
 */
public class WTimeView extends LinearLayout {

    /**
     * When not cyclic, updateRows asks getValue for index -1 at the start and count at the end, so
     * the adapter must accept those; returning null shows an empty row.
     */
    private ViolationDataSource adapter;
    private int currentItem;
    private boolean cyclic;
    /**
     * Used only for the snap-back animation after a drag.
     */
    private Interpolator interpolator;
    private final List<WheelChangeListener> changingListeners = new ArrayList<>();
    private final TextView[] rows = new TextView[3];
    private final int itemHeight;
    private final int touchSlop;
    private float lastY;

    public WTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        itemHeight = (int) (36 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        for (int i = 0; i < rows.length; i++) {
            // The step is -1, 0 and +1 for the top, middle and bottom rows. Clicking the middle
            // row changes nothing, because setCurrentItem returns on an equal index.
            final int step = i - 1;
            rows[i] = new TextView(context);
            rows[i].setGravity(Gravity.CENTER);
            rows[i].setTextSize(i == 1 ? 20 : 16);
            rows[i].setTextColor(i == 1 ? Color.BLACK : Color.GRAY);
            rows[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(currentItem + step);
                }
            });
            addView(rows[i], new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        }
    }

    public void setAdapter(ViolationDataSource adapter) {
        this.adapter = adapter;
        // Resets to the first item without notifying listeners.
        currentItem = 0;
        updateRows();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // Redraws so the wrapped neighbours appear at once; currentItem is unchanged.
        updateRows();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    public String getCurrentItemValue() {
        return adapter == null ? null : adapter.getValue(currentItem);
    }

    /**
     * 选中一项，选中项变化时通知监听器(旧下标, 新下标)
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count == 0) {
            return;
        }
        // With 12 items and cyclic on, -1 becomes (-1 % 12 + 12) % 12 = 11, and 12 becomes 0.
        // Without cyclic, -1 clamps to 0 and 12 clamps to 11.
        index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        updateRows();
        // Iterating over a copy lets a listener add or remove listeners without a
        // ConcurrentModificationException.
        for (WheelChangeListener listener : new ArrayList<>(changingListeners)) {
            listener.onTimeChanged(this, old, index);
        }
    }

    private void updateRows() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < rows.length; i++) {
            int index = currentItem + i - 1;
            if (cyclic && count > 0) {
                // Same wrap formula as setCurrentItem, so the rows match what selection would
                // produce.
                index = (index % count + count) % count;
            }
            String value = adapter == null ? null : adapter.getValue(index);
            rows[i].setText(value == null ? "" : value);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        }
        // A drag beyond the slop is taken from the clickable rows, so it moves the wheel and does
        // not click.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - lastY) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                //每拖过一行切换一项，余下的距离跟手滚动
                int steps = (int) ((lastY - ev.getY()) / itemHeight);
                if (steps != 0) {
                    lastY -= steps * itemHeight;
                    setCurrentItem(currentItem + steps);
                }
                scrollTo(0, (int) (lastY - ev.getY()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Animates the scrollY property from its current value back to 0 so the rows
                // realign.
                ObjectAnimator back = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), 0);
                if (interpolator != null) {
                    back.setInterpolator(interpolator);
                }
                back.start();
                break;
        }
        return true;
    }
}
