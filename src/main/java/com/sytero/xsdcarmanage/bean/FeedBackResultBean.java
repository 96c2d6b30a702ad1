package com.sytero.xsdcarmanage.bean;

/**
 * 意见反馈
 */

public class FeedBackResultBean {

    /**
     * result : true
     * code : 0
     */

    public String result;
    public int code;
}
