/*
 * Toll entry with a float fee, a record code, exit and entry points, and a car number.
 */
package com.sytero.xsdcarmanage.bean;

public class HighWayInfoBean {

    private static final String TAG = "HighWayInfoBean";

    public float money;//费用
    public String code;//停车信息编码
    public String strategic_pass1;//出口
    public String strategic_pass2;//进口
    public String car_num;


}
