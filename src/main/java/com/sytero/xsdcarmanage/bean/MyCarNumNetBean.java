/*
 * Reply listing the user's plates: an interface code and MyNum entries, each with a plate, a phone
 * number and an int state.
 */
package com.sytero.xsdcarmanage.bean;

import java.util.List;

/**
 * 这个类描述的是我的车牌号
 */
public class MyCarNumNetBean {

    private static final String TAG = "MyCarNumNetBean";

    public String interfaceCode;
    public List<MyNum> source;

    public class MyNum{
        public String car_num;
        public String phone;
        public int state;



    }
}
