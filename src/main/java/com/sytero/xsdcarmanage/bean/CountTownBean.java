/*
 * Holds a duration split into hour, min and s, plus coordinates, a parking code and an interface
 * code.
 */
package com.sytero.xsdcarmanage.bean;

/**
 * 小时计费
 */

public class CountTownBean {

    public String interfaceCode;
    public int hour;
    public int s;
    public int min;
    public double longitude;
    public double latitude;
    public String parking_code;
}
