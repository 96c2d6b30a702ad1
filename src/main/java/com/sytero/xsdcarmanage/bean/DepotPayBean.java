/*
 * Garage fee reply: string code and message, a lot code and a float amount.
 */
package com.sytero.xsdcarmanage.bean;

/**
 * 车库费用
 */

public class DepotPayBean {

    private static final String TAG = "DepotPayBean";

    public String code;
    public String message;
    public String park_lot_code;
    public float money;
}
