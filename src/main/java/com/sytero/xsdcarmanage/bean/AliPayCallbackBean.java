/*
 * Callback data set entirely through the constructor, which takes money, result and type in that
 * order, not in field order; callers must follow the parameter order.
 */
package com.sytero.xsdcarmanage.bean;

/**
 * 支付宝返回接收的包
 */

public class AliPayCallbackBean {
    private static final String TAG = "AliPayCallbackBean";

    public int type;
    public String result;
    public String money;
    public String powerCode;
    public String tradeNo;

    public AliPayCallbackBean(String money, String result, int type, String powerCode, String tradeNo) {
        this.money = money;
        this.result = result;
        this.type = type;
        this.powerCode = powerCode;
        this.tradeNo = tradeNo;
    }
}
