/*
 * Shows pay records in a RecyclerView, one item_superpay row per SuperPayInfo in the caller's
 * list, held by reference. The framework callbacks cast to SuperPayViewHolder and delegate to
 * createHolder and bindHolder. bindHolder fills the entry and exit pass, amount and time range,
 * then maps the invoice and pay_way codes to string resources.
 */
package com.sytero.xsdcarmanage.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.bean.SuperPayListBean;
import com.sytero.xsdcarmanage.h.AppContext;

import java.util.List;

public class SuperPayAdapter  extends RecyclerView.Adapter  {

    private LayoutInflater inflater;
    private List<SuperPayListBean.SuperPayInfo> superPayInfos;

    public SuperPayAdapter(List<SuperPayListBean.SuperPayInfo> infos) {
        superPayInfos = infos;
        // The inflater comes from the application context, so only the list is needed to build the
        // adapter.
        inflater = LayoutInflater.from(AppContext.getAppContext());
    }

    public SuperPayViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_superpay, parent, false);
        return new SuperPayViewHolder(view);
    }

    public void bindHolder(SuperPayViewHolder holder, int position) {
        SuperPayListBean.SuperPayInfo superPayInfo = superPayInfos.get(position);
        holder.entryPass.setText(superPayInfo.strategic_pass1);
        holder.exitPass.setText(superPayInfo.strategic_pass2);
        holder.money.setText(superPayInfo.money);
        // The times are joined with a tilde, e.g. in_time 08:00 and out_time 09:30 show as
        // "08:00~09:30".
        holder.time.setText(superPayInfo.in_time + "~" + superPayInfo.out_time);

        // invoice 1 shows pay_invoice_1; any other value shows pay_invoice_0 and also sets the
        // text colour to #3AB2FF.
        if (superPayInfo.invoice == 1){
            holder.printView.setText(AppContext.getAppContext().getResources().getString(R.string.pay_invoice_1));
        }else{
            holder.printView.setText(AppContext.getAppContext().getResources().getString(R.string.pay_invoice_0));
            holder.printView.setTextColor(Color.parseColor("#3AB2FF"));
        }

        // Codes 0 to 3 select pay_way_0 to pay_way_3; anything else, such as -1, shows pay_way_9.
        switch (superPayInfo.pay_way) {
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
        // Reads the shared list's size on every call.
        return superPayInfos.size();
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SuperPayViewHolder) holder, position);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
