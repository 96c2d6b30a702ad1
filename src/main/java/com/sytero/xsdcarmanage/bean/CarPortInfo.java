/*
 * Data for one parking lot, held in public fields: codes, name, cost text, counts and coordinates.
 */
package com.sytero.xsdcarmanage.bean;

/**
 * 车位信息
 */

public class CarPortInfo {
    public static final String TAG = "CarPortInfo";

    // 0：不在小沙堤，1：小沙堤
    public String area_code;

    // 停车场名称
    public String parking_name;
    // 停车场地址及收费标准
    public String park_cost;
    // 0：未示范，1：示范
    public int state;
    // 示范，0：空置，1：停止
    public int status;
    /**
     * Coordinates are stored as doubles here, unlike some other beans, which keep them as strings.
     */
    public double longitude;
    public double latitude;
    // 空位数量
    public String parking_total;
    // 停车场编号
    public String parking_code;
}
