/*
 * Order fields for a payment, exposed through getters only. There is no constructor or setter, so
 * the class itself never assigns the fields and they start as null.
 */
package com.sytero.xsdcarmanage.bean;

/**
 * 订单-微信支付
 */

public class GoodsInfo {

    private static final String TAG = "GoodsInfo";

    // 商家订单，必传
    private String out_trade_no;

    // 会员、停车、供电
    private String product_code;

    // 交易主题，必传
    private String subject;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getProduct_code() {
        return product_code;
    }

    public String getSubject() {
        return subject;
    }

}
