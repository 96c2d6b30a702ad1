/*
 * Pairs a car number with a checked flag for a selectable list. Both fields are public and also
 * have accessors, and setChecked changes the flag in place.
 */
package com.sytero.xsdcarmanage.bean;

/**
 * 添加车辆判断
 */

public class AddCarNumBean {
    private static final String TAG = "AddCarNumBean";

    public String carNum;
    public boolean isChecked;

    public AddCarNumBean(String carNum, boolean isChecked) {
        this.carNum = carNum;
        this.isChecked = isChecked;
    }

    public String getCarNum() {
        return carNum;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public String toString() {
        return "AddCarNumBean{" +
                "carNum='" + carNum + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
