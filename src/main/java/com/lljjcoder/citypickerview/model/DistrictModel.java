/*
 * Holds one district's name and zip code, the leaf of the province, city and district tree;
 * CityXmlHandler fills both from the first two attributes of a district element.
 */
package com.lljjcoder.citypickerview.model;

public class DistrictModel {
	/** 区域名称 */
	private String name;
	/** 区域编码 */
	private String zipcode;

	public DistrictModel() {
		super();
	}

	public DistrictModel(String name, String zipcode) {
		this.name = name;
		this.zipcode = zipcode;
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	@Override public String toString() {
		return "DistrictModel [name=" + name + ", zipcode=" + zipcode + "]";
	}
}
