/*
 * A bottom popup for choosing a province and a city, and a district unless only province and
 * city are shown. The tree comes from assets/province_data.xml through CityXmlHandler. The title
 * bar holds cancel, the title and confirm in the Builder's colours; each column is a WheelView
 * over an ArrayWheelAdapter, and changing a province or city refills the columns to its right.
 * Confirm hands the chosen names to the listener, in that order, and closes the popup.
 */
package com.lljjcoder.citypickerview.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lljjcoder.citypickerview.model.CityModel;
import com.lljjcoder.citypickerview.model.DistrictModel;
import com.lljjcoder.citypickerview.model.ProvinceModel;
import com.lljjcoder.citypickerview.parser.CityXmlHandler;
import com.lljjcoder.citypickerview.widget.wheel.WheelView;
import com.lljjcoder.citypickerview.widget.wheel.adapter.ArrayWheelAdapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * 省市区选择弹窗
 */
public class CityPicker {

	/**
	 * 选中回调：省、市(、区)
	 */
	public interface OnCityItemClickListener {
		/**
		 * Gets two names, province then city, when only those columns show, and otherwise three.
		 * The third is "" when the chosen city has no districts.
		 */
		void onSelected(String... citySelected);
	}

	/**
	 * Must be an Activity, because show() casts it. It is also used for the assets and for every
	 * view built here.
	 */
	private final Context context;

	private final PopupWindow popwindow;

	private final WheelView provinceWheel;

	private final WheelView cityWheel;

	/**
	 * Created and refilled even when it is not laid out, so updateDistricts works the same in both
	 * modes.
	 */
	private final WheelView districtWheel;

	/**
	 * Decides both whether the district column is added and whether confirm passes two names or
	 * three.
	 */
	private final boolean onlyShowProvinceAndCity;

	/**
	 * Applied to every column's adapter through wheelAdapter.
	 */
	private final int textSize;

	/** 省份数据 */
	private List<ProvinceModel> provinceList = new ArrayList<>();

	/**
	 * May be null; confirm then only closes the popup.
	 */
	private OnCityItemClickListener listener;

