package com.sytero.xsdcarmanage.adapter;

import com.sytero.xsdcarmanage.view.WTimeView;

/**
 *  时间滚轮监听器
 */
public interface WheelChangeListener {

    /**
     * 时间变化监听
     */
    public void onTimeChanged(WTimeView timeView,int hour,int minute);
}
