/*
 * Violation reply: a result, an int code and a list of ViolatonInfo records for unpaid parking.
 */
package com.sytero.xsdcarmanage.bean;

import java.util.List;

/**
 * 违章接口结果
 */

public class ViolationResult {

    private static final String TAG = "ViolationResult";

    public String result;
    public int code;
    public List<ViolatonInfo> source;


    /**
     * Mixes snake_case and camelCase field names, such as arrears_min and arrearsMinu; all fields
     * are Strings.
     */
    public class ViolatonInfo {
        public String area_name;
        public String arrears_min;
        public String id;
        public String actual_leave;
        public String parking_time;
        public String city;
        public String eparchy;
        public String photo;
        public String state;
        public String arrearsTime;
        public String arrearsType;
        public String arrearsMoney;
        public String arrearsMinu;
        public String carNum;
        public String parkingCode;
    }
}
