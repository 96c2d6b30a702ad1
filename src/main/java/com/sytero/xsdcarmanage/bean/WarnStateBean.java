/*
 * Warning-state reply: an int code and a message.
 */
package com.sytero.xsdcarmanage.bean;

/**
 * 危险警告state
 */
public class WarnStateBean {

    private static final String TAG = "WarnStateBean";

    public int code;
    public String message;
}
