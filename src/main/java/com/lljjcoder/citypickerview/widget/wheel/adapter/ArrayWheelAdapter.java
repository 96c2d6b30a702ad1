/*
 * Shows an array as wheel text, holding it by reference and using the parent's default TextView
 * items.
 */
package com.lljjcoder.citypickerview.widget.wheel.adapter;

import android.content.Context;

/**
 *  数组适配器
 */
public class ArrayWheelAdapter<T> extends AbstractTextWheelAdapter {

	/**
	 * 适配器数据集
	 */
	private T[] items;

	/**
	 * 构造函数
	 */
	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override public int getItemsCount() {
		return items.length;
	}

	@Override public CharSequence getItemText(int index) {
		CharSequence charSequence = null;
		if (index >= 0 && index < items.length) {
			T item = items[index];
			// CharSequence items keep their spans; other items use toString, and an out-of-range
			// index gives null.
			if (item instanceof CharSequence) {
				charSequence = (CharSequence)item;
			} else {
				charSequence = item.toString();
			}
		}
		return charSequence;
	}
}
