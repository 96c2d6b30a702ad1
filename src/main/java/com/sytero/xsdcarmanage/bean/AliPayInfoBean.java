/*
 * Holds thirteen string parameters for a payment order. Every field is set once through the
 * constructor and has no setter, so values are fixed after construction. All fields except version
 * have a getter; version is reachable only through toString.
 */
package com.sytero.xsdcarmanage.bean;

/**
 * 支付宝信息
 */

public class AliPayInfoBean {

    /**
     * Private with no setters; the constructor is the only writer.
     */
    private String app_id;
    private String biz_content;
    private String charset;
    private String countId;
    private String format;
    private String method;
    private String notify_url;
    private String pid;
    private String pkcs8;
    private String sign;
    private String sign_type;
    private String timestamp;
    private String version;

    /**
     * All thirteen parameters are Strings and are assigned by position, so swapping two arguments
     * still compiles but puts values in the wrong fields.
     */
    public AliPayInfoBean(String app_id, String biz_content, String charset, String countId,
                          String format, String method, String notify_url, String pid,
                          String pkcs8, String sign, String sign_type, String timestamp,
                          String version) {
        this.app_id = app_id;
        this.biz_content = biz_content;
        this.charset = charset;
        this.countId = countId;
        this.format = format;
        this.method = method;
        this.notify_url = notify_url;
        this.pid = pid;
        this.pkcs8 = pkcs8;
        this.sign = sign;
        this.sign_type = sign_type;
        this.timestamp = timestamp;
        this.version = version;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getBiz_content() {
        return biz_content;
    }

    public String getCharset() {
        return charset;
    }

    public String getCountId() {
        return countId;
    }

    public String getFormat() {
        return format;
    }

    public String getMethod() {
        return method;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getPid() {
        return pid;
    }

    public String getPkcs8() {
        return pkcs8;
    }

    public String getSign() {
        return sign;
    }

    public String getSign_type() {
        return sign_type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Prints every field, version included, quoting each value except biz_content.
     */
    @Override
    public String toString() {
        return "AliPayInfoBean{" +
                "app_id='" + app_id + '\'' +
                ", biz_content=" + biz_content +
                ", charset='" + charset + '\'' +
                ", countId='" + countId + '\'' +
                ", format='" + format + '\'' +
                ", method='" + method + '\'' +
                ", notify_url='" + notify_url + '\'' +
                ", pid='" + pid + '\'' +
                ", pkcs8='" + pkcs8 + '\'' +
                ", sign='" + sign + '\'' +
                ", sign_type='" + sign_type + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
