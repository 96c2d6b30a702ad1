/*
 * Reply holder with an interface code, a result and an int code.
 */
package com.sytero.xsdcarmanage.bean;

/**
 * 登录返回错误状态码
 */

public class PasswordBean {

    private static final String TAG = "PasswordBean";

    public String interfaceCode;
    public String result;
    public int code;
}
