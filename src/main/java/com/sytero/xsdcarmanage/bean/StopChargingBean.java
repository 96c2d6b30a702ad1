/*
 * Stop-charging reply: an int code and a message.
 */
package com.sytero.xsdcarmanage.bean;

/**
 * 停止充电
 */
public class StopChargingBean {

    private static final String TAG = "StopChargingBean";

    public int code;
    public String message;
}
