/*
 * Fee-total reply: interface code, result, int code and a float money sum.
 */
package com.sytero.xsdcarmanage.bean;

/**
 * 费用总和
 */

public class PriceSumbean {

    private static final String TAG = "PriceSumbean";

    public String interfaceCode;
    public String result;
    public int code;
    public float money;
}
