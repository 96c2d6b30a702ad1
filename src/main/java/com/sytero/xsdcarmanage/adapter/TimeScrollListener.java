package com.sytero.xsdcarmanage.adapter;

import com.sytero.xsdcarmanage.view.WTimeView;

/**
 * 时间滚动器监听器接口
 */
public interface TimeScrollListener {

    /**
     * 滚动开始
     */
    public void onTimeScrollStart(WTimeView timeView);

    /**
     * 滚动结束
     */
    public void onTimeScrollEnd(WTimeView timeView);
}
