/*
 * Account query reply: an interface code and InfoContent records. Money is a float, while
 * power_money and score are Strings.
 */
package com.sytero.xsdcarmanage.bean;

import java.util.List;

/**
 * 查询信息的bean
 */

public class QueryInfoBean {

    public String interfaceCode;
    public List<InfoContent> source;

    public class InfoContent {
        public String phone;
        public String name;
        public String car_num;
        public String password;
        public String login_flag;
        public float money;
        public String power_money;
        public String score;
    }
}
