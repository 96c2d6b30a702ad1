/*
 * Carries an Alipay order string and a sandbox flag, with optional order id, minute and money
 * strings, all fixed once constructed since there are no setters; DepotFragment's subscriber reads
 * only the order info and starts payment with it.
 */
package com.sytero.xsdcarmanage.event;

public class AlipayOrderEvent extends BaseEvent {
    private String orderInfo;
    private String orderId;
    private String minute;
    private String money;
    private boolean sandbox;

    /**
     * Leaves orderId, minute and money null.
     */
    public AlipayOrderEvent(String orderInfo,boolean sandbox) {
        this.orderInfo = orderInfo;
        this.sandbox = sandbox;
    }

    public AlipayOrderEvent(String orderInfo, boolean sandbox, String orderId, String minute, String money) {
        this.orderInfo = orderInfo;
        this.sandbox = sandbox;
        this.orderId = orderId;
        this.minute = minute;
        this.money = money;
    }

    public String getMinute() {
        return minute;
    }


    public String getMoney() {
        return money;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }
}
