/*
 * Turns indexed text from a subclass into wheel item views. getItemView creates or reuses a view,
 * finds the TextView inside it, and fills it with getItemText. For the built-in TextView item it
 * also applies the colour, size and padding fields. The resource ids set in the constructor decide
 * the path: -1 is a plain TextView made in code, 0 is no view, and any other value is a layout to
 * inflate.
 */
package com.lljjcoder.citypickerview.widget.wheel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文本滚轮适配器抽象类
 */
public abstract class AbstractTextWheelAdapter extends BaseWheelAdapter {

	/**
	 * 布局加载器
	 */
	protected LayoutInflater inflater;

	/**
	 * 滚轮项目资源，0-空项目，-1-文本视图，其他为自定义布局
	 */
	protected int itemResourceId;
	/**
	 * 空提示视图
	 */
	protected int emptyItemResourceId;

	/**
	 * 请求上下文
	 */
	protected Context context;

	/**
	 * 文本视图的资源Id
	 */
	protected int textViewResourceId;

	/**
	 * 文本颜色
	 */
	private int textColor = 0xFF585858;

	/**
	 * 文本尺寸
	 */
	private int textSize = 18;

	/**
	 * 文本间隔
	 */
	private int itemPadding = 5;

	/**
	 * 创建一个只有文本内容的适配器
	 */
	protected AbstractTextWheelAdapter(Context context) {
		// Defaults the item to -1 and, through the next constructor, the text view id to 0, so the
		// created TextView itself receives the text.
		this(context,-1);
	}

	/**
	 * 可以自定义布局的文本适配器
	 */
	protected AbstractTextWheelAdapter(Context context, int itemResourceId) {
		this(context,itemResourceId,0);
	}

	/**
	 * 可以自定义文本视图的适配器
	 */
	protected AbstractTextWheelAdapter(Context context, int itemResourceId, int textViewResourceId) {
		this.context = context;
		this.itemResourceId = itemResourceId;
		this.textViewResourceId = textViewResourceId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 获取空项目绘制，如需定义空项目绘制可以在子类中直接设置emptyItemResouceId
	 */
	@Override public View getEmptyItemView(View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			// With emptyItemResourceId left at 0 and no view to reuse, createItemView yields null,
			// so the empty view is null.
			view = createItemView(emptyItemResourceId,parent);
		} else {
			view = convertView;
		}
		if (emptyItemResourceId == -1 && (view instanceof TextView)) {
			configureTextView((TextView) view);
		}
		return view;
	}

	/**
	 * 设置滚轮文本颜色
	 */
	public void setTextColor(int colorValue) {
		this.textColor = colorValue;
	}

	/**
	 * 创建一个视图，如果itemResourceId为-1，创建一个默认的文本视图，如果itemResourceId为0，则创建空视图，否则将根据itemResourceId加载相应布局视图
	 */
	private View createItemView(int itemResourceId,ViewGroup parent) {
		switch (itemResourceId) {
			case -1:
				return new TextView(context);
			case 0:
				return null;
			default:
				return inflater.inflate(itemResourceId, parent, false);
		}
	}

	/**
	 * 获取文本视图
	 */
	private TextView getTextView(View view,int textViewResouceId) {
		try {
			// Id 0 means the item view is itself the TextView; a nonzero id is looked up inside
			// it, and a match that is not a TextView surfaces as IllegalStateException.
			if (textViewResouceId == 0 && (view instanceof TextView)) {
				return (TextView) view;
			} else if (textViewResouceId != 0){
				return (TextView) view.findViewById(textViewResouceId);
			} else {
				return null;
			}
		} catch (ClassCastException e) {
			Log.e("AbstractWheelAdapter", "You must supply a resource ID for a TextView");
			throw new IllegalStateException("AbstractWheelAdapter requires the resource ID to be a TextView", e);
		}
	}

	@Override public View getItemView(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes return null instead of a view; a null item text is shown as an
		// empty string.
		if (index >= 0 && index < getItemsCount()) {
			View view;
			if (convertView == null) {
				view = createItemView(itemResourceId,parent);
			} else {
				view = convertView;
			}
			TextView textViewItem = getTextView(view,textViewResourceId);
			if (textViewItem != null) {
				CharSequence text = getItemText(index);
				textViewItem.setText(text == null?"":text);
				// Styling is re-applied on every bind, so setter changes reach reused views the
				// next time they are bound.
				if (itemResourceId == -1) {
					configureTextView(textViewItem);
				}
			}
			return view;
		}
		return null;
	}

	/**
	 * 设置文本视图属性
	 */
	protected void configureTextView(TextView textView) {
		textView.setTextColor(textColor);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0,itemPadding,0,itemPadding);
		// setTextSize(float) reads 18 as scaled pixels, while the padding of 5 is in raw pixels.
		textView.setTextSize(textSize);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setLines(1);
	}

	/**
	 * 设置文本内容
	 */
	protected abstract CharSequence getItemText(int index);

	/**
	 * 设置文本内容边距
	 */
	public void setItemPadding(int padding) {
		this.itemPadding = padding;
	}

	/**
	 * 设置文本字体大小
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
}
