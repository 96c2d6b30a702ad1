/*
 * Station list reply: interface code, code, message and StationInfo entries with city, pass name,
 * district and pass code.
 */
package com.sytero.xsdcarmanage.bean;

import java.util.List;

/**
 * 高速的站点
 */

public class StationBean {

    private static final String TAG = "StationBean";

    public String interfaceCode;
    public String code;
    public String message;
    public List<StationInfo> source;

    public class StationInfo {
        public String city;
        public String strategic_pass;
        public String eparchy;
        public String strategic_pass_code;
    }
}
