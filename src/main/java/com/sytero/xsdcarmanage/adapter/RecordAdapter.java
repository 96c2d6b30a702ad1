/*
 * Shows parking records in a RecyclerView, one item_record row per StopInfo in the caller's list,
 * held by reference. The framework callbacks cast to RecordViewHolder and delegate to createHolder
 * and bindHolder. bindHolder copies location, plate, leave time, cost and parking duration, then
 * maps the pay_way code to text.
 */
package com.sytero.xsdcarmanage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.bean.XsdRecordBean;
import com.sytero.xsdcarmanage.h.AppContext;

import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter  {

    private LayoutInflater inflater;

    private List<XsdRecordBean.StopInfo> stopInfos;

    public RecordAdapter(List<XsdRecordBean.StopInfo> infos) {
        stopInfos = infos;
        // The inflater uses the application context rather than one passed in, so the adapter is
        // built from the list alone.
        inflater = LayoutInflater.from(AppContext.getAppContext());
    }

    public RecordViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_record,parent,false);
        return new RecordViewHolder(view);
    }

    public void bindHolder(RecordViewHolder holder, int position) {
        XsdRecordBean.StopInfo stopInfo = stopInfos.get(position);
        holder.location.setText(stopInfo.area_name);
        holder.carNum.setText(stopInfo.car_num);
        holder.leaveTime.setText(stopInfo.leave_time);
        holder.money.setText(stopInfo.cost_money);
        holder.parkingTime.setText(stopInfo.parking_time);
        // Codes 0 to 3 each pick the matching pay_way_N string; any other code, negative or above
        // 3, falls to pay_way_9, e.g. 7 shows pay_way_9.
        switch (stopInfo.pay_way){
            case 0:
                holder.payText.setText(AppContext.getAppContext().getResources().getString(R.string.pay_way_0));
                break;
            case 1:
                holder.payText.setText(AppContext.getAppContext().getResources().getString(R.string.pay_way_1));

                break;
            case 2:
                holder.payText.setText(AppContext.getAppContext().getResources().getString(R.string.pay_way_2));

                break;
            case 3:
                holder.payText.setText(AppContext.getAppContext().getResources().getString(R.string.pay_way_3));

                break;
            default:
                holder.payText.setText(AppContext.getAppContext().getResources().getString(R.string.pay_way_9));

                break;
        }

    }

    @Override public int getItemCount() {
        // The size is read from the shared list on each call, so changes to that list need a
        // RecyclerView notify call before the view shows them.
        return stopInfos.size();
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RecordViewHolder) holder,position);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }
}
