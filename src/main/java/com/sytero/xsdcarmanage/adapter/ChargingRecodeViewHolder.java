/*
 * Caches the eleven TextViews of a charging-record row, so ChargingRecordAdapter can fill them on
 * each bind without searching the view tree again. It is package-private, so only adapters in this
 * package create it.
 */
package com.sytero.xsdcarmanage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sytero.xsdcarmanage.R;

/**
 * 充电记录ViewHolder
 */
class ChargingRecodeViewHolder extends RecyclerView.ViewHolder {

    /**
     *车牌号
     */
    TextView carNum;
    /**
     * 充电桩编号
     */
    TextView code;
    /**
     * 开始时间到结束的时间
     */
    TextView time;
    /**
     * 所在区域
     */
    TextView area;
    /**
     * 城市
     */
    TextView city;
    /**
     * 消费金额
     */
    TextView costMoney;
    /**
     * 实际金额
     */
    TextView actualMoney;
    /**
     * 退还款金额
     */
    TextView refundMoney;
    /**
     * 支付方式
     */
    TextView payType;
    /**
     * 发票状态
     */
    TextView invoiceState;
    /**
     * 支付状态
     */
    TextView paymentState;

    public ChargingRecodeViewHolder(View itemView) {
        super(itemView);
        // Each id must exist in the row layout; a missing id leaves that field null for
        // bindHolder, and a view with the id that is not a TextView throws ClassCastException
        // here.
        carNum = (TextView) itemView.findViewById(R.id.item_charging_carnum);
        code = (TextView) itemView.findViewById(R.id.item_charging_code);
        time = (TextView) itemView.findViewById(R.id.item_charging_time);
        area = (TextView) itemView.findViewById(R.id.item_charging_area);
        city = (TextView) itemView.findViewById(R.id.item_charging_city);
        // The money fields map to the ids ending in buy, schon and remain respectively.
        costMoney = (TextView) itemView.findViewById(R.id.item_charging_buy);
        actualMoney = (TextView) itemView.findViewById(R.id.item_charging_schon);
        refundMoney = (TextView) itemView.findViewById(R.id.item_charging_remain);
        payType = (TextView) itemView.findViewById(R.id.item_charging_paytype);
        invoiceState = (TextView) itemView.findViewById(R.id.item_charging_isbill);
        paymentState = (TextView) itemView.findViewById(R.id.item_charging_state);
    }
}
