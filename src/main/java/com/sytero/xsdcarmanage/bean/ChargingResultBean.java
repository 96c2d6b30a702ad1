/*
 * Charging-state result: a code, a message and a list of Info entries carrying a float power cost
 * and a power code.
 */
package com.sytero.xsdcarmanage.bean;

import java.util.List;

/**
 * 电车充电状态查询
 */
public class ChargingResultBean {
    private static final String TAG = "ChargingResultBean";

    public int code;
    public String message;
    public List<Info> data;

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing
     * ChargingResultBean.
     */
    public class Info{
        // 电费
        public float power_cost;
        // 供电码
        public String power_code;
    }
}
