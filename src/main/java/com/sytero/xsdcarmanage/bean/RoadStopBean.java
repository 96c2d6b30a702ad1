/*
 * Highway query reply: an int code, a description and the business data as one String in rs.
 */
package com.sytero.xsdcarmanage.bean;

/**
 * 高速查询
 */
public class RoadStopBean {

    private static final String TAG = "RoadStopBean";

    public int code;//返回码

    public String desc;//返回描述,返回正常返回业务数据

    public String rs;//返回业务数据


}
