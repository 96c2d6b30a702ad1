/*
 * Shows five items of a WheelAdapter in a column with the current item in the middle. Dragging up
 * or down moves the current item one step per row height; clicking an item selects it. Changing
 * listeners hear (old index, new index) whenever the current item changes.
 */
package com.lljjcoder.citypickerview.widget.wheel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.lljjcoder.citypickerview.widget.wheel.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮视图
 */
public class WheelView extends LinearLayout {

	/**
	 * 滚轮项改变监听
	 */
	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldValue, int newValue);
	}

	/** 可见项数 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter viewAdapter;

	private int currentItem;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

	private final int itemHeight;

	private final int touchSlop;

	private float lastY;

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 设置适配器，回到第一项(不通知监听)
	 */
	public void setViewAdapter(WheelAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		currentItem = 0;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void rebuild() {
		removeAllViews();
		for (int i = 0; i < VISIBLE_ITEMS; i++) {
			final int index = currentItem - VISIBLE_ITEMS / 2 + i;
			View item = viewAdapter == null ? null : viewAdapter.getItemView(index, null, this);
			if (item == null) {
				item = new View(getContext());
			} else {
				// The middle item is the selection; the others are dimmed and select on click.
				item.setAlpha(index == currentItem ? 1f : 0.4f);
				item.setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) {
						setCurrentItem(index);
					}
				});
			}
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
		}
	}

	@Override public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - lastY) > touchSlop;
	}

	@Override public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			int steps = (int) ((lastY - ev.getY()) / itemHeight);
			if (steps != 0) {
				lastY -= steps * itemHeight;
				setCurrentItem(currentItem + steps);
			}
		}
		return true;
	}
}
