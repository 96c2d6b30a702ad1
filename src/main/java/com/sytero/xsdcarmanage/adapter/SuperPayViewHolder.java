/*
 * Caches the six TextViews of a pay-record row by id once, so SuperPayAdapter's bindHolder only
 * sets text and colour. Each id must exist in item_superpay, or that field stays null.
 */
package com.sytero.xsdcarmanage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sytero.xsdcarmanage.R;

class SuperPayViewHolder extends RecyclerView.ViewHolder {
    /**
     * 入口
     */
    TextView entryPass;
    /**
     * 出口
     */
    TextView exitPass;
    /**
     * 车辆停放时间
     */
    TextView time;
    /**
     * 消费金额
     */
    TextView money;
    /**
     * 消费方式
     */
    TextView payText;
    /**
     * 票据
     */
    TextView printView;

    public SuperPayViewHolder(View itemView) {
        super(itemView);
        // The entry and exit fields read the ids ending in come and exit; the rest match their
        // field names.
        entryPass = (TextView) itemView.findViewById(R.id.itemsuper_tv_come);
        exitPass = (TextView) itemView.findViewById(R.id.itemsuper_tv_exit);
        time = (TextView) itemView.findViewById(R.id.itemsuper_tv_time);
        money = (TextView) itemView.findViewById(R.id.itemsuper_tv_money);
        payText = (TextView) itemView.findViewById(R.id.itemsuper_tv_pay);
        printView = (TextView) itemView.findViewById(R.id.itemsuper_tv_print);
    }
}
