/*
 * Registration reply whose result is a nested ResultBean object, not a string, holding the new
 * account's details as Strings.
 */
package com.sytero.xsdcarmanage.bean;

/**
 * 新用户验证
 */

public class RegisterResult {

    private static final String TAG = "RegisterResult";

    public String interfaceCode;
    public ResultBean result;
    public int code;

    public class ResultBean {

        public String phone;
        public String name;
        public String password;
        public String desc;
        public String score;
        public String power_money;
        public String money;
        public String login_flag;
    }
}
