package com.sytero.xsdcarmanage.bean;

/**
 * 电车充电记录结果
 */
public class CharingReasultBean {

    /**
     * code : 200
     * message : 充电订单已开具发票
     */

    public int code;
    public String message;//充电订单已开具发票。充电订单已冻结。
}
