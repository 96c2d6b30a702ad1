/*
 * Shows violation records in a RecyclerView and reports taps on a row's payment button through
 * OnItemClickListener. bindHolder switches each row between two layouts. A record with no
 * actual_leave shows only the car section, marked as still parked. A finished record hides that
 * section and shows overtime minutes, leave time, owed money and processing state. Fields shown in
 * both cases are set after the branch.
 */
package com.sytero.xsdcarmanage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.bean.ViolationResult;
import com.sytero.xsdcarmanage.h.AppContext;
import com.sytero.xsdcarmanage.h.LogUtils;

import java.util.List;

public class ViolationAdapter extends RecyclerView.Adapter {

    /**
     * Holds the record of the latest bindHolder call only; every bind overwrites it.
     */
    private ViolationResult.ViolatonInfo current;
    private List<ViolationResult.ViolatonInfo> violations;
    private OnItemClickListener listener;
    private LayoutInflater inflater;

    public ViolationAdapter(List<ViolationResult.ViolatonInfo> violations) {
        this.violations = violations;
        inflater = LayoutInflater.from(AppContext.getAppContext());
    }

    public ViolationViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_violation, parent, false);
        return new ViolationViewHolder(view);
    }

    /**
     * May be set before or after binding, since the click handler reads the field when tapped.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void bindHolder(ViolationViewHolder holder, final int position) {
        current = this.violations.get(position);
        LogUtils.logInfo("liming", current.toString());
        if (current.actual_leave == null) {
            LogUtils.logInfo("liming", "y11w");

            holder.carLayout.setVisibility(View.VISIBLE);
            holder.stateLayout.setVisibility(View.GONE);
            holder.timeLayout.setVisibility(View.GONE);
            holder.moneyLayout.setVisibility(View.GONE);
            holder.leaveLayout.setVisibility(View.GONE);
            holder.carStateTv.setText("在停");

        } else {
            holder.carLayout.setVisibility(View.GONE);
            holder.stateLayout.setVisibility(View.VISIBLE);
            holder.timeLayout.setVisibility(View.VISIBLE);
            holder.moneyLayout.setVisibility(View.VISIBLE);
            holder.leaveLayout.setVisibility(View.VISIBLE);
            // Minutes get the minute suffix, e.g. 25 shows as "25分钟"; a null arrearsMoney shows
            // "0".
            holder.timeoutTv.setText(current.arrearsMinu + "分钟");
            holder.actualLeaveTv.setText(current.actual_leave);
            if (current.arrearsMoney != null) {
                holder.outMoneyTv.setText(current.arrearsMoney);
            } else {
                holder.outMoneyTv.setText("0");
            }
            // state and arrearsType are compared by calling equals on the field, so both must be
            // non-null; state "0" marks the record unprocessed and shows the payment button.
            if (current.state.equals("0")) {
                holder.stateTv.setText("未处理");
                holder.putMoneyTv.setVisibility(View.VISIBLE);
            } else {
                holder.stateTv.setText("已处理");
                holder.putMoneyTv.setVisibility(View.GONE);

            }
        }
        if (current.arrearsType.equals("0")) {
            holder.payTv.setText("停车未付");
        } else {
            holder.payTv.setText("超时欠费");
        }
        holder.parkingTimeTv.setText(current.parking_time);
        holder.carNumTv.setText(current.carNum);
        holder.arrearsTimeTv.setText(current.arrearsTime);
        // The eparchy, city and area names are joined without separators into the leave-time view.
        holder.leaveTimeTv.setText(current.eparchy + current.city + current.area_name);
        // A new handler replaces the old one on every bind; it reports the position captured at
        // bind time, and taps are dropped while no listener is set.
        holder.putMoneyTv.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  if (listener != null) {
                      listener.onItemClick(view, position);
                  }
              }
          });
    }

    @Override
    public int getItemCount() {
        return violations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViolationViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

}
