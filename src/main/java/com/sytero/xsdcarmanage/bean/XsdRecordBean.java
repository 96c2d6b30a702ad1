/*
 * Parking record reply: an interface code and a list of StopInfo entries, one per stop, with the
 * area, duration, invoice flag, cost, leave time, plate and payment way.
 */
package com.sytero.xsdcarmanage.bean;

import java.util.List;

/**
 * 停车纪录
 */
public class XsdRecordBean {

    private static final String TAG = "XsdRecordBean";

    public String interfaceCode;
    public List<StopInfo> source;

    /**
     * Every field is a String except pay_way, which is an int.
     */
    public class StopInfo {
        /**
         * Name of the area where the car was parked.
         */
        public String area_name;
        //        停车总时间
        public String parking_time;
        //        0: 未开  1：已开
        public String invoice;
        //        费用
        public String cost_money;
        //        离开时间
        public String leave_time;
        //        车牌号
        public String car_num;
        //        0-已取钱，1-已交费
        public int pay_way;
    }
}
