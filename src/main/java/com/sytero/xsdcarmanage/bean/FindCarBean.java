/*
 * Find-car reply: an interface code and a list of CarStateInfo records, each with codes, a state
 * and a position.
 */
package com.sytero.xsdcarmanage.bean;

import java.util.List;

/**
 * 找车相关实体类
 */
public class FindCarBean {

    private static final String TAG = "FindCarBean";

    public String interfaceCode;
    public List<CarStateInfo> source;

    public class CarStateInfo{
        public String area_code;
        public String status;
        public int state;
        public String parking_code;
        /**
         * Boxed Double, so a missing value stays null and would throw if unboxed to a plain
         * double.
         */
        public Double longitude;
        public Double latitude;
    }

}
