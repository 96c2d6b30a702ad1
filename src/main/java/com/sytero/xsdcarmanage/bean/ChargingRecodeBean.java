package com.sytero.xsdcarmanage.bean;

import java.util.List;

/**
 * 电车充电记录
 */
public class ChargingRecodeBean {
    private static final String TAG = "ChargingRecodeBean";

    public int code;
    public String message;
    public List<RecodeInfo> data;

    public class RecodeInfo {
        // 费用
        public String cost_money;

        // 标识主键
        public String id;

        // 是否开具发票：0：未开具，1：已开具
        public int invoice;

        // 归属地：1：州属，2：非州属
        public String area_code;

        public String out_trade_no;

        // 供电码
        public String power_code;

        // 充电开始事件
        public String start_time;

        // 充电结束时间
        public String end_time;

        // 电车充电状态：1:待支付; 2:充电中; 3:待取车; 4:已取车
        public String state;

        // 充电费用
        public String actual_money;

        // 归属市
        public String city;

        // 停车状态：1: 待支付   4：已支付
        public String trade_state;

        // 手机号码
        public String phone;

        // 小区
        public String eparchy;

        // 电表余额
        public String back_money;

        // 支付方式：1:支付宝；2:微信；3:余额支付；4，银联支付
        public int pay_way;

        // 车牌号
        public String car_num;

        // 支付状态
        public int pay_state;


    }
}
