package com.sytero.xsdcarmanage.event;

public class AlipayOrderEvent extends BaseEvent {
    private String subject;
    private String orderInfo;
    private String body;
    private String notifyUrl;
    private boolean sandbox;

    public AlipayOrderEvent(String orderInfo,boolean sandbox) {
        this.subject = orderInfo;
        this.sandbox = sandbox;
    }

    public AlipayOrderEvent(String orderInfo, boolean sandbox, String subject, String body, String notifyUrl) {
        this.subject = orderInfo;
        this.sandbox = sandbox;
        this.orderInfo = subject;
        this.body = body;
        this.notifyUrl = notifyUrl;
    }

    public String getSubject() {
        return body;
    }


    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getBody() {
        return orderInfo;
    }

    public String getOrderInfo() {
        return subject;
    }
}
