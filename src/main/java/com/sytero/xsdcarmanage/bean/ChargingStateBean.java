/*
 * Charging-state query result: code, message and a list of ChargingDataBean records. Each record's
 * start_time and cdate are nested objects that split a date into separate int parts plus a time
 * string, instead of plain strings.
 */
package com.sytero.xsdcarmanage.bean;

import java.util.List;

/**
 * 电车充电状态查询
 */
public class ChargingStateBean {
    /**
     * 供电码：power_code; 空闲：state = 1; 充电中：state =2;
     * 待取车：state=3; 已取车：state=4; 电费：cost_money;
     * 时间：total_time; 停放区域：eparchy;
     * 未支付：trade_state=1; 已支付: trade_state=4;
     * 余额剩余供电时长: surplus_time(分钟)
     */

    public String message;
    public int code;
    public List<ChargingDataBean> data;

    /**
     * CDataBean below has exactly the same fields; the two are kept as separate types.
     */
    public class StartTimeBean {
        public int seconds;
        public String time;
        public int timezoneOffset;
        public int month;
        public int nanos;
        public int date;
        public int hours;
        public int minutes;
        public int year;
        public int day;
    }

    public class CDataBean {
        public int seconds;
        public String time;
        public int timezoneOffset;
        public int month;
        public int nanos;
        public int date;
        public int hours;
        public int minutes;
        public int year;
        public int day;
    }

    /**
     * The state and trade_state codes are explained in the class comment above.
     */
    public class ChargingDataBean {
        /**
         * state : 电车状态： 1.未支付；2：充电中；3：待取车；4：已取车
         */

        public String id;
        public String out_trade_no;
        public String power_code;
        /**
         * A nested date object rather than a string; its hours, minutes and other parts arrive
         * already split into ints.
         */
        public StartTimeBean start_time;
        public int state;
        /**
         * Held as an int here, so any fractional amount cannot be stored.
         */
        public int cost_money;
        public int total_time;
        public String city;
        public String area_code;
        /**
         * Measured in minutes, according to the class comment.
         */
        public int surplus_time;
        public String car_num;
        public int invoice;
        public int trade_state;
        public CDataBean cdate;
        public int pay_state;
        public int pay_way;
        public String phone;
        public String eparchy;

    }
}
