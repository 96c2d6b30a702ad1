/*
 * Defines what a wheel asks of its data: an item count, a view per index with an optional view to
 * reuse, a view for the empty state, and observer registration.
 */
package com.lljjcoder.citypickerview.widget.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelAdapter {

	/**
	 * 指定位置项目内容
	 */
	View getItemView(int index, View convertView, ViewGroup parent);

	/**
	 * 滚轮无内容时默认显示的视图
	 */
	View getEmptyItemView(View convertView, ViewGroup parent);

	/**
	 * 获取滚轮项个数
	 */
	int getItemsCount();

	/**
	 * 注册数据监听
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 注销数据监听
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
