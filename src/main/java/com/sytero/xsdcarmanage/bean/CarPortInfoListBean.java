/*
 * List response: an interface code plus the CarPortInfo entries in source, which stays null if
 * never assigned.
 */
package com.sytero.xsdcarmanage.bean;

import java.util.List;

/**
 * 此类描述的是全部车位信息
 */
public class CarPortInfoListBean {
    private static final String TAG = "CarPortInfoListBean";

    // 车位信息具体数据
    public List<CarPortInfo> source;
    public String interfaceCode;
}
