/*
 * Payment list for highway trips. Each SuperPayInfo pairs entry and exit passes and times with a
 * plate, state, payment way, invoice flag, photo, weight and money. Its interface code field is
 * spelled interfacecode in lower case, unlike the other beans.
 */
package com.sytero.xsdcarmanage.bean;

import java.util.List;

/**
 * 这个类描述的是超级停车列表支付
 */
public class SuperPayListBean {

    private static final String TAG = "SuperPayListBean";

    public String interfacecode;
    public List<SuperPayInfo> source;

    /**
     * Money and car_weight are Strings, while pay_way and invoice are ints.
     */
    public class SuperPayInfo{
        public String strategic_pass1;
        public String strategic_pass2;
        public String out_time;
        public String strategic_pass_code1;
        public String strategic_pass_code2;
        public String car_num;
        public String state;
        public String id;
        public int pay_way;
        public int invoice;
        public String in_time;
        public String photo;
        public String car_weight;
        public String money;
    }

}
