/*
 * Holds the views of one violation list row, looked up once when the row is created so that
 * binding code can reuse them without searching the layout again. The constructor fills eleven
 * text views and five linear layouts from the row view by id. The fields are package-private, so
 * adapter code in the same package reads and writes them directly.
 */
package com.sytero.xsdcarmanage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytero.xsdcarmanage.R;

class ViolationViewHolder extends RecyclerView.ViewHolder {
	
	TextView arrearsTimeTv,
	carNumTv,
	stateTv,
	timeoutTv,
	carStateTv,
	payTv,
	leaveTimeTv,
	actualLeaveTv,
	parkingTimeTv,
	outMoneyTv,
	putMoneyTv;
	
	/**
	 * Containers around groups of the text views above, kept so that a whole group can be changed
	 * at once.
	 */
	LinearLayout carLayout,
	stateLayout,
	timeLayout,
	moneyLayout,
	leaveLayout;


	/**
	 * findViewById returns null for an id that is absent from the inflated row, which leaves that
	 * field null. The cast fails at runtime if the view found has another type.
	 */
	public ViolationViewHolder(View itemView) {
		super(itemView);
		arrearsTimeTv = (TextView) itemView.findViewById(R.id.item_violation_tv_arrearsTime);
		carNumTv = (TextView) itemView.findViewById(R.id.item_violation_tv_carnum);
		stateTv = (TextView) itemView.findViewById(R.id.item_violation_state);
		timeoutTv = (TextView) itemView.findViewById(R.id.item_violation_tv_timeout);
		carStateTv = (TextView) itemView.findViewById(R.id.item_violation_tv_car_state);
		payTv = (TextView) itemView.findViewById(R.id.item_violation_tv_pay);
		leaveTimeTv = (TextView) itemView.findViewById(R.id.item_violation_tv_leaveTime);
		actualLeaveTv = (TextView) itemView.findViewById(R.id.item_violation_tv_actual_leave);
		parkingTimeTv = (TextView) itemView.findViewById(R.id.item_violation_tv_parking_time);
		outMoneyTv = (TextView) itemView.findViewById(R.id.item_violation_tv_outMonmey);
		putMoneyTv = (TextView) itemView.findViewById(R.id.item_violation_putmoney);
		carLayout = (LinearLayout) itemView.findViewById(R.id.violation_ll_car);
		stateLayout = (LinearLayout) itemView.findViewById(R.id.violation_ll_state);
		timeLayout = (LinearLayout) itemView.findViewById(R.id.violation_ll_time);
		moneyLayout = (LinearLayout) itemView.findViewById(R.id.violation_ll_money);
		leaveLayout = (LinearLayout) itemView.findViewById(R.id.violation_ll_leave);
	}
	
}
