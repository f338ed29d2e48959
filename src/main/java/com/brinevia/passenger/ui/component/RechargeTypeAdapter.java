/*
 * Fills a grid of recharge options, one text cell per RechargeTypeItem showing money and gift with
 * trailing zeros trimmed. selectItem holds the highlighted position, 0 at start, and getView
 * colours that cell differently from the rest. Callers move the highlight through setSelectItem
 * and read it back with getSelectItem.
 */
package com.brinevia.passenger.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.RechargeTypeItem;
import com.brinevia.utils.Commons;

import java.util.List;

/**
 * Grid of recharge amounts, "充{Money}送{Gift}". The selected cell, the first one at start, is
 * highlighted.
 */
public class RechargeTypeAdapter extends BaseAdapter {

	Context context;
	List<RechargeTypeItem> list;
	/**
	 * Only read in getView, so a new value shows when the grid next binds its cells.
	 */
	int selectItem = 0;

	public RechargeTypeAdapter(Context context, List<RechargeTypeItem> list) {
		this.context = context;
		this.list = list;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public int getSelectItem() {
		return selectItem;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder here: the TextView is looked up again on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recharge_type, null);
		}
		TextView tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
		RechargeTypeItem item = list.get(position);
		tvMoney.setText("充" + Commons.SubZero("" + item.getMoney()) + "送" + Commons.SubZero("" + item.getGift()));
		// Both branches set background and text colour, because a recycled cell may still carry
		// the other state.
		if (position == selectItem) {
			tvMoney.setBackgroundColor(0xffffaf41);
			tvMoney.setTextColor(0xffffffff);
		} else {
			tvMoney.setBackgroundColor(0xffffffff);
			tvMoney.setTextColor(0xff333333);
		}

		return convertView;
	}
}
