/*
 * Wraps a single AliPayInfoBean in a field named orderStr, set in the constructor and read back
 * without a setter.
 */
package com.sytero.xsdcarmanage.bean;

/**
 * 这里关于封装了阿里支付所有参数的对象
 */
public class AlipayBean {

    private static final String TAG = "AlipayBean";

    private AliPayInfoBean orderStr;

    public AlipayBean(AliPayInfoBean orderStr) {
        this.orderStr = orderStr;
    }

    public AliPayInfoBean getOrderStr() {
        return orderStr;
    }
}
