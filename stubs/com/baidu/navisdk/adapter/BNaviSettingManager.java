// Stand-in for the Baidu navigation SDK class com.baidu.navisdk.adapter.BNaviSettingManager (the stand-in guide has no voice or road-condition display to set).
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {
    public static void setShowTotalRoadConditionBar(int mode) {
    }

    public static void setVoiceMode(int mode) {
    }

    public static void setRealRoadCondition(int mode) {
    }
}
