package com.sytero.xsdcarmanage.bean;

public class ChargingState {
    /**
     * code : 200
     * message : 电车充电状态查询
     * 供电码：power_code; 空闲：state = 1; 充电中：state =2;
     * 待取车：state=3; 已取车：state=4; 电费：cost_money;
     * 时间：total_time; 停放区域：eparchy;
     * 未支付：trade_state=1; 已支付: trade_state=4;
     * 电表余额: back_money; 余额剩余供电时长: surplus_time(分钟)
     */

    public String message;
    public int code;
    public DataBean data;

    public class DataBean {
        /**电车充电状态查询
         * start_time :-----开始时时间
         * end_time :-----结束时间
         * eparchy :----------停南区域
         * state :1 电车充电状态：1:待支付; 2:充电中; 3:待取车; 4:已取车
         * cost_money :---费用
         * total_time :---总充电时间
         * city :-------州级市
         * car_num :--------车牌号
         * back_money :-----电表余额
         * invoice : 0 发票 0-未开;1-已开
         * trade_state : 1 订单状态:1.未支付: 4:已支付
         * cdate :-------充电时间
         * pay_state : 1 0-未支付;1-已支付
         * pay_way : 1 支付状态：1:支付宝；2:微信；3:余额支付；4，银联支付
         * actual_money :------实际费用
         * phone :------手机号码
         */

        public String id;
        public String out_trade_no;
        public String power_code;
        public String start_time;
        public String end_time;
        public String eparchy;
        public int state;
        public float cost_money;
        public int total_time;
        public String city;
        public String area_code;
        public int surplus_time;
        public String car_num;
        public String back_money;
        public int invoice;
        public int trade_state;
        public String cdate;
        public int pay_state;
        public int pay_way;
        public String actual_money;
        public String phone;


    }
}
