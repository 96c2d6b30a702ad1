/*
 * Holds one city's name and the list of its districts, the middle level of the province, city and
 * district tree that CityXmlHandler fills in.
 */
package com.lljjcoder.citypickerview.model;

import java.util.List;

public class CityModel {

	/** 市级名 */
	private String name;
	/** 区县信息列表 */
	private List<DistrictModel> districtList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDistrictList(List<DistrictModel> districtList) {
		this.districtList = districtList;
	}

	public List<DistrictModel> getDistrictList() {
		return districtList;
	}

	@Override public String toString() {
		return "CityModel [name=" + name + ", districtList=" + districtList + "]";
	}
}
