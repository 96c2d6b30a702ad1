/*
 * Login reply: interface code, a String result, an int code and a list of UserInfo records for the
 * account. The sample values in the field comment show result arriving as the text "true", not as
 * a boolean.
 */
package com.sytero.xsdcarmanage.bean;

import java.util.List;

/**
 * 登录结果Bean
 */

public class LoginResultBean {

    private static final String TAG = "LoginResultBean";


    /**
     * interfaceCode : 102
     * result : true
     * code : 0
     */

    public String interfaceCode;
    public String result;
    public int code;

    /**
     * Holds the user records; read each entry's fields for profile data.
     */
    public List<UserInfo> source;

    public class UserInfo {
        public String phone;
        public String name;
        public String car_num;
        public String password;
        public int login_flag;
        /**
         * Money, power_money and score are all kept as Strings.
         */
        public String money;
        public String power_money;
        public String score;
        public String photo;
    }
}
