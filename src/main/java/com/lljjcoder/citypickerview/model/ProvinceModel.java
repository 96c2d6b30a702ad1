/*
 * Holds one province's name and its city list, the root of each tree that CityXmlHandler builds
 * and collects into its province list.
 */
package com.lljjcoder.citypickerview.model;

import java.util.List;

public class ProvinceModel {
	/** 省级名 */
	private String name;
	/** 市列表 */
	private List<CityModel> cityList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCityList(List<CityModel> cityList) {
		this.cityList = cityList;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}

	@Override public String toString() {
		return "ProvinceModel [name=" + name + ", cityList=" + cityList + "]";
	}
}
