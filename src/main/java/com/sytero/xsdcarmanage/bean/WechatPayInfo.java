/*
 * Gson fills this holder from an order response, and the getters only read it back, since there
 * are no setters and no constructor with arguments. Every field name except packageValue must
 * match its JSON key exactly, as out_trade_no does, or the field stays null.
 */
package com.sytero.xsdcarmanage.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付下单返回的包 (WechatPayAction)
 */

public class WechatPayInfo {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    // package是关键字, 调用方先把它替换成packageValue
    @SerializedName(value = "package", alternate = {"packageValue"})
    private String packageValue;
    private String sign;
    private String out_trade_no;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }
}
