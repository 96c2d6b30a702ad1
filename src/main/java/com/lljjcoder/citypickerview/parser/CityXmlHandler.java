/*
 * Builds a list of provinces from SAX events on a nested province, city and district XML document.
 * startElement creates a fresh model for each tag, and endElement attaches the finished model to
 * its parent one level up. The three current-model fields carry that state between the two
 * callbacks.
 */
package com.lljjcoder.citypickerview.parser;

import com.lljjcoder.citypickerview.model.CityModel;
import com.lljjcoder.citypickerview.model.DistrictModel;
import com.lljjcoder.citypickerview.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class CityXmlHandler extends DefaultHandler{

	/** 省份集合 */
	private List<ProvinceModel> provinceList = new ArrayList<>();

	/** 省份实体 */
	ProvinceModel currentProvince = new ProvinceModel();

	/** 当前所在市 */
	CityModel currentCity = new CityModel();;

	/** 当前所在区县 */
	DistrictModel currentDistrict = new DistrictModel();

	public List<ProvinceModel> getProvinceList() {
		return provinceList;
	}

	/**
	 * 字符串
	 */
	@Override public void characters(char[] ch, int start, int length) {

	}

	/**
	 * 结束元素
	 */
	@Override public void endElement(String uri, String localName, String qName) {
		// Each end tag appends to the object started one level up, so districts must sit inside
		// cities inside provinces; a province holding one city holding one district yields one
		// ProvinceModel with one city and one district.
		if (qName.equals("district")) {
			currentCity.getDistrictList().add(currentDistrict);
		} else if (qName.equals("city")) {
			currentProvince.getCityList().add(currentCity);
		} else if (qName.equals("province")) {
			provinceList.add(currentProvince);
		}
	}

	/**
	 * 开始文档
	 */
	@Override public void startDocument() {

	}

	/**
	 * 开始元素
	 */
	@Override public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Attributes are read by index, not name, so the name must be the first attribute and, for
		// a district, the zip code the second.
		if (qName.equals("province")) {
			currentProvince = new ProvinceModel();
			currentProvince.setName(attributes.getValue(0));
			currentProvince.setCityList(new ArrayList<CityModel>());
		} else if (qName.equals("city")) {
			currentCity = new CityModel();
			currentCity.setName(attributes.getValue(0));
			currentCity.setDistrictList(new ArrayList<DistrictModel>());
		} else if (qName.equals("district")) {
			currentDistrict = new DistrictModel();
			currentDistrict.setName(attributes.getValue(0));
			currentDistrict.setZipcode(attributes.getValue(1));
		}
	}
}
