/*
 * Shows charging records in a RecyclerView, one item_charging_recode row per entry of the caller's
 * list, which is held by reference so count and content follow that list. onCreateViewHolder and
 * onBindViewHolder delegate to the typed createHolder and bindHolder. bindHolder turns the numeric
 * codes for pay method, invoice and payment state into string resources.
 */
package com.sytero.xsdcarmanage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.bean.ChargingRecodeBean;
import com.sytero.xsdcarmanage.h.AppContext;

import java.util.List;

/**
 *  充电记录适配器
 */
public class ChargingRecordAdapter extends RecyclerView.Adapter {

    private List<ChargingRecodeBean.RecodeInfo> items;

    private LayoutInflater inflater;

    public ChargingRecordAdapter(List<ChargingRecodeBean.RecodeInfo> items) {
        this.items = items;
        // The inflater comes from the application context, so the adapter is built from the list
        // alone.
        inflater = LayoutInflater.from(AppContext.getAppContext());
    }

    public ChargingRecodeViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_charging_recode,parent,false);
        return new ChargingRecodeViewHolder(view);
    }

    public void bindHolder(ChargingRecodeViewHolder holder, int position) {
        ChargingRecodeBean.RecodeInfo bean = items.get(position);
        holder.area.setText(bean.area_code);
        // Start and end time are joined by three spaces, and each money field gets the currency
        // character appended, e.g. 12.5 becomes "12.5元".
        holder.time.setText(bean.start_time + "   " + bean.end_time);
        holder.area.setText(bean.area_code);
        holder.city.setText(bean.eparchy + ":" + bean.city);
        holder.costMoney.setText(bean.cost_money + "元");
        holder.actualMoney.setText(bean.actual_money + "元");
        holder.refundMoney.setText(bean.back_money + "元");
        holder.carNum.setText(bean.car_num);
        holder.code.setText(bean.power_code);
        // pay_way 3 and 2 pick their own strings; every other value, including 0 and 1, shows the
        // balance-payment string.
        if (bean.pay_way == 3) {
            holder.payType.setText(AppContext.getString2(R.string.pay_up_wxbmoney));
        } else if (bean.pay_way == 2) {
            holder.payType.setText(AppContext.getString2(R.string.pay_up_zfbmoney));
        } else {
            holder.payType.setText(AppContext.getString2(R.string.charging_payofbalance));
        }
        // invoice 1 selects charging_invoice_yes and any other value charging_invoice_no; further
        // down, only pay_state 1 counts as paid.
        if (bean.invoice == 1) {
            holder.invoiceState.setText(AppContext.getString2(R.string.charging_invoice_yes));
        } else {
            holder.invoiceState.setText(AppContext.getString2(R.string.charging_invoice_no));
        }
        if (bean.pay_state == 1) {
            holder.paymentState.setText(AppContext.getString2(R.string.charging_pay_yes));
        } else {
            holder.paymentState.setText(AppContext.getString2(R.string.charging_pay_no));
        }
    }

    @Override public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ChargingRecodeViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return createHolder(parent,viewType);
    }
}
