/*
 * Reply holder with an interface code, a result and a code, all Strings.
 */
package com.sytero.xsdcarmanage.bean;

/**
 * 返回唯一id
 */

public class ExitBean {

    private static final String TAG = "ExitBean";

    public String interfaceCode;
    public String result;
    public String code;
}
