/*
 * Hazard warning list: interface code, code, message and WarnInfo entries with time, photo,
 * address type and position.
 */
package com.sytero.xsdcarmanage.bean;

import java.util.List;

/**
 * 危险警告
 */

public class WarnListBean {
    private static final String TAG = "WarnListBean";

    public String interfaceCode;
    public int code;
    public String message;
    public List<WarnInfo> source;

    public class WarnInfo {
        public String find_time;
        public String photo;
        public double longitude;
        public int addr_type;
        /**
         * Latitude is declared after addr_type, apart from longitude; the two are doubles.
         */
        public double latitude;
        public String address;
    }
}
