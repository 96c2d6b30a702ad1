/*
 * Gives wheel adapters a lazily created observer list and a null empty-item view, leaving item
 * views and counts to subclasses.
 */
package com.lljjcoder.citypickerview.widget.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 *  通用抽象适配器
 */
public abstract class BaseWheelAdapter implements WheelAdapter {

	private List<DataSetObserver> observers;

	/**
	 * 空视图绘制
	 */
	@Override public View getEmptyItemView(View convertView, ViewGroup parent) {
		return null;
	}

	@Override public void registerDataSetObserver(DataSetObserver observer) {
		// The list is made on first registration; unregistering before that does nothing.
		if (observers == null) {
			observers = new LinkedList<>();
		}
		observers.add(observer);
	}

	@Override public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}
}
