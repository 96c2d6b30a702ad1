/*
 * Caches the seven TextViews of a parking-record row, looked up once by id so RecordAdapter's
 * bindHolder only sets text. Each id must exist in item_record, or its field stays null.
 */
package com.sytero.xsdcarmanage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sytero.xsdcarmanage.R;

class RecordViewHolder extends RecyclerView.ViewHolder {

    /**
     * 位置
     */
    TextView location;

    /**
     * 车牌号
     */
    TextView carNum;

    /**
     * 离开时间
     */
    TextView leaveTime;

    /**
     * 停车时间
     */
    TextView parkingTime;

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

    public RecordViewHolder(View itemView) {
        super(itemView);
        // leaveTime reads the id ending in time and parkingTime the id ending in stop, so field
        // names and ids do not match one to one.
        location = (TextView) itemView.findViewById(R.id.item_record_tv_didian);
        carNum = (TextView) itemView.findViewById(R.id.item_record_tv_carnum);
        leaveTime = (TextView) itemView.findViewById(R.id.item_record_tv_time);
        money = (TextView) itemView.findViewById(R.id.item_record_tv_money);
        payText = (TextView) itemView.findViewById(R.id.item_record_tv_pay);
        printView = (TextView) itemView.findViewById(R.id.item_record_tv_print);
        parkingTime = (TextView) itemView.findViewById(R.id.item_record_tv_stop);
    }
}