	private CityPicker(Builder builder) {
		context = builder.context;
		textSize = builder.textSize;
		onlyShowProvinceAndCity = builder.onlyShowProvinceAndCity;
		// Must run first, because the province names and updateCities below read provinceList.
		loadProvinces();

		LinearLayout titleBar = new LinearLayout(context);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		// Color.parseColor throws IllegalArgumentException on a malformed string, so each Builder
		// colour must be a form such as "#0091bb".
		titleBar.setBackgroundColor(Color.parseColor(builder.titleBackgroundColor));
		TextView cancel = titleText("取消", builder.cancelTextColor);
		// The title shares the confirm text colour.
		TextView title = titleText(builder.title, builder.confirTextColor);
		TextView confirm = titleText("确定", builder.confirTextColor);
		titleBar.addView(cancel);
		// Zero width with weight 1 lets the title take all the space between cancel and confirm,
		// pushing the buttons to the edges.
		titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		titleBar.addView(confirm);

		LinearLayout wheels = new LinearLayout(context);
		provinceWheel = new WheelView(context);
		cityWheel = new WheelView(context);
		districtWheel = new WheelView(context);
		// Each visible column has zero width and weight 1, so two columns split the width in
		// halves and three in thirds.
		wheels.addView(provinceWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(cityWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (!onlyShowProvinceAndCity) {
			wheels.addView(districtWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(titleBar);
		root.addView(wheels);
		// The last argument makes the popup focusable.
		popwindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup close it.
		popwindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		// Names are copied in list order, so wheel position i is provinceList.get(i), which the
		// lookups by getCurrentItem rely on.
		String[] provinces = new String[provinceList.size()];
		for (int i = 0; i < provinces.length; i++) {
			provinces[i] = provinceList.get(i).getName();
		}
		provinceWheel.setViewAdapter(wheelAdapter(provinces));
		// A province change refills the city column. setViewAdapter puts the city wheel back to 0
		// without firing its listener.
		provinceWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
			@Override public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities();
			}
		});
		cityWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
			@Override public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDistricts();
			}
		});
		// setViewAdapter does not notify listeners, so this explicit call fills the city and
		// district columns for the first province.
		updateCities();

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				popwindow.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Null when there are no provinces or the current province has no cities. The
				// listener is then skipped, but the popup still closes.
				CityModel city = currentCity();
				if (listener != null && city != null) {
					String province = provinceList.get(provinceWheel.getCurrentItem()).getName();
					if (onlyShowProvinceAndCity) {
						listener.onSelected(province, city.getName());
					} else {
						List<DistrictModel> districts = city.getDistrictList();
						// Reads the district column only in three-column mode, and falls back to
						// "" for a city without districts.
						listener.onSelected(province, city.getName(), districts.isEmpty() ? "" : districts.get(districtWheel.getCurrentItem()).getName());
					}
				}
				popwindow.dismiss();
			}
		});
	}

	public void show() {
		// A second call while the popup is showing does nothing. Otherwise the popup is anchored
		// to the bottom of the activity's decor view.
		if (!popwindow.isShowing()) {
			popwindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	public void setOnCityItemClickListener(OnCityItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 读取assets/province_data.xml，读不到时没有可选的省
	 */
	private void loadProvinces() {
		// Any failure, such as a missing asset or bad XML, is printed, and provinceList keeps its
		// empty default, which leaves every column empty.
		try {
			InputStream input = context.getAssets().open("province_data.xml");
			CityXmlHandler handler = new CityXmlHandler();
			SAXParserFactory.newInstance().newSAXParser().parse(input, handler);
			input.close();
			provinceList = handler.getProvinceList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private TextView titleText(String text, String color) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(Color.parseColor(color));
		textView.setTextSize(18);
		textView.setGravity(Gravity.CENTER);
		// Twelve dp converted to pixels: at density 2 the padding is 24 px.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		return textView;
	}

	private ArrayWheelAdapter<String> wheelAdapter(String[] items) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(context, items);
		adapter.setTextSize(textSize);
		return adapter;
	}

	/**
	 * Relies on the city column having been refilled for the current province, so its index fits
	 * that province's city list.
	 */
	private CityModel currentCity() {
		if (provinceList.isEmpty()) {
			return null;
		}
		List<CityModel> cities = provinceList.get(provinceWheel.getCurrentItem()).getCityList();
		return cities.isEmpty() ? null : cities.get(cityWheel.getCurrentItem());
	}

	/**
	 * 省份改变，刷新城市(及区县)
	 */
	private void updateCities() {
		// With no provinces an empty list is used, so the city column empties instead of indexing
		// into nothing.
		List<CityModel> cities = provinceList.isEmpty() ? new ArrayList<CityModel>() : provinceList.get(provinceWheel.getCurrentItem()).getCityList();
		String[] names = new String[cities.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cities.get(i).getName();
		}
		cityWheel.setViewAdapter(wheelAdapter(names));
		// Needed because resetting the city wheel above fires no change event, and the districts
		// would otherwise still belong to the old city.
		updateDistricts();
	}

	/**
	 * 城市改变，刷新区县
	 */
	private void updateDistricts() {
		CityModel city = currentCity();
		// A null city, meaning no provinces or no cities, leaves the district column empty.
		List<DistrictModel> districts = city == null ? new ArrayList<DistrictModel>() : city.getDistrictList();
		String[] names = new String[districts.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = districts.get(i).getName();
		}
		districtWheel.setViewAdapter(wheelAdapter(names));
	}

	/**
	 * Holds the picker's settings until build. Its colours are strings parsed in the constructor.
	 */
	public static class Builder {

		private final Context context;

		private int textSize = 18;

		private String title = "选择地区";

		private String titleBackgroundColor = "#0091bb";

		/**
		 * Defaults to false, which gives three columns.
		 */
		private boolean onlyShowProvinceAndCity;

		private String confirTextColor = "#ffffff";

		private String cancelTextColor = "#ffffff";

		public Builder(Context context) {
			this.context = context;
		}

		public Builder textSize(int textSize) {
			this.textSize = textSize;
			return this;
		}

		public Builder title(String title) {
			this.title = title;
			return this;
		}

		public Builder titleBackgroundColor(String color) {
			this.titleBackgroundColor = color;
			return this;
		}

		public Builder onlyShowProvinceAndCity(boolean flag) {
			this.onlyShowProvinceAndCity = flag;
			return this;
		}

		public Builder confirTextColor(String color) {
			this.confirTextColor = color;
			return this;
		}

		public Builder cancelTextColor(String color) {
			this.cancelTextColor = color;
			return this;
		}

		/**
		 * Each call creates a new picker, which reads and parses the asset again on the calling
		 * thread.
		 */
		public CityPicker build() {
			return new CityPicker(this);
		}
	}
}
