/*
 * Parking-area list: an interface code and ParkInfo entries describing each area.
 */
package com.sytero.xsdcarmanage.bean;

import java.io.Serializable;
import java.util.List;

public class ParkInfolist {

    private static final String TAG = "ParkInfolist";


    /**
     * repair_name 维修地点，repair_phone 维修电话
     */

    public String interfaceCode;
    public List<ParkInfo> source;

    /**
     * Implements Serializable and holds only String fields, including costs, times, state and
     * power flags, so callers must parse any numbers themselves.
     */
    public class ParkInfo implements Serializable {
        /**
         * Repair location name, paired with repair_phone below.
         */
        public String repair_name;
        public String repair_phone;
        public String is_power;
        public String ban_time;
        public String parking_code;
        public String area_type;
        public String area_name;
        public String cost1;
        public String city;
        public String area_code;
        public String cost2;
        public String state;
        public String time1;
        public String time2;
        public String eparchy;
        public String power_cost;
    }
}
