/*
 * One garage entry for a list; coordinates are Strings, while cost and the two counts are ints.
 */
package com.sytero.xsdcarmanage.bean;

/**
 * 应急车库列表
 */

public class DepotInfoBean {

    private static final String TAG = "DepotInfoBean";

    public String latitude;
    public String longitude;
    public String parking_name;
    public int park_cost;
    public String park_lot_code;
    public int parking_num;
    public int parking_total;
    public int state;
}
