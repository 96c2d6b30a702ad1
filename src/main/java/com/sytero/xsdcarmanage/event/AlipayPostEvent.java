/*
 * Carries order payment data as an event: a WechatPayInfo plus optional order id, minute and money
 * strings. The short constructor leaves those three strings null, and getOrderInfo always returns
 * null.
 */
package com.sytero.xsdcarmanage.event;

import com.sytero.xsdcarmanage.bean.WechatPayInfo;

public class AlipayPostEvent {
    private WechatPayInfo payInfo;
    private String orderId;
    private String minute;
    private String money;

    public AlipayPostEvent(WechatPayInfo payInfo, boolean sandbox) {
        this.payInfo = payInfo;
    }

    /**
     * Chains to the short constructor so payInfo is assigned in one place.
     */
    public AlipayPostEvent(WechatPayInfo payInfo, boolean sandbox, String orderId, String minute, String money) {
        this(payInfo, sandbox);
        this.orderId = orderId;
        this.minute = minute;
        this.money = money;
    }

    public WechatPayInfo getPayInfo() {
        return payInfo;
    }

    // 微信下单没有支付宝订单串
    public String getOrderInfo() {
        return null;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getMinute() {
        return minute;
    }

    public String getMoney() {
        return money;
    }
}
