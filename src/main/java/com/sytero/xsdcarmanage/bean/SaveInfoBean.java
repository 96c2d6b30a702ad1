/*
 * Reply holder with an interface code, a result and an int code.
 */
package com.sytero.xsdcarmanage.bean;

/**
 * 修改信息的bean
 */

public class SaveInfoBean {

    private static final String TAG = "PasswordBean";

    public String interfaceCode;
    public String result;
    public int code;
}
